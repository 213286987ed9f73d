package inspection;

/**
 * Reports inspection state changes for a trailer.
 */
public interface EventReporter {

    /**
     * Sends an inspection state event.
     *
     * @param plate for corresponding trailer
     * @param state of the inspection event
     */
    boolean sendEvent(String plate, String state);
}
