package app.control;

public interface DriverController {

    /**
     * Takes epoch seconds, while setLastUploadTime takes milliseconds.
     */
    void setLastSyncTime(long epochSeconds);
    long getLastSyncTime();

    void setLastUploadTime(long millis);

    boolean hasPendingData();

    void setUserName(String name);
    String getUserName();

    boolean isSyncEnabled();

    boolean isLoggedIn();
    void setToken(String token);
    String getToken();
    long getExpiryTime();
}
