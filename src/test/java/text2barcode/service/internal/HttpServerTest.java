/*
 * Exercises HttpServer directly on a free port. A subclass captures non-HTTP bytes in
 * onRawRequest, and routes are registered both as lambdas and as controller methods named by
 * string. The tests cover CORS and query decoding, parse errors as 500, OPTIONS answers, serving
 * files from publicHtml, delivery of a large raw label as one piece, multipart parsing, and an
 * HTTPS server built from a PKCS12 identity.
 */
package text2barcode.service.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import text2barcode.service.WebPrintController;

public class HttpServerTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Server threads fill these futures and tests wait on them with a timeout. Only the first
     * complete call takes effect, so a second request to the same route leaves the first value in
     * place.
     */
    static final CompletableFuture<byte[]> raw = new CompletableFuture<>();
    static final CompletableFuture<ClientHttpRequest> posted = new CompletableFuture<>();
    static HttpServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new HttpServer() {
            @Override
            public void onRawRequest(Socket socket, byte[] data) {
                raw.complete(data);
            }
        };
        // routes joined as WebPrintServer joins them
        server.routes.add("GET", "/", request -> new ServerHttpResponse(200).json(request));
        // Controller routes are given by class and method name, as opposed to the lambdas around
        // them.
        server.routes.add("GET", "/config", WebPrintController.class, "config");
        server.routes.add("POST", "/write", WebPrintController.class, "write");
        server.routes.add("POST", "/form", request -> {
            posted.complete(request);
            return new ServerHttpResponse(200).text("ok");
        });
        // Port 0 picks any free port. Tests read it back through
        // getServerSocketListener().getLocalPort().
        server.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    static String send(Socket socket, String request) throws Exception {
        // The try closes the given socket, which is what lets an HTTPS socket from the last test
        // be passed in too. readAllBytes waits for the server to close the connection.
        try (Socket s = socket) {
            s.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
            return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String send(String request) throws Exception {
        return send(new Socket("127.0.0.1", server.getServerSocketListener().getLocalPort()), request);
    }

    @Test
    public void routesAnswerJsonErrorsAndOptions() throws Exception {
        String echo = send("GET /?a=b%20c HTTP/1.1\r\nHost: x\r\n\r\n");
        // Every route answer carries Access-Control-Allow-Origin: *, and the query value b%20c is
        // decoded to "b c".
        assertTrue(echo, echo.startsWith("HTTP/1.1 200") && echo.contains("\r\nAccess-Control-Allow-Origin: *\r\n"));
        assertTrue(echo, echo.contains("\"uri\":\"/\"") && echo.contains("\"a\":\"b c\""));
        String config = send("GET /config HTTP/1.1\r\n\r\n");
        assertTrue(config, config.contains("application/json") && config.contains("\"apiLevel\":4"));
        // "bad" is not JSON, so the controller's parse exception becomes a 500 whose body holds
        // the parser's message.
        String error = send("POST /write HTTP/1.1\r\nContent-Length: 3\r\n\r\nbad");
        assertTrue(error, error.startsWith("HTTP/1.1 500") && error.contains("JSONObject text must begin"));
        // OPTIONS on a registered path answers 200 and lists only the methods registered for it,
        // here POST.
        String options = send("OPTIONS /write HTTP/1.1\r\n\r\n");
        assertTrue(options, options.startsWith("HTTP/1.1 200") && options.contains("Access-Control-Allow-Methods: POST\r\n"));
    }

    @Test
    public void publicHtmlServesFilesAndFoldersOnlyInside() throws Exception {
        File root = tmp.newFolder("www");
        new File(root, "d").mkdir();
        new File(root, "e").mkdir();
        Files.writeString(new File(root, "a.txt").toPath(), "hello");
        Files.writeString(new File(root, "d/b.txt").toPath(), "b");
        Files.writeString(new File(root, "e/index.html").toPath(), "<p>index</p>");
        File secret = tmp.newFile("secret.txt");
        Files.writeString(secret.toPath(), "secret");
        String unset = send("GET " + secret.getAbsolutePath() + " HTTP/1.1\r\n\r\n");
        // publicHtml is set only after this request, so this checks the state where it is still
        // unset.
        assertTrue(unset, unset.startsWith("HTTP/1.1 404")); // no publicHtml: no file is served
        server.publicHtml = root;

        String file = send("GET /a.txt HTTP/1.1\r\n\r\n");
        assertTrue(file, file.contains("Content-Type: text/plain\r\n") && file.endsWith("\r\n\r\nhello"));
        // A folder without index.html is answered with a page of links to its files, while folder
        // e serves its index.html.
        assertTrue(send("GET /d HTTP/1.1\r\n\r\n").contains("<a href='/d/b.txt'>b.txt</a>"));
        assertTrue(send("GET /e HTTP/1.1\r\n\r\n").contains("<p>index</p>"));
        // A path that climbs out of the root with .. must give 404, and the answer must not
        // contain the file's text.
        String outside = send("GET /../secret.txt HTTP/1.1\r\n\r\n");
        assertTrue(outside, outside.startsWith("HTTP/1.1 404") && !outside.contains("secret"));
    }

    @Test
    public void rawLabelReachesOnRawRequestWhole() throws Exception {
        // 3000 copies of a 37-byte line make 111,000 bytes, enough to arrive in many reads. The
        // assert shows onRawRequest still receives them as one array.
        byte[] zpl = "^XA^FO50,50^A0N,50,50^FDHello^FS^XZ\r\n".repeat(3000).getBytes(StandardCharsets.US_ASCII);
        try (Socket s = new Socket("127.0.0.1", server.getServerSocketListener().getLocalPort())) {
            s.getOutputStream().write(zpl);
            s.shutdownOutput();
            // The server closes raw connections without writing anything back, so the first read
            // is end of stream.
            assertEquals(-1, s.getInputStream().read());
        }
        assertArrayEquals(zpl, raw.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void multipartFieldsAndFiles() throws Exception {
        // é takes two bytes in UTF-8, so Content-Length below is counted on bytes, not on
        // characters.
        String body = "--XyZ\r\nContent-Disposition: form-data; name=\"json\"\r\n\r\n{\"device\":{}}\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"blob\"; filename=\"blob\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n^XA^FDé^XZ\r\n--XyZ--\r\n";
        String answer = send("POST /form HTTP/1.1\r\nContent-Type: multipart/form-data; boundary=XyZ\r\n"
                + "Content-Length: " + body.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + body);
        assertTrue(answer, answer.startsWith("HTTP/1.1 200"));

        ClientHttpRequest request = posted.get(5, TimeUnit.SECONDS);
        assertTrue(request.isMultipart());
        // A file part is exposed both in params as text and in files as content. Only the file
        // part appears in files, and data() returns the whole undecoded body.
        assertEquals("{\"device\":{}}", request.params.get("json"));
        assertEquals("^XA^FDé^XZ", request.params.get("blob"));
        assertEquals(1, request.files.size());
        byte[] blob = request.files.get("blob").contentAsInpuStream().readAllBytes();
        assertEquals("^XA^FDé^XZ", new String(blob, StandardCharsets.UTF_8));
        assertEquals(body, request.data());
    }

    @Test
    public void httpsAnswersClientTrustingDomainP12() throws Exception {
        String p12 = "text2barcode/ssl/domain.p12";
        // The server's identity comes from a PKCS12 keystore on the classpath. The client below
        // trusts that same keystore, so no outside certificate authority is involved.
        HttpServer https = new HttpServer(CertificateIdentity.fromP12InputStream(
                ClassLoader.getSystemResourceAsStream(p12), "KEYSTORE_PASSWORD"));
        https.routes.add("GET", "/", request -> new ServerHttpResponse(200).text("secure"));
        https.start(0);
        try {
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(ClassLoader.getSystemResourceAsStream(p12), "KEYSTORE_PASSWORD".toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean the client presents no certificate of its own.
            context.init(null, tmf.getTrustManagers(), null);
            SSLSocket socket = (SSLSocket) context.getSocketFactory()
                    .createSocket("127.0.0.1", https.getServerSocketListener().getLocalPort());
            SSLParameters params = socket.getSSLParameters();
            params.setEndpointIdentificationAlgorithm("HTTPS"); // the certificate must name 127.0.0.1
            socket.setSSLParameters(params);
            String answer = send(socket, "GET / HTTP/1.1\r\n\r\n");
            assertTrue(answer, answer.startsWith("HTTP/1.1 200") && answer.endsWith("secure"));
        } finally {
            https.stop();
        }
    }
}
