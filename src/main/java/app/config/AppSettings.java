package app.config;

/**
 * Gives the time the question path takes as "now" for time answers.
 */
public interface AppSettings {
    /**
     * @return the current time in seconds since 2000, synchronised with the server
     */
    long getCurrentTime();
}
