package app.uievent;

import app.request.RequestError;

/**
 * Immutable holder for a single RequestError; the constructor accepts null unchecked.
 */
public final class ModelHolder {

    private final RequestError model;

    public ModelHolder(RequestError model) {
        this.model = model;
    }

    public RequestError getModel() {
        return model;
    }
}
