/*
 * Immutable value holder for one login, filled entirely by the constructor.
 */
package driver;

/**
 * A login of a driver or co-driver as received from the vehicle unit or the server.
 */
public final class LoginInfo {

    /**
     * All fields are final and unchecked: a null driver type or name is stored as passed, and no
     * getter replaces it with UNKNOWN or an empty text.
     */
    private final long id;
    private final DriverType driverType;
    private final String name;
    private final long timestamp;

    public LoginInfo(long id, DriverType driverType, String name, long timestamp) {
        this.id = id;
        this.driverType = driverType;
        this.name = name;
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    public DriverType getDriverType() {
        return driverType;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
