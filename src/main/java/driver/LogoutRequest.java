/*
 * Immutable pair of seat and time for one logout; unlike a login it carries no id or name.
 */
package driver;

/**
 * A logout of a driver or co-driver as received from the vehicle unit or the server.
 */
public final class LogoutRequest {

    /**
     * Stored as passed; a null type is not replaced with UNKNOWN.
     */
    private final DriverType driverType;
    private final long timestamp;

    public LogoutRequest(DriverType driverType, long timestamp) {
        this.driverType = driverType;
        this.timestamp = timestamp;
    }

    public DriverType getDriverType() {
        return driverType;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
