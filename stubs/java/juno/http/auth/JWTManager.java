// Stand-in for the juno library: keeps a JWT in a file and renews it when needed.
package juno.http.auth;

import java.io.File;

import juno.io.Files;

public class JWTManager {

    private final File storage;
    private final Token.OnAuth onAuth;

    public JWTManager(File storage, Token.OnAuth onAuth) {
        this.storage = storage;
        this.onAuth = onAuth;
    }

    synchronized String getToken() throws Exception {
        JWT jwt = storage.exists() ? new JWT(Files.readString(storage).trim()) : null;
        if (jwt == null || jwt.isExpired()) {
            jwt = onAuth.auth();
            Files.write(storage, jwt.token);
        }
        return jwt.token;
    }
}
