/*
 * Immutable record of a status code, the planning id it applies to and the timestamp of the
 * change, which PlanningDataStore.insertOutOfRangeState takes for storage.
 */
package app.planning;

/**
 * A planning status change made while the on-board unit was out of range, kept until it can be
 * reported.
 */
public class OutOfRangeState {

    private final int status;
    private final long planningId;
    private final long timestamp;

    public OutOfRangeState(int status, long planningId, long timestamp) {
        this.status = status;
        this.planningId = planningId;
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public long getPlanningId() {
        return planningId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
