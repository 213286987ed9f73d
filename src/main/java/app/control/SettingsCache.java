package app.control;

/**
 * The tacho mode is queried as active (work or driving) or not active (rest).
 */
public interface SettingsCache {
    boolean isStateActive();
    boolean isNotActive();
}
