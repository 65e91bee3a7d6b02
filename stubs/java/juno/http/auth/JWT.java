// Stand-in for the juno library: a JSON Web Token and its expiry.
package juno.http.auth;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

public class JWT {

    final String token;

    public JWT(String token) {
        this.token = token;
    }

    /** True when the payload's "exp" is past or the token cannot be read; no "exp" never expires. */
    boolean isExpired() {
        try {
            String payload = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(payload);
            return json.has("exp") && json.getLong("exp") * 1000 <= System.currentTimeMillis();
        } catch (RuntimeException e) {
            return true;
        }
    }
}
