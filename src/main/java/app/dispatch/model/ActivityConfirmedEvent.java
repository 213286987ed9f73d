/*
 * Immutable event whose only state is the final id set in the constructor; subscribers read
 * eventId directly.
 */
package app.dispatch.model;

/**
 * Posted on the event bus when the driver confirms an unplanned activity; carries the id of the
 * confirmed event.
 */
public class ActivityConfirmedEvent {

    public final int eventId;

    public ActivityConfirmedEvent(int eventId) {
        this.eventId = eventId;
    }
}
