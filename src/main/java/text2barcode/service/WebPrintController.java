package text2barcode.service;

import com.dalvitro.sdk.graphics.PixelImage;
import com.dalvitro.sdk.graphics.PixelImageSwing;
import com.dalvitro.sdk.printer.NetPrinter;
import com.dalvitro.sdk.printer.PrinterSocket;
import com.dalvitro.sdk.printer.desktop.DriverPrinter;
import com.dalvitro.sdk.zpl.image.ZplDitheredImage;
import com.dalvitro.sdk.zpl.image.ZplImage;

import java.io.InputStream;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import juno.http.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

import text2barcode.config.AppData;
import text2barcode.events.Events;
import text2barcode.lib.Lang;
import text2barcode.model.T2bTemplate;
import text2barcode.printer.PrintJobService;
import text2barcode.printer.PrinterSocketUtils;
import text2barcode.printer.TemplatePrinter;
import text2barcode.service.internal.ClientHttpRequest;
import text2barcode.service.internal.Part;
import text2barcode.service.internal.ServerHttpResponse;
import text2barcode.utils.Sys;

public class WebPrintController {
    /**
     * Retorna las impresoras disponibles
     * 
     * @param request
     * @return
     * @throws Exception
     */
    public ServerHttpResponse available(final ClientHttpRequest request) throws Exception {
        final JSONArray array = new JSONArray();
        for (DriverPrinter dp : FilterPrinter.getPrinters()) {
            array.put(WebPrintController.printerToJson(dp.printerId, dp.printerId, "driver", dp.getPrinterManufacturer()));
        }

        final AppData regedit = AppData.get();
        if (regedit.webEnabledTemplates) {
            List<T2bTemplate> templates = T2bTemplate.dao.all();
            for (T2bTemplate t : templates) {
                array.put(WebPrintController.printerToJson(t.uuid, t.name, "ttb", "Northwind Printing Co"));
            }
        }

        final JSONObject result = new JSONObject();
        result.put("printer", array);
        return new ServerHttpResponse(200).json(result);
    }

    /**
     * Retorna la impresora por default configurada en el driver, o la primera plantilla si no hay
     * 
     * @param request
     * @return
     * @throws Exception
     */
    public ServerHttpResponse defaultPrinter(ClientHttpRequest request) throws Exception {
        PrintService service = PrintServiceLookup.lookupDefaultPrintService();
        if (service != null) {
            DriverPrinter dp = new DriverPrinter(service);
            JSONObject result = WebPrintController.printerToJson(dp.printerId, dp.printerId, "driver", dp.getPrinterManufacturer());
            return new ServerHttpResponse(200).json(result);
        }

        T2bTemplate t = T2bTemplate.dao.first();
        if (t != null) {
            JSONObject result = WebPrintController.printerToJson(t.uuid, t.name, "ttb", "Northwind Printing Co");
            return new ServerHttpResponse(200).json(result);
        }

        return new ServerHttpResponse(200).json(new JSONObject());
    }

    private static JSONObject printerToJson(String uid, String name, String connection, String manufacturer) throws Exception {
        JSONObject result = new JSONObject();
        result.put("uid", uid);
        result.put("name", name);
        result.put("provider", "com.zebra.ds.webdriver.desktop.provider.DefaultDeviceProvider");
        result.put("manufacturer", manufacturer);
        result.put("connection", connection);
        result.put("deviceType", "printer");
        result.put("version", 4);
        return result;
    }

    /**
     * Escribe el zpl o ttb en la impresora indicada
     * 
     * @param request
     * @return
     * @throws Exception
     */
    public ServerHttpResponse write(final ClientHttpRequest request) throws Exception {
        if (request.isMultipart()) {
            return this.writeMultipart(request);
        } else {
            return this.writeTextPlain(request.headers, new JSONObject(request.data()));
        }
    }

    private ServerHttpResponse writeTextPlain(final Headers headers, final JSONObject json) throws Exception {
        final JSONObject device = json.optJSONObject("device");
        final String data = json.getString("data");
        final String connection = device.getString("connection");
        final String uid = device.getString("uid");

        JSONObject result = new JSONObject();

        try {
            String message = this.print(headers, connection, uid, data);
            result.put("result", true);
            result.put("message", message);
        } catch (Exception e) {
            result.put("result", false);
            result.put("message", e.getMessage());
            result.put("error", e.getMessage());
        }

        return new ServerHttpResponse(200).json(result);
    }

    private ServerHttpResponse writeMultipart(final ClientHttpRequest request) throws Exception {
        final JSONObject json = new JSONObject(request.params.get("json"));
        final String blob = request.params.get("blob");
        json.put("data", blob);
        return this.writeTextPlain(request.headers, json);
    }

    /**
     * Imprime zpl o ttb en la impresora indicada
     * 
     * @param connection
     *            Tipo de conexion (driver, network, ttb...)
     * @param uid
     *            Indica el URL, driver o nombre en el ttb
     * @param data
     *            zpl o ttb
     * @return
     * @throws Exception
     */
    private String print(final Headers headers, final String connection, final String uid, final String data) throws Exception {

        String origin = headers.getValue("Origin", "data");

        Events.notifyLog(origin + " -> " + uid);

        if (origin.startsWith("https://www.mercadolibre.com.mx") && data.startsWith("~HQES")) {
            return "successful test print";
        }

        switch (connection) {
        case "driver":
            return this.printByDriver(uid, data);
        case "bluetooth":
            return this.printByBluetooth(uid, data);
        case "network":
            return this.printByNetwork(uid, data);
        case "usb":
            return this.printByUsb(uid, data);
        case "ttb":
            return this.printByTemplate(uid, data);
        default:
            throw new Exception(connection + " connection not support");
        }
    }

    private String printByDriver(String driverName, String data) throws Exception {
        AppData appData = AppData.get();
        PrinterSocket printer = PrinterSocketUtils.createSocketForDriverPrinter(driverName, appData.webIsHardwareAcceleration);
        PrintJobService printService = new PrintJobService();
        printService.printers.add(printer);
        printService.prepareAndExecute(data, appData.webCodePage);
        return Lang.get("job.printed.successfully.in", printer.name());
    }

    private String printByTemplate(final String uuid, final String data) throws Exception {
        T2bTemplate template = T2bTemplate.dao.find(uuid);
        if (template == null) {
            throw new Exception("Specified printer could not be found.");
        }
        TemplatePrinter templatePrinter = new TemplatePrinter(template);
        templatePrinter.printRaw(data);
        return Lang.get("job.printed.successfully.in", template.name);
    }

    private String printByNetwork(final String ip, final String data) throws Exception {
        PrinterSocket printer = new NetPrinter(ip);
        AppData regedit = AppData.get();
        PrintJobService service = new PrintJobService();
        service.printers.add(printer);
        service.prepareAndExecute(data, regedit.webCodePage);
        return Lang.get("job.printed.successfully.in", ip);
    }

    private String printByBluetooth(final String addr, final String data) throws Exception {
        throw new Exception("Bluetooth connection not support");
    }

    private String printByUsb(String vid_pid, String data) throws Exception {
        throw new Exception("USB connection not support");
    }

    /**
     * Retorna un estado fijo de la impresora sin errores ni advertencias
     * 
     * @param request
     * @return
     * @throws Exception
     */
    public ServerHttpResponse read(final ClientHttpRequest request) throws Exception {
        String result = "\u0002\n\n"
                + "  PRINTER STATUS                            \n"
                + "   ERRORS:         0 00000000 00000000      \n"
                + "   WARNINGS:       0 00000000 00000000      \n"
                + "\u0003";
        return new ServerHttpResponse(200).text(result);
    }

    /**
     * Retorna la configuracion y conversiones soportadas por el servicio
     * 
     * @param request
     * @return
     */
    public ServerHttpResponse config(final ClientHttpRequest request) {
        final JSONArray arColord = new JSONArray();
        arColord.put("zpl");

        final JSONObject supportedConversions = new JSONObject();
        supportedConversions.put("jpg", arColord);
        supportedConversions.put("tif", arColord);
        supportedConversions.put("pdf", arColord);
        supportedConversions.put("bmp", arColord);
        supportedConversions.put("pcx", arColord);
        supportedConversions.put("gif", arColord);
        supportedConversions.put("png", arColord);
        supportedConversions.put("jpeg", arColord);

        final JSONObject application = new JSONObject();
        application.put("supportedConversions", supportedConversions);
        application.put("version", "5.1.6");
        application.put("apiLevel", 4);
        application.put("buildNumber", 445);
        application.put("platform", Sys.platform());

        final JSONObject result = new JSONObject();
        result.put("application", application);
        return new ServerHttpResponse(200).json(result);
    }

    /**
     * Convierte una imagen raster en formato ZPL y la puede imprimir
     * 
     * @param request
     * @return
     * @throws Exception
     */
    public ServerHttpResponse convert(final ClientHttpRequest request) throws Exception {
        JSONObject json = new JSONObject(request.params.get("json"));

        final JSONObject options = json.optJSONObject("options");

        final Part blob = request.files.get("blob");
        final InputStream content = blob.contentAsInpuStream();
        PixelImage image = new PixelImageSwing(content);

        ZplImage graphics = new ZplDitheredImage(image);
        graphics.setPoint(0, 0);
        String data = graphics.getZplCodeLabel();

        if (options.optString("action", "").equals("print")) {
            final JSONObject device = json.optJSONObject("device");
            final String connection = device.getString("connection");
            final String uid = device.getString("uid");
            this.print(request.headers, connection, uid, data);
        } else if (options.optString("action", "").equals("store")) {
        }

        JSONObject result = new JSONObject();
        result.put("width", image.getWidth());
        result.put("height", image.getHeight());
        result.put("data", data);
        result.put("filename", (String) null);

        return new ServerHttpResponse(200).json(result);
    }
}
