// Stand-in for the juno library: the Authorization header value "scheme token".
package juno.http.auth;

public class AuthorizationToken {

    private final String scheme;
    private final JWTManager manager;

    public AuthorizationToken(String scheme, JWTManager manager) {
        this.scheme = scheme;
        this.manager = manager;
    }

    public String getValue() throws Exception {
        return scheme + " " + manager.getToken();
    }
}
