/*
 * Immutable wrapper holding the stored location record by reference; the field is final and has no
 * setter.
 */
package events;

import app.tracking.LocationRecord;

/**
 * Posted on the EventBus after a location has been stored in the database.
 */
public class LocationSavedEvent {

    private final LocationRecord location;

    public LocationSavedEvent(LocationRecord location) {
        this.location = location;
    }

    public LocationRecord getLocation() {
        return location;
    }
}
