/*
 * Serves HTTP and other traffic on sockets handed over by ServerSocketManager. onRequest parses
 * each connection through a capturing stream. HTTP requests go to onHttpRequest, and anything else
 * reaches onRawRequest with the bytes already consumed. onHttpRequest tries the registered routes
 * first and answers OPTIONS for known resources that lack their own OPTIONS handler. Otherwise it
 * serves a file or a directory listing from publicHtml and refuses any path that resolves outside
 * it.
 */
package text2barcode.service.internal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;

import juno.io.IOUtils;
import juno.util.Collect;

public class HttpServer extends ServerSocketManager {

    public final HttpRoutes routes = new HttpRoutes();
    public File publicHtml;

    public HttpServer(CertificateIdentity identity, ExecutorService executorService) {
        super(identity, executorService);
    }

    public HttpServer(CertificateIdentity identity) {
        super(identity, ServerSocketManager.EXECUTOR_SERVICE_POOL);
    }

    public HttpServer() {
    }

    @Override
    public void onRequest(Socket socket) {
        try (InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {

            ClientHttpRequest request = new ClientHttpRequest();
            request.setSocketInfo(socket);
            // The capture keeps every byte the parser reads, so a non-HTTP payload can be handed
            // in full to onRawRequest.
            InputStreamWithCapture capture = new InputStreamWithCapture(in);
            boolean is_http_request = request.parseRequest(capture);

            if (is_http_request) {
                // Imprimo el inicio de la solicitud: <Method> <URL/URI> HTTP/<Version>
                System.out.println(request.requestLine);
                ServerHttpResponse response = onHttpRequest(request);
                // A null response, or a socket a handler already closed, means nothing is written
                // back.
                if (response != null && !socket.isClosed()) {
                    System.out.println("HTTP/1.1 " + response.code + " OK: " + request.method + " " + request.uri);
                    response.writeTo(out);
                }
            } else {
                ByteArrayOutputStream content = capture.consume();
                onRawRequest(socket, content.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the socket is closed here whether handling succeeded or threw.
        IOUtils.closeQuietly(socket);
    }

    /**
     * Hook for non-HTTP traffic; it does nothing here, so such connections are simply closed by
     * onRequest.
     */
    public void onRawRequest(Socket socket, byte[] data) throws Exception {

    }

    public ServerHttpResponse onHttpRequest(ClientHttpRequest request) throws Exception {
        // Requests whose line yielded no method or URI get a 404 without touching routes or files.
        if (request.method == null || request.uri == null) {
            return ServerHttpResponse.notFound();
        }

        try {
            HttpRoutes.Resource resource = routes.get(request.uri);
            if (resource != null) {
                HttpMethod method = resource.getMethod(request.method);
                if (method != null) {
                    return method.handle.call(request);
                } else if ("OPTIONS".equalsIgnoreCase(request.method)) {
                    return handleOptionsRequest(request, resource);
                }
            }

            // fall back: serve a file or directory inside publicHtml, when there is one
            String path = request.uri.replace('/', File.separatorChar);
            File ph = publicHtml;
            // Example on Unix: URI "/docs/a%20b.txt" decodes to "/docs/a b.txt" and resolves to
            // publicHtml/docs/a b.txt. By contrast, "/../x" canonicalises outside publicHtml and
            // yields 404.
            File src = source(new File(URLDecoder.decode(path)));
            // With no publicHtml there is no file fallback at all; every unrouted request gets
            // 404.
            if (ph == null || !isWithin(ph, src)) {
                return ServerHttpResponse.notFound();
            }
            return renderFile(src, request.uri);
        } catch (Exception e) {
            // For wrapping exceptions, the 500 response carries the inner cause's message rather
            // than the wrapper's.
            Throwable cause = e.getCause();
            if (cause != null) {
                cause.printStackTrace();
                return ServerHttpResponse.internalError(cause.getMessage());
            }
            e.printStackTrace();
            return ServerHttpResponse.internalError(e.getMessage());
        }
    }

    public ServerHttpResponse handleOptionsRequest(ClientHttpRequest request, HttpRoutes.Resource resource) {
        ServerHttpResponse response = new ServerHttpResponse(200);
        // Lists every method the resource registers, comma separated, for the preflight reply.
        response.headers.add("Access-Control-Allow-Methods", Collect.join(resource.methods, ", "));
        response.headers.add("Access-Control-Allow-Headers", "Content-Type, Authorization");
        return response;
    }

    private static boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(basePath)) {
            return true;
        }
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    public File source(File file) {
        File ph = publicHtml;
        if (ph != null) {
            // File(parent, child) joins even a child that starts with a separator, so the URI path
            // always lands under publicHtml before the containment check.
            return new File(ph, file.toString());
        }
        return file;
    }

    public ServerHttpResponse renderFile(File src, String url) throws Exception {
        if (!src.exists()) {
            return ServerHttpResponse.notFound(src.toString());
        }
        if (src.isDirectory()) {
            return renderDirectory(src, url);
        }
        String type = URLConnection.guessContentTypeFromName(src.getName());
        try (FileInputStream in = new FileInputStream(src)) {
            // Name-based guessing comes first, then content sniffing, and text/html is the last
            // resort.
            if (type == null) {
                type = URLConnection.guessContentTypeFromStream(in);
                if (type == null) {
                    type = "text/html";
                }
            }
            return new ServerHttpResponse(200).stream(in, type);
        }
    }

    public ServerHttpResponse renderDirectory(File src, String url) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        for (File it : src.listFiles()) {
            // The first index.* file met in listFiles order is served instead of a listing,
            // discarding entries already appended. That order is unspecified, so with several
            // index files any one may win.
            if (it.isFile() && it.getName().startsWith("index.")) {
                return renderFile(it, url);
            }
            String name = it.getName() + (it.isDirectory() ? "/" : "");
            String href;
            // Example: with url "/" the entry a.txt links to "/a.txt", and with url "/docs" it
            // links to "/docs/a.txt".
            if (url.equals("/")) {
                href = "/" + it.getName();
            } else {
                href = url + "/" + it.getName();
            }
            sb.append("<p><a href='").append(href).append("'>");
            sb.append(name);
            sb.append("</a></p>");
        }
        sb.append("</html>");
        return new ServerHttpResponse(200).html(sb.toString());
    }
}
