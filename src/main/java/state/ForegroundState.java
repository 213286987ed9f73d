/*
 * Static volatile flag that is false until it is first set. A write from any thread is seen by
 * readers on others, but a read followed by a write is not locked.
 */
package state;

/**
 * Process-wide flag telling whether the app counts as active in the foreground. A popup clears it
 * when it opens; its cancel and confirm paths read it to decide whether to send the task back.
 */
public final class ForegroundState {

    private static volatile boolean active;

    private ForegroundState() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }
}
