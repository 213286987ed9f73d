/*
 * Immutable event with one int, exposed both as a public final field and through getStatus.
 */
package events;

/**
 * Asks the running question path to report a completion; the status is the feedback id it
 * concerns.
 */
public final class CompletedEvent {
    public final int status;

    public CompletedEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
