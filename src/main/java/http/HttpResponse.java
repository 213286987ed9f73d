/*
 * Immutable result of one request: the status code as an int and the body text, both set once in
 * the constructor.
 */
package http;

/**
 * Status code and body text of a request made by {@link HttpGetRequest}.
 */
public class HttpResponse {

    private final int statusCode;
    private final String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Null when the connection gave no stream. */
    public String getBody() {
        return body;
    }
}
