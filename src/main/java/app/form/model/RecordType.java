/*
 * Tells activity (code 2) apart from registration (code 3) and turns a numeric code back into its
 * constant.
 */
package app.form.model;

import android.util.SparseArray;

/**
 * Record type: activity or registration.
 *
 */
public enum RecordType {
    ACTIVITY(2),
    REGISTRATION(3);

    public static SparseArray<RecordType> BY_CODE = new SparseArray<>();

    static {
        for (RecordType r : RecordType.values()) {
            BY_CODE.put(r.code, r);
        }
    }

    public int code;

    RecordType(int code) {
        this.code = code;
    }

    public static RecordType[] all() {
        return new RecordType[] {
            ACTIVITY,
            REGISTRATION,
        };
    }

    /**
     * Codes start at 2, so 0 and 1 are not valid here and, like any other unmapped value, return
     * null.
     */
    public static RecordType fromCode(int code) {
        return BY_CODE.get(code);
    }

    public int getCode() { return code; }
}
