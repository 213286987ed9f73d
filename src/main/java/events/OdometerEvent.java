/*
 * Immutable event carrying one odometer reading as an int, set in the constructor.
 */
package events;

/**
 * Posted on the EventBus with a new odometer reading of the vehicle.
 */
public class OdometerEvent {

    private final int odometer;

    public OdometerEvent(int odometer) {
        this.odometer = odometer;
    }

    public int getOdometer() {
        return odometer;
    }
}
