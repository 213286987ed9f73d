package app.callbacks;

/**
 * What the question fragments ask of the running question path besides the answer itself: the
 * planning item's time and name, and closing an entry without an answer.
 */
public interface EventCallbacks {
    /**
     * @return the time of the planning item the path runs for, in seconds since 2000
     */
    long getPlanningTime();

    /**
     * @return the display name of the planning item the path runs for
     */
    String getPlanningName();

    /**
     * Leaves the current entry without giving an answer.
     */
    void closeEntry();
}
