/*
 * Static holder for a single startup note. It is volatile, so a value set on one thread is seen by
 * readers on other threads, and each set replaces the one before.
 */
package startup;

/**
 * Holds a message noted while the app starts; LoggingControllerSA sends it to the server log once a
 * user has logged in. Null or empty when nothing was noted.
 */
public final class StartupMessage {

    private static volatile String message;

    private StartupMessage() {
    }

    public static String getMessage() {
        return message;
    }

    public static void setMessage(String startupMessage) {
        message = startupMessage;
    }
}
