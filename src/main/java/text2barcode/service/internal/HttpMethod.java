package text2barcode.service.internal;

public class HttpMethod {

    public final String method;
    public final HttpRoutes.Handle handle;

    public HttpMethod(String method, HttpRoutes.Handle handle) {
        this.method = method;
        this.handle = handle;
    }
}
