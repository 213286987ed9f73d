/*
 * Trip activity kinds with fixed integer codes 0 to 5, which are the values the database stores.
 */
package app.tracking;

import java.util.HashMap;
import java.util.Map;

public enum ActivityType {
    UNKNOWN(0),
    DRIVING(1),
    ON_FOOT(2),
    STILL(3),
    ROLLING(4),
    STOPPING(5);

    /**
     * Filled by the static block, which runs after all constants exist; fromCode maps codes absent
     * here, such as 9, to UNKNOWN.
     */
    public static final Map<Integer, ActivityType> BY_CODE = new HashMap<>();
    static {
        for(ActivityType type: values()) {
            BY_CODE.put(type.getCode(), type);
        }
    }

    public int code;


    ActivityType(int code) {
        this.code = code;
    }

    public static ActivityType[] getAll() {
        return new ActivityType[]{UNKNOWN, DRIVING, ON_FOOT, STILL, ROLLING, STOPPING};
    }

    public int getCode() {
        return code;
    }

    public static ActivityType fromCode(int code) {
        ActivityType activityType = BY_CODE.get(code);
        return activityType == null ? UNKNOWN : activityType;
    }
}
