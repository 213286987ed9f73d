package events;

/**
 * Tells the running question path that an answer given outside the question screen was cancelled.
 */
public final class CancelledEvent {
}
