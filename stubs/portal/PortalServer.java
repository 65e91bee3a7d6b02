// Stand-in for the licence portal, the free-version settings and the templates server, which can't
// be had here. Run from the project root: java stubs/portal/PortalServer.java PORT
// It answers on 127.0.0.1:PORT from the files in stubs/portal/data. Being a licence server it always
// refuses: verify says not active, activate, deactivate and demo answer {"status":"error",...}.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PortalServer {

    static final Path DATA = Path.of("stubs", "portal", "data");
    static int port;
    static int logins;

    public static void main(String[] args) throws IOException {
        port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PortalServer::handle);
        server.start();
        System.out.println("PortalServer listening on http://127.0.0.1:" + port + "/");
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        ex.getRequestBody().readAllBytes();
        try {
            route(ex, ex.getRequestMethod() + " " + path);
        } catch (Exception e) {
            send(ex, 500, "application/json", json("error", "\"Server error\""));
        }
    }

    static void route(HttpExchange ex, String route) throws IOException {
        if (route.equals("POST /auth/login") || route.equals("POST /users/login")) {
            send(ex, 200, "application/json", "{\"token\":\"" + token() + "\"}");
        } else if (route.equals("POST /licenses/verify")) {
            // "message" as an object: LicenseTask stores its expireAt and turns the licence off.
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            send(ex, 200, "application/json", "{\"status\":\"error\",\"activate\":false,\"message\":"
                    + "{\"text\":\"The license is not active on this device\",\"expireAt\":\"" + now + "\"}}");
        } else if (route.equals("POST /licenses/activate") || route.equals("POST /licenses/demo")) {
            send(ex, 200, "application/json", json("error", "\"The license could not be activated\""));
        } else if (route.equals("POST /licenses/deactivate")) {
            send(ex, 200, "application/json", json("error", "\"No active license was found\""));
        } else if (route.equals("POST /recordLastUse")) {
            send(ex, 200, "application/json", json("success", "\"Last use recorded\""));
        } else if (route.equals("GET /api/location")) {
            send(ex, 200, "application/json", read("location.json"));
        } else if (route.equals("POST /marketings/banners")) {
            String url = "http://127.0.0.1:" + port + "/banners/";
            send(ex, 200, "application/json", "{\"status\":\"success\",\"url\":\"" + url + "\",\"message\":"
                    + read("banners.json") + "}");
        } else if (route.startsWith("GET /stores/get/")) {
            File stores = file("stores", name(route) + ".json");
            send(ex, 200, "application/json", json("success", stores.exists() ? read(stores) : "[]"));
        } else if (route.equals("GET /text2barcode/free.json")) {
            send(ex, 200, "application/json", read("free.json"));
        } else if (route.startsWith("GET /banners/") && file("banners", name(route)).isFile()) {
            send(ex, 200, "image/png", Files.readAllBytes(file("banners", name(route)).toPath()));
        } else if (route.startsWith("GET /templates/download/")) {
            send(ex, 200, "application/zip", zip(file("templates")));
        } else {
            send(ex, 404, "application/json", json("error", "\"Not found\""));
        }
    }

    // JWT-shaped, unsigned: the payload's "exp" is an hour ahead, "jti" tells one login from another.
    static String token() {
        long now = System.currentTimeMillis() / 1000;
        logins++;
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String header = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = "{\"jti\":" + logins + ",\"iat\":" + now + ",\"exp\":" + (now + 3600) + "}";
        return header + "." + b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".stand-in";
    }

    // The files of the folder, built into a zip at request time.
    static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = dir.listFiles(File::isFile);
            Arrays.sort(files);
            for (File f : files) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static String json(String status, String message) {
        return "{\"status\":\"" + status + "\",\"message\":" + message + "}";
    }

    // The last path segment, taken as a file name inside the data folder.
    static String name(String route) {
        return Path.of(route.substring(route.lastIndexOf('/') + 1)).getFileName().toString();
    }

    static File file(String... parts) {
        return Path.of(DATA.toString(), parts).toFile();
    }

    static String read(String name) throws IOException {
        return read(file(name));
    }

    static String read(File f) throws IOException {
        return Files.readString(f.toPath());
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
