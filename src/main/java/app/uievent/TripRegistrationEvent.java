/*
 * Immutable carrier from the code that starts a trip registration to its listeners; the trip,
 * action id and selection time are fixed at construction and only read.
 */
package app.uievent;

import app.planning.Trip;

/**
 * Posted when a registration of a trip was started: the trip, the registration's action id and
 * its selection time.
 */
public final class TripRegistrationEvent {

    /**
     * The caller's trip object itself, not a copy, so changes made to it elsewhere show through
     * getPlanningItem.
     */
    private final Trip planningItem;
    private final int actionId;
    private final long timestamp;

    public TripRegistrationEvent(Trip planningItem, int actionId, long timestamp) {
        this.planningItem = planningItem;
        this.actionId = actionId;
        this.timestamp = timestamp;
    }

    public Trip getPlanningItem() {
        return planningItem;
    }

    public int getActionId() {
        return actionId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
