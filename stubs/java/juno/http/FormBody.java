// Stand-in for the juno library: an url-encoded form body.
package juno.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class FormBody extends RequestBody {

    public FormBody() {
        super("application/x-www-form-urlencoded", "");
    }

    public FormBody add(String name, String value) {
        if (!content.isEmpty()) {
            content += "&";
        }
        content += URLEncoder.encode(name, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
        return this;
    }
}
