/*
 * Immutable event carrying the new GPS state; true means the provider is now available.
 */
package events;

/**
 * Posted on the EventBus when the GPS provider is switched on or off.
 */
public class GpsAvailabilityChangedEvent {

    private final boolean available;

    public GpsAvailabilityChangedEvent(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
