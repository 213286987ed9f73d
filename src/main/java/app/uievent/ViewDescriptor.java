/*
 * Immutable pairing of a JsonRecord screen with an optional RequestError; the one-argument
 * constructor leaves session null.
 */
package app.uievent;

import app.model.JsonRecord;
import app.request.RequestError;

public final class ViewDescriptor {

    private final JsonRecord screen;
    private final RequestError session;

    public ViewDescriptor(JsonRecord screen) {
        this(screen, null);
    }

    public ViewDescriptor(JsonRecord screen, RequestError session) {
        this.screen = screen;
        this.session = session;
    }

    public JsonRecord getScreen() {
        return screen;
    }

    public RequestError getSession() {
        return session;
    }
}
