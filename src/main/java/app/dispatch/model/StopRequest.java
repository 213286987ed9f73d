/*
 * Immutable value pairing an activity id with a request time. Both fields are public and final, so
 * the getters return exactly what a direct field read would.
 */
package app.dispatch.model;

/**
 * Asks for the activity with the given id to be stopped; the timestamp is when the stop was
 * requested.
 */
public class StopRequest {
    public final int actionId;
    public final long timestamp;

    public StopRequest(int actionId, long timestamp) {
        this.actionId = actionId;
        this.timestamp = timestamp;
    }

    public int getActionId() {
        return actionId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
