package app.control;

/**
 * Connection and readiness are queried as two separate states.
 */
public interface SettingsCache {
    boolean isConnected();
    boolean isReady();
}
