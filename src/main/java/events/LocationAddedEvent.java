/*
 * Immutable event pairing a new location record with a flag that controls sending.
 */
package events;

import app.tracking.LocationRecord;

/**
 * Posted on the EventBus for a new location; online tells whether it is to be sent to the server
 * as well.
 */
public class LocationAddedEvent {

    private final LocationRecord location;
    /**
     * False keeps the location local only; true also asks for the server upload. The value is
     * fixed at construction.
     */
    private final boolean online;

    public LocationAddedEvent(LocationRecord location, boolean online) {
        this.location = location;
        this.online = online;
    }

    public LocationRecord getLocation() {
        return location;
    }

    public boolean isOnline() {
        return online;
    }
}
