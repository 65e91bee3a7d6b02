// Stand-in for the juno library: token callbacks.
package juno.http.auth;

public interface Token {

    /** Supplies a new token when none is stored or it has expired. */
    interface OnAuth {
        JWT auth() throws Exception;
    }
}
