/*
 * Enumerates the seats in the vehicle and parses them from message text.
 */
package driver;

/**
 * Seat of a person in the vehicle, as named by login and logout messages ("Driver",
 * "Codriver"). Anything else reads as UNKNOWN.
 */
public enum DriverType {
    DRIVER,
    CODRIVER,
    UNKNOWN;

    /**
     * Maps the type text of a login or logout message to a driver type, ignoring case.
     */
    public static DriverType fromName(String name) {
        // equalsIgnoreCase returns false for null, so a null name falls through to UNKNOWN.
        // "DRIVER" and "driver" both give DRIVER.
        if ("Driver".equalsIgnoreCase(name)) {
            return DRIVER;
        }
        if ("Codriver".equalsIgnoreCase(name)) {
            return CODRIVER;
        }
        return UNKNOWN;
    }
}
