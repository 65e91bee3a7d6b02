// Stand-in for the juno library: the body of an HTTP answer.
package juno.http;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class HttpResponse implements AutoCloseable {

    private final InputStream body;

    HttpResponse(InputStream body) {
        this.body = body;
    }

    public byte[] readBytes() throws IOException {
        return body.readAllBytes();
    }

    /** The body as JSONObject or String. */
    <T> T as(Class<T> type) throws IOException {
        String text = new String(readBytes(), StandardCharsets.UTF_8);
        if (type == JSONObject.class) {
            return type.cast(new JSONObject(text));
        }
        if (type == String.class) {
            return type.cast(text);
        }
        throw new IllegalArgumentException("Unsupported type: " + type.getName());
    }

    @Override
    public void close() throws IOException {
        body.close();
    }
}
