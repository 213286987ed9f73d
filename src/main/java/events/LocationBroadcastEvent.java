/*
 * Immutable wrapper of one processed location record, held by reference and set once in the
 * constructor.
 */
package events;

import app.tracking.LocationRecord;

/**
 * Posted on the EventBus for each location the trip tracking has processed.
 */
public class LocationBroadcastEvent {

    private final LocationRecord location;

    public LocationBroadcastEvent(LocationRecord location) {
        this.location = location;
    }

    public LocationRecord getLocation() {
        return location;
    }
}
