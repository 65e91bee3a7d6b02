/*
 * Builds an HTTP/1.1 response from a status code, extra headers and one body whose setter also
 * sets the content type. writeTo sends the status line, the fixed headers, the extra headers and
 * the body in one go. The setters return this, so a handler can write new
 * ServerHttpResponse(200).json(x). Without a body setter the response is an empty text/plain one.
 */
package text2barcode.service.internal;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import juno.http.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

import text2barcode.db.JsonMapper;

public class ServerHttpResponse {

    public final int code;
    public final Headers headers = new Headers();
    private String contentType = "text/plain; charset=utf-8";
    private byte[] body = new byte[0];

    public ServerHttpResponse(int code) {
        this.code = code;
    }

    // JSONObject and JSONArray as they are, any other object through JsonMapper
    public ServerHttpResponse json(Object object) {
        String text;
        if (object instanceof JSONObject || object instanceof JSONArray) {
            text = object.toString();
        } else {
            try {
                text = JsonMapper.getInstance().writeValueAsString(object);
            } catch (JsonProcessingException e) {
                // The mapping failure becomes unchecked, so json declares no exception.
                throw new UncheckedIOException(e);
            }
        }
        return body("application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public ServerHttpResponse text(String text) {
        return body("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public ServerHttpResponse html(String html) {
        return body("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // Reads the stream at once; the caller closes it
    public ServerHttpResponse stream(InputStream in, String type) throws IOException {
        return body(type, in.readAllBytes());
    }

    private ServerHttpResponse body(String type, byte[] content) {
        this.contentType = type;
        this.body = content;
        return this;
    }

    public void writeTo(OutputStream out) throws IOException {
        // Only the reason phrase depends on the code: 404 gives Not Found, 400 or 500 give Error,
        // anything below 400 gives OK.
        String reason = code == 404 ? "Not Found" : code >= 400 ? "Error" : "OK";
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(code).append(' ').append(reason).append("\r\n");
        head.append("Content-Type: ").append(contentType).append("\r\n");
        // The byte count of the body, not its character count, e.g. 'ñ' adds 2.
        head.append("Content-Length: ").append(body.length).append("\r\n");
        // web pages of any origin may call the server
        head.append("Access-Control-Allow-Origin: *\r\n");
        // Extra headers follow the fixed ones; a Content-Type added here is a second header line,
        // not a replacement.
        headers.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    public static ServerHttpResponse notFound() {
        return notFound("Not Found");
    }

    public static ServerHttpResponse notFound(String message) {
        return new ServerHttpResponse(404).text(message);
    }

    public static ServerHttpResponse internalError(String message) {
        // String.valueOf turns a null message into the text null instead of failing.
        return new ServerHttpResponse(500).text(String.valueOf(message));
    }
}
