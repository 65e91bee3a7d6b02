// Stand-in for the juno library: sends requests with an authorization header.
package juno.http;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import juno.concurrent.Async;
import juno.http.auth.AuthorizationToken;
import juno.http.cache.CacheInterceptor;
import juno.http.convert.generic.FileResponseBodyConvert;

public class HttpClient {

    private AuthorizationToken authorization;
    private boolean debug;

    public HttpClient setAuthorization(AuthorizationToken authorization) {
        this.authorization = authorization;
        return this;
    }

    public HttpClient setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public <T> T execute(HttpRequest request, Class<T> type) throws Exception {
        return newAsyncRequest(request, type).await();
    }

    public <T> AsyncRequest<T> newAsyncRequest(HttpRequest request, Class<T> type) {
        return new AsyncRequest<>(request, response -> response.as(type));
    }

    public AsyncRequest<File> newAsyncRequest(HttpRequest request, FileResponseBodyConvert convert) {
        return new AsyncRequest<>(request, response -> convert.convert(request.url, response));
    }

    private HttpResponse send(HttpRequest request) throws Exception {
        if (debug) {
            System.out.println(request.method + " " + request.url);
        }
        return request.send(authorization == null ? null : authorization.getValue());
    }

    private interface Convert<T> {
        T apply(HttpResponse response) throws Exception;
    }

    /** A request sent on await(), answered from a cache when one is set. */
    public class AsyncRequest<T> extends Async<T> {

        private final HttpRequest request;
        private final Convert<T> convert;
        private CacheInterceptor interceptor;

        AsyncRequest(HttpRequest request, Convert<T> convert) {
            this.request = request;
            this.convert = convert;
        }

        public AsyncRequest<T> setInterceptor(CacheInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        @Override
        public T await() throws Exception {
            if (interceptor == null) {
                try (HttpResponse response = send(request)) {
                    return convert.apply(response);
                }
            }
            String body = interceptor.intercept(request.url, () -> {
                try (HttpResponse response = send(request)) {
                    return new String(response.readBytes(), StandardCharsets.UTF_8);
                }
            });
            try (HttpResponse response = new HttpResponse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)))) {
                return convert.apply(response);
            }
        }
    }
}
