/*
 * Runs the print service as one shared instance: an HTTP server on the port set in AppData and an
 * HTTPS server on a fixed port. Both servers get a copy of one route table, which maps paths to
 * WebPrintController methods. Data that either server passes to onRawRequest is printed on every
 * LAN-shared template. start always stops any running servers before opening new ones, and
 * startIfNecessary starts or stops them according to the auto-run setting.
 */
package text2barcode.service;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.List;

import text2barcode.config.AppData;
import text2barcode.events.Events;
import text2barcode.model.T2bTemplate;
import text2barcode.printer.TemplatePrinter;
import text2barcode.service.internal.CertificateIdentity;
import text2barcode.service.internal.ClientHttpRequest;
import text2barcode.service.internal.HttpRoutes;
import text2barcode.service.internal.HttpServer;
import text2barcode.service.internal.ServerHttpResponse;
import text2barcode.service.internal.ServerSocketListener;
import text2barcode.utils.Log;

public final class WebPrintServer {

    /**
     * Created lazily by getInstance, because the constructor is private.
     */
    private static WebPrintServer instance;

    /**
     * Built once in the constructor and copied into each server before that server starts.
     */
    final HttpRoutes routes;

    /**
     * Both fields are null while stopped; stop clears them after shutting each server down.
     */
    private HttpServer http;
    private HttpServer https;

    private WebPrintServer() {
        this.routes = new HttpRoutes();
        // The root path echoes the request back as JSON.
        this.routes.add("GET", "/", request -> new ServerHttpResponse(200).json(request));
        // Each string names a public method of WebPrintController that takes a ClientHttpRequest.
        this.routes.add("GET", "/available", WebPrintController.class, "available");
        this.routes.add("GET", "/config", WebPrintController.class, "config");
        this.routes.add("POST", "/convert", WebPrintController.class, "convert");
        this.routes.add("GET", "/default", WebPrintController.class, "defaultPrinter");
        this.routes.add("POST", "/read", WebPrintController.class, "read");
        this.routes.add("POST", "/write", WebPrintController.class, "write");
    }

    public void startHttpServer(int port) throws Exception {
        // The anonymous subclasses send raw data to this instance's onRawRequest, so both servers
        // share one raw-print path.
        this.http = new HttpServer() {
            @Override
            public void onRawRequest(Socket socket, byte[] data) throws Exception {
                WebPrintServer.this.onRawRequest(socket, data);
            }
        };
        this.http.routes.addAll(this.routes);
        this.http.start(port);
    }

    public void startHttpsServer(int port) throws Exception {
        String resourceName = "text2barcode/ssl/domain.p12";
        // Any failure to load or open the key store propagates to start, which only prints the
        // stack trace.
        InputStream p12 = ClassLoader.getSystemResourceAsStream(resourceName);
        CertificateIdentity identity = CertificateIdentity.fromP12InputStream(p12, "KEYSTORE_PASSWORD");

        this.https = new HttpServer(identity) {
            @Override
            public void onRawRequest(Socket socket, byte[] data) throws Exception {
                WebPrintServer.this.onRawRequest(socket, data);
            }
        };
        this.https.routes.addAll(this.routes);
        this.https.start(port);
    }

    public synchronized void start() {

        Log.d("WebPrintServer.start");

        // Stopping first releases sockets from an earlier start before the configured port, which
        // may have changed, is bound again.
        this.stop();

        int port = AppData.get().webPrintPort;

        // The two servers start independently. An HTTP failure is shown to the user, while an
        // HTTPS failure is only printed.
        try {
            startHttpServer(port);
            Events.notifyAppMessage("Port " + port + " is activated for printing");
        } catch (Exception e) {
            e.printStackTrace();
            Events.notifyAppMessageError("ERROR: Could not open socket on port " + port);
        }

        try {
            // Uses a fixed port, unaffected by the configured webPrintPort.
            startHttpsServer(9101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called repeatedly; the null checks stop each server only once.
     */
    public void stop() {
        Log.d("WebPrintServer.stop");

        if (this.http != null) {
            this.http.stop();
            this.http = null;
        }

        if (this.https != null) {
            this.https.stop();
            this.https = null;
        }
    }

    /**
     * Reports only the HTTP server; the state of the HTTPS server is ignored.
     */
    public boolean isAlive() {
        if (this.http != null) {
            return this.http.isAlive();
        } else {
            return false;
        }
    }

    public void startIfNecessary() {
        AppData regedit = AppData.get();
        if (regedit.webAutoRun) {
            this.start();
        } else {
            this.stop();
        }
    }

    /**
     * Reads the port that is actually bound, and returns -1 while the HTTP server is not running.
     */
    public int getActiveHttpPort() {
        if (this.http != null) {
            ServerSocketListener socket = this.http.getServerSocketListener();
            int port = socket.getLocalPort();
            return port;
        }
        return -1;
    }

    // Raw data is sent to every template shared on the LAN
    public void onRawRequest(Socket client, byte[] data) throws Exception {
        // Logs the local port, which shows whether the data came through the HTTP or the HTTPS
        // listener.
        int port = client.getLocalPort();
        Log.d("WebPrintService.onRawRequest port:%s", port);

        try {

            List<T2bTemplate> list = T2bTemplate.dao.all();

            for (T2bTemplate template : list) {
                if (template.serviceType != T2bTemplate.ServiceType.lanShare) {
                    continue;
                }
                Events.notifyLog(port + " -> " + template.name);

                TemplatePrinter pr = new TemplatePrinter(template);
                // Each template gets a new stream over the same bytes, so every one reads the data
                // from the start.
                pr.printRaw(new ByteArrayInputStream(data));
            }

        } catch (Exception e) {
            // One catch wraps the whole loop, so a failing template skips the remaining ones and
            // the error is shown rather than thrown.
            Events.notifyAppMessageError(e.getMessage());
        }

    }

    public static WebPrintServer getInstance() {
        if (instance == null)
            instance = new WebPrintServer();
        return instance;
    }

}
