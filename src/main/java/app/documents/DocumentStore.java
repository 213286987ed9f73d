/*
 * Listens for trailer coupling results and mirrors them into the static TrailerStore. A connect
 * stores the token as the current trailer. A disconnect always clears the trailer first, then
 * parses the token, and for a reconnect header passes the next trailer name on. The constructor
 * injects itself through the application component, so that component must exist before a store is
 * built.
 */
package app.documents;

import app.comm.FlexSoloListener;
import app.context.FlexApplication;
import app.model.AnnotatedRecord;

import dagger.Lazy;

import listeners.TrailerActionListener;

import org.json.JSONException;
import org.json.JSONObject;

import trailer.TrailerStore;

/**
 * Takes the answers to the trailer coupling requests and keeps the coupled trailer in TrailerStore.
 * The token is the header of the request: for TRAILER_CONNECT the trailer name; for
 * TRAILER_DISCONNECT none, or, when the uncoupling is the first half of a reconnect, a JSON object
 * with IS_RECONNECT_REQ and TRAILER_VALUE (the trailer to couple next).
 */
public class DocumentStore implements TrailerActionListener {

    // Lazy, as the trailer sender is built from the same graph that builds this store.
    public Lazy<FlexSoloListener> flexSoloListener;

    public DocumentStore() {
        // Fills flexSoloListener without resolving it; the listener is built only on the first
        // reconnect.
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * The answer was not valid (the receiver has logged it); the stored trailer stays as it was.
     */
    @Override
    public void onError(AnnotatedRecord error) {
    }

    @Override
    public void onTrailerConnected(String token) {
        TrailerStore.setTrailer(token);
    }

    /**
     * Forgets the trailer; after the uncoupling of a reconnect, the coupling of the new trailer
     * is sent (FlexSoloListener.onError sends TRAILER_CONNECT for a trailer name).
     */
    @Override
    public void onTrailerDisconnected(String token) {
        // Cleared before the reconnect step, so the store never still shows the old trailer while
        // the new one is being requested.
        TrailerStore.setTrailer(null);
        String nextTrailer = getReconnectTrailer(token);
        if (nextTrailer != null) {
            flexSoloListener.get().onError(nextTrailer);
        }
    }

    private static String getReconnectTrailer(String token) {
        // A plain disconnect has no header, so null or empty tokens stop here without parsing.
        if (token == null || token.isEmpty()) {
            return null;
        }
        try {
            JSONObject header = new JSONObject(token);
            // A missing TRAILER_VALUE falls back to null, so no reconnect is sent. For example,
            // {"IS_RECONNECT_REQ":true,"TRAILER_VALUE":"T1"} yields "T1".
            return header.optBoolean("IS_RECONNECT_REQ") ? header.optString("TRAILER_VALUE", null) : null;
        } catch (JSONException e) {
            // A token that is not JSON counts as no reconnect.
            return null;
        }
    }
}
