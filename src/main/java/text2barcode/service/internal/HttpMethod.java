/*
 * Holds the handler registered for one HTTP method of a path.
 */
package text2barcode.service.internal;

public class HttpMethod {

    public final HttpRoutes.Handle handle;

    public HttpMethod(HttpRoutes.Handle handle) {
        this.handle = handle;
    }
}
