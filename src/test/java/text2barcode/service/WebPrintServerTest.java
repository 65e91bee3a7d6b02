/*
 * Starts WebPrintServer once on a free port and talks to it through hand-written HTTP over plain
 * sockets. It covers the config, echo, read, available, default, write and convert routes, as well
 * as non-HTTP bytes. Every template prints to a file under target, so each test checks printed
 * output by reading that file. AppData and the template store are shared by all tests, so each
 * test clears templates first and restores the flags it changes.
 */
package text2barcode.service;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import text2barcode.config.AppData;
import text2barcode.model.T2bReplacement;
import text2barcode.model.T2bTemplate;
import text2barcode.utils.Sys;

public class WebPrintServerTest {

    static int port;

    @BeforeClass
    public static void start() throws Exception {
        // Binding port 0 lets the system pick a free port. The socket is closed so the server can
        // bind that port through AppData.webPrintPort.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        AppData.get().webPrintPort = port;
        WebPrintServer.getInstance().start();
    }

    @AfterClass
    public static void stop() {
        WebPrintServer.getInstance().stop();
    }

    // A stored template whose FILE printer writes to target/<name>.out (emptied first).
    public static T2bTemplate template(String name, T2bTemplate.ServiceType type) throws Exception {
        T2bTemplate t = new T2bTemplate();
        t.name = name;
        t.serviceType = type;
        t.printerType = T2bTemplate.PrinterType.FILE;
        t.printerPath = "target/" + name + ".out";
        new File(t.printerPath).delete();
        T2bTemplate.dao.save(t);
        return t;
    }

    /**
     * An empty string stands for "nothing printed", because the file is deleted when the template
     * is made.
     */
    public static String out(T2bTemplate t) throws Exception {
        File f = new File(t.printerPath);
        return f.exists() ? Files.readString(f.toPath()) : "";
    }

    /**
     * shutdownOutput marks the end of the request. readAllBytes then returns only once the server
     * has closed the connection, so each call is one complete exchange.
     */
    static String send(byte[] bytes) throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.getOutputStream().write(bytes);
            s.shutdownOutput();
            return new String(s.getInputStream().readAllBytes(), "UTF-8");
        }
    }

    /**
     * Any answer other than 200 fails here, with the whole response as the assertion message. The
     * body is everything after the first blank line. A body that does not start with "{" is
     * wrapped as {"text": ...}, so plain-text answers such as the one from /read are read with
     * getString("text").
     */
    static JSONObject call(String method, String path, String type, byte[] body) throws Exception {
        String head = method + " " + path + " HTTP/1.1\r\nHost: localhost\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\n\r\n";
        String res = send(concat(head.getBytes(), body));
        assertTrue(res, res.startsWith("HTTP/1.1 200"));
        String text = res.substring(res.indexOf("\r\n\r\n") + 4);
        return new JSONObject(text.startsWith("{") ? text : "{\"text\":" + JSONObject.quote(text) + "}");
    }

    static JSONObject call(String method, String path, String json) throws Exception {
        return call(method, path, "application/json", json.getBytes());
    }

    static byte[] concat(byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p);
        }
        return out.toByteArray();
    }

    /**
     * Boundary XX, a "json" form field, then a "blob" file part of raw bytes, closed by --XX--.
     * Bytes are joined with concat so the blob is not re-encoded as text.
     */
    static JSONObject multipart(String path, String json, byte[] blob) throws Exception {
        String part = "--XX\r\nContent-Disposition: form-data; name=";
        byte[] body = concat((part + "\"json\"\r\n\r\n" + json + "\r\n" + part
                + "\"blob\"; filename=\"blob\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(),
                blob, "\r\n--XX--\r\n".getBytes());
        return call("POST", path, "multipart/form-data; boundary=XX", body);
    }

    /**
     * The outer JSON object is left open, so callers append either "}" or a further field such as
     * ,"data":"..."} and close it themselves.
     */
    static String device(String connection, String uid) {
        return "{\"device\":{\"connection\":\"" + connection + "\",\"uid\":\"" + uid + "\"}";
    }

    @Test
    public void configEchoAndRead() throws Exception {
        JSONObject app = call("GET", "/config", "").getJSONObject("application");
        assertEquals("5.1.6", app.getString("version"));
        assertEquals(Sys.platform(), app.getString("platform"));
        // The / route echoes the request back, so its uri field is the requested path.
        assertEquals("/", call("GET", "/", "").getString("uri"));
        assertTrue(call("POST", "/read", "").getString("text").contains("ERRORS:         0 00000000"));
    }

    @Test
    public void availableAndDefault() throws Exception {
        T2bTemplate.dao.deleteAll();
        T2bTemplate t = template("avail", T2bTemplate.ServiceType.fileScan);
        AppData.get().webEnabledTemplates = true;
        String list = call("GET", "/available", "").toString();
        // While webEnabledTemplates is on, every stored template is listed as a device with
        // connection "ttb" and its uuid as uid. With one template stored, /default returns that
        // template.
        assertTrue(list, list.contains("\"uid\":\"" + t.uuid + "\"") && list.contains("\"connection\":\"ttb\""));
        assertEquals(t.uuid, call("GET", "/default", "").getString("uid"));
        AppData.get().webEnabledTemplates = false;
        assertFalse(call("GET", "/available", "").toString().contains("ttb"));
        // Restored because AppData is shared with the other tests.
        AppData.get().webEnabledTemplates = true;
    }

    // Two queues that, like Java's CUPS services, report no make and model: CUPS (lpoptions) holds it.
    @Test
    public void availableDriverQueuesWithMakeAndModel() throws Exception {
        for (String name : new String[] {"T2b Label", "Microsoft PDF"}) {
            // Each fake service answers getName with its queue name, equals by identity and
            // hashCode with 0, and every other method with null. Registering it adds it to the
            // services PrintServiceLookup reports.
            PrintServiceLookup.registerService((PrintService) Proxy.newProxyInstance(PrintService.class.getClassLoader(),
                    new Class<?>[] {PrintService.class}, (proxy, method, args) -> method.getName().equals("getName") ? name
                            : method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : null));
        }
        Map<String, String> printers = new HashMap<>();
        for (Object p : call("GET", "/available", "").getJSONArray("printer")) {
            printers.put(((JSONObject) p).getString("name"), ((JSONObject) p).getString("connection") + ": " + ((JSONObject) p).optString("manufacturer"));
        }
        // The "T2b Label" queue is listed as a driver printer with manufacturer Local Raw Printer,
        // while the other queue is left out of the list.
        assertEquals("driver: Local Raw Printer", printers.get("T2b Label"));
        assertFalse(printers.containsKey("Microsoft PDF"));
    }

    @Test
    public void writeToTemplate() throws Exception {
        T2bTemplate.dao.deleteAll();
        T2bTemplate t = template("write", T2bTemplate.ServiceType.fileScan);
        // Each job has A replaced by B and is then wrapped in the prefix and suffix. Both jobs
        // append to the same file, so "xAx" and the multipart blob "yAy" give "<xBx><yBy>".
        t.replacements.add(new T2bReplacement("A", "B"));
        t.prefix = "<";
        t.suffix = ">";
        T2bTemplate.dao.save(t);
        assertTrue(call("POST", "/write", device("ttb", t.uuid) + ",\"data\":\"xAx\"}").getBoolean("result"));
        assertTrue(multipart("/write", device("ttb", t.uuid) + "}", "yAy".getBytes()).getBoolean("result"));
        assertEquals("<xBx><yBy>", out(t));

        // Failures still answer HTTP 200. The outcome is in result false plus a message: an
        // unknown uid gives one message, and connection "usb" gives another.
        JSONObject r = call("POST", "/write", device("ttb", "nope") + ",\"data\":\"x\"}");
        assertEquals("false Specified printer could not be found.", r.get("result") + " " + r.get("message"));
        r = call("POST", "/write", device("usb", "1") + ",\"data\":\"x\"}");
        assertEquals("false USB connection not support", r.get("result") + " " + r.get("message"));
    }

    @Test
    public void convertImage() throws Exception {
        T2bTemplate.dao.deleteAll();
        T2bTemplate t = template("convert", T2bTemplate.ServiceType.fileScan);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Without a device or a print action, the 16x8 PNG comes back as its size and ^GFA data,
        // and nothing is printed.
        JSONObject r = multipart("/convert", "{\"options\":{}}", png.toByteArray());
        assertEquals("16x8", r.getInt("width") + "x" + r.getInt("height"));
        assertTrue(r.getString("data").contains("^GFA"));
        assertEquals("", out(t));
        // With a ttb device and action "print", the same image is printed to the template's file.
        multipart("/convert", device("ttb", t.uuid) + ",\"options\":{\"action\":\"print\"}}", png.toByteArray());
        assertTrue(out(t).contains("^GFA"));
    }

    @Test
    public void rawBytesGoToLanShareTemplates() throws Exception {
        T2bTemplate.dao.deleteAll();
        T2bTemplate lan = template("lan", T2bTemplate.ServiceType.lanShare);
        T2bTemplate scan = template("scan", T2bTemplate.ServiceType.fileScan);
        // Bytes that are not HTTP are printed as they arrive, but only by lanShare templates; the
        // fileScan template's file stays empty.
        send("^XA^FDraw^XZ".getBytes());
        assertEquals("^XA^FDraw^XZ", out(lan));
        assertEquals("", out(scan));
    }
}
