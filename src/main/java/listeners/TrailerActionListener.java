/*
 * Callback interface for trailer connect and disconnect answers, with one success method per
 * action and one error method shared by both actions.
 */
package listeners;

import app.model.AnnotatedRecord;

/**
 * Gets the outcome of TRAILER_CONNECT and TRAILER_DISCONNECT answers. The token is the header sent
 * with the original request.
 */
public interface TrailerActionListener {

    /**
     * The answer body was not valid; the record holds code, message, body and action.
     */
    void onError(AnnotatedRecord error);

    void onTrailerConnected(String token);

    void onTrailerDisconnected(String token);
}
