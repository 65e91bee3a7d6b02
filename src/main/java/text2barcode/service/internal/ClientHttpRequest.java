/*
 * Parses one HTTP/1.x request from a socket stream into public fields: method, path, query and
 * form parameters, headers, the body and multipart file parts. parseRequest must run first; until
 * then data() is empty and params and files hold nothing. The request line and headers are read
 * byte by byte, then Content-Length bytes of body.
 */
package text2barcode.service.internal;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import juno.http.Headers;

public class ClientHttpRequest {

    // <Method> <URL/URI> HTTP/<Version>
    private static final Pattern REQUEST_LINE = Pattern.compile("([A-Z]+) (\\S+) HTTP/\\d(\\.\\d)?");

    public String requestLine;
    public String method;
    public String uri;
    public String remoteAddress;
    public final Headers headers = new Headers();
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();
    private byte[] body = new byte[0];

    public void setSocketInfo(Socket socket) {
        this.remoteAddress = String.valueOf(socket.getRemoteSocketAddress());
    }

    /**
     * Reads the request line, the headers and the body.
     *
     * @return false when the data does not start with an HTTP request line; true for a request, or for a client
     *         that sent nothing (method stays null)
     */
    public boolean parseRequest(InputStream input) throws IOException {
        InputStream in = new BufferedInputStream(input);
        // Only the first byte is peeked and pushed back with reset; a byte that is not an
        // uppercase ASCII letter, e.g. '^', returns false before any line is read.
        in.mark(1);
        int first = in.read();
        if (first == -1) {
            return true;
        }
        if (first < 'A' || first > 'Z') {
            return false;
        }
        in.reset();

        String line;
        try {
            line = readLine(in);
        } catch (SocketTimeoutException e) {
            return false;
        }
        Matcher matcher = REQUEST_LINE.matcher(line);
        if (!matcher.matches()) {
            return false;
        }
        requestLine = line;
        method = matcher.group(1);
        String target = matcher.group(2);
        int query = target.indexOf('?');
        // For example '/print?x=1' gives uri '/print' and param x=1. The query is decoded before
        // any form body, so a body field with the same name overwrites it.
        uri = query < 0 ? target : target.substring(0, query);
        if (query >= 0) {
            parseUrlEncoded(target.substring(query + 1));
        }

        // Headers end at the first empty line, and a stream that ends also yields an empty line
        // and stops the loop. A line with no colon, or starting with one, is dropped.
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }

        // The body comes only from Content-Length, 0 when absent; readNBytes returns fewer bytes
        // if the stream ends first.
        body = in.readNBytes(Integer.parseInt(headers.getValue("Content-Length", "0").trim()));
        String type = headers.getValue("Content-Type", "");
        if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(data());
        } else if (isMultipart()) {
            // The boundary may be quoted: boundary="abc" and boundary=abc both give abc.
            parseMultipart(find(type, "boundary=\"?([^\";]+)"));
        }
        return true;
    }

    public boolean isMultipart() {
        return headers.getValue("Content-Type", "").toLowerCase().startsWith("multipart/form-data");
    }

    // The body as text
    public String data() {
        return new String(body, StandardCharsets.UTF_8);
    }

    // A line without its CRLF; what was read when the stream ends
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        // Bytes map to chars one to one through ISO-8859-1, and CR is dropped anywhere in the
        // line, not only before LF.
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private void parseUrlEncoded(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // A pair without '=' gets an empty value; a repeated name keeps its last value.
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // Every field goes to params as text; the parts with a filename also go to files
    private void parseMultipart(String boundary) {
        // ISO-8859-1 maps each byte to one char, so binary parts survive the split
        String text = new String(body, StandardCharsets.ISO_8859_1);
        // Section 0 is the preamble before the first boundary and is skipped; a section starting
        // with '--' follows the closing delimiter and ends the loop.
        String[] sections = text.split(Pattern.quote("--" + boundary));
        for (int i = 1; i < sections.length; i++) {
            String section = sections[i];
            int split = section.indexOf("\r\n\r\n");
            if (section.startsWith("--") || split < 0) {
                break;
            }
            String head = section.substring(0, split);
            // Content starts after the blank line and loses its last two chars, the CRLF before
            // the next boundary.
            byte[] content = section.substring(split + 4, section.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = find(head, "\\bname=\"([^\"]*)\"");
            params.put(name, new String(content, StandardCharsets.UTF_8));
            if (find(head, "\\bfilename=\"([^\"]*)\"") != null) {
                files.put(name, new Part(content));
            }
        }
    }

    private static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }
}
