// Stand-in for the juno library: one HTTP call over HttpURLConnection.
package juno.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import juno.http.convert.generic.FileResponseBodyConvert;

public class HttpRequest {

    final String method;
    final String url;
    final RequestBody body;

    public HttpRequest(String method, String url) {
        this(method, url, null);
    }

    public HttpRequest(String method, String url, RequestBody body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public HttpResponse execute() throws Exception {
        return send(null);
    }

    public <T> T execute(Class<T> type) throws Exception {
        try (HttpResponse response = execute()) {
            return response.as(type);
        }
    }

    public File execute(FileResponseBodyConvert convert) throws Exception {
        try (HttpResponse response = execute()) {
            return convert.convert(url, response);
        }
    }

    /** A status of 400 or more throws with the body text as message. */
    HttpResponse send(String authorization) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        if (authorization != null) {
            conn.setRequestProperty("Authorization", authorization);
        }
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", body.contentType);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.content.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = conn.getResponseCode();
        if (code >= 400) {
            String text = "";
            try (InputStream err = conn.getErrorStream()) {
                if (err != null) {
                    text = new String(err.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            throw new IOException(text.isEmpty() ? "HTTP " + code : text);
        }
        return new HttpResponse(conn.getInputStream());
    }
}
