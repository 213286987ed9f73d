/*
 * Identifies something by integer id and timestamp, optionally tied to a planning item. id,
 * timestamp and location are fixed at construction; the callback is the only field set afterwards,
 * through setCallback.
 */
package app.dispatch.model;

import app.callback.RequestCallback;
import app.planning.PlanningItemBase;

public class Order {

    public final int id;
    public final long timestamp;
    public RequestCallback callback;
    public final PlanningItemBase location;

    public Order(int id, long timestamp) {
        // The two-argument form leaves location null.
        this(id, timestamp, null);
    }

    public Order(int id, long timestamp, PlanningItemBase location) {
        this.id = id;
        this.timestamp = timestamp;
        this.location = location;
    }

    public int getId() {
        return id;
    }

    public PlanningItemBase getLocation() {
        return location;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }
}
