// Stand-in for the juno library: a request body of some content type.
package juno.http;

public class RequestBody {

    final String contentType;
    String content;

    RequestBody(String contentType, String content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(String contentType, String content) {
        return new RequestBody(contentType, content);
    }
}
