/*
 * Immutable event with a single feedback id, exposed as a public final field and through getId.
 */
package events;

/**
 * Tells the running question path that the completion operations queued for a feedback id have
 * to be made again from its answer.
 */
public final class OperationUpdateEvent {
    public final int id;

    public OperationUpdateEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
