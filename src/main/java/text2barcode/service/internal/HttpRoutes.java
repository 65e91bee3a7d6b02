/*
 * Maps request paths to resources, and within each resource maps upper-cased method names to
 * handlers. A server looks up the Resource by exact uri, then the method. A handler is a lambda,
 * or a controller class and method name resolved by reflection on each call.
 */
package text2barcode.service.internal;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HttpRoutes {

    public interface Handle {
        ServerHttpResponse call(ClientHttpRequest request) throws Exception;
    }

    // The methods served on one path
    public static class Resource {

        private final Map<String, HttpMethod> handlers = new LinkedHashMap<>();
        /**
         * A live view of the handler keys, so it lists methods added later too, in insertion
         * order.
         */
        public final Set<String> methods = handlers.keySet();

        public HttpMethod getMethod(String method) {
            return handlers.get(method.toUpperCase());
        }
    }

    private final Map<String, Resource> resources = new LinkedHashMap<>();

    public void add(String method, String path, Handle handle) {
        Resource resource = resources.computeIfAbsent(path, key -> new Resource());
        resource.handlers.put(method.toUpperCase(), new HttpMethod(handle));
    }

    // Each request calls controllerMethod(request) on a new instance of the controller
    public void add(String method, String path, Class<?> controller, String methodName) {
        add(method, path, request -> {
            Object instance = controller.getDeclaredConstructor().newInstance();
            return (ServerHttpResponse) controller.getMethod(methodName, ClientHttpRequest.class).invoke(instance, request);
        });
    }

    public void addAll(HttpRoutes routes) {
        // Copies the other table's handlers in; a path and method already present is replaced by
        // the copied one.
        routes.resources.forEach((path, resource) -> resource.handlers.forEach((method, it) -> add(method, path, it.handle)));
    }

    public Resource get(String uri) {
        return resources.get(uri);
    }
}
