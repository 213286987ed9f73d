/*
 * Adds a final label to the RequestError built from the given code, message and url.
 */
package app.model;

import app.request.RequestError;

public class AnnotatedRecord extends RequestError {

    public final String label;

    public AnnotatedRecord(int code, String message, String url, String label) {
        super(code, message, url);
        this.label = label;
    }
}
