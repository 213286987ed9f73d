package app.form.model;

import android.util.SparseArray;

/**
 * Represents report parameter
 */
public enum ReportParameter {
    /**
     * Current time in seconds since year 2000 format
     */
    CURRENT_TIME_IN_SECS_SINCE_2000_FORMAT(1),

    /**
     * Start time of activity/action in seconds since year 2000 format
     */
    START_TIME_ACTIVITY_IN_SECS_SINCE_2000_FORMAT(2),

    /**
     * Current time in YYYYMMDDHHMMSS format
     */
    CURRENT_TIME_IN_YYYYMMDDHHMMSS_FORMAT(3),

    /**
     * Start time of activity/action in YYYYMMDDHHMMSS format
     */
    START_TIME_ACTIVITY_IN_YYYYMMDDHHMMSS_FORMAT(4),

    /**
     * Driver anycode
     */
    DRIVER_ANYCODE(5),

    /**
     * Co-driver anycode
     */
    CO_DRIVER_ANYCODE(6),

    /**
     * Driver ID
     */
    DRIVER_ID(7),

    /**
     * Co-driver ID
     */
    CO_DRIVER_ID(8),

    /**
     * Driver name
     */
    DRIVER_NAME(9),

    /**
     * Co-Driver name
     */
    CO_DRIVER_NAME(10),

    /**
     * Driver tacho card ID
     */
    DRIVER_TACHO_CARD_ID(11),

    /**
     * Co-Driver tacho card ID
     */
    CO_DRIVER_TACHO_CARD_ID(12),

    /**
     * Truck license/number plate
     */
    TRUCK_LICENSE_PLATE(13),

    /**
     * Trailer license/number plate
     */
    TRAILER_LICENSE_PLATE(14),

    /**
     * Flex state
     */
    FLEX_STATE(15);

    /**
     * Codes 1 to 15 map one to one onto the constants; fromCode returns null for 0 or anything
     * above 15.
     */
    public static SparseArray<ReportParameter> BY_CODE = new SparseArray<ReportParameter>();

    static {
        for (ReportParameter l : values()) {
            BY_CODE.put(l.code, l);
        }
    }


    /**
     * Fifteen entries in code order; a new parameter must be appended here as well as declared
     * above, or callers of getAllValues will not see it.
     */
    public static ReportParameter[] getAllValues() {
        return new ReportParameter[]{CURRENT_TIME_IN_SECS_SINCE_2000_FORMAT, START_TIME_ACTIVITY_IN_SECS_SINCE_2000_FORMAT, CURRENT_TIME_IN_YYYYMMDDHHMMSS_FORMAT, START_TIME_ACTIVITY_IN_YYYYMMDDHHMMSS_FORMAT, DRIVER_ANYCODE, CO_DRIVER_ANYCODE, DRIVER_ID, CO_DRIVER_ID, DRIVER_NAME, CO_DRIVER_NAME, DRIVER_TACHO_CARD_ID, CO_DRIVER_TACHO_CARD_ID, TRUCK_LICENSE_PLATE, TRAILER_LICENSE_PLATE, FLEX_STATE};
    }

    /**
     * Callers must handle null for unknown parameter codes.
     */
    public static ReportParameter fromCode(int code) {
        return BY_CODE.get(code);
    }

    public final int code;

    ReportParameter(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
