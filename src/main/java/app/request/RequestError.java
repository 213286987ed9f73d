/*
 * Carries the details of a failed request. Each constructor fills a different subset of body,
 * message, code, detail and cause, leaving the rest at Java defaults, so code is 0 and the strings
 * are null unless set; setCode can add a code afterwards. The Throwable constructor copies the
 * cause's message and throws NullPointerException for a null cause.
 */
package app.request;

public class RequestError {

    public RequestError(Throwable cause) {
        this.cause = cause;
        this.message = cause.getMessage();
    }


    public RequestError(String body, String message) {
        this.body = body;
        this.message = message;
    }

    public RequestError(String body, String message, String detail) {
        this.body = body;
        this.message = message;
        this.detail = detail;
    }

    public RequestError(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public String body;
    public String message;
    public int code;
    public String detail;
    public Throwable cause;

    public String getBody() {
        return this.body;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    public Throwable getCause() {
        return cause;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
