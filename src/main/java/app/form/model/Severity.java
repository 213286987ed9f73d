/*
 * Three message severity levels whose codes rise from 1 for info to 3 for critical. A SparseArray
 * maps each code back to its level.
 */
package app.form.model;

import android.util.SparseArray;

/**
 * Message severity levels.
 *
 */
public enum Severity {
    INFO(1),
    WARNING(2),
    CRITICAL(3);

    public static SparseArray<Severity> BY_CODE = new SparseArray<>();

    static {
        for (Severity s : Severity.values()) {
            BY_CODE.put(s.code, s);
        }
    }

    public int code;

    Severity(int code) {
        this.code = code;
    }

    public static Severity[] all() {
        return new Severity[] {
            INFO,
            WARNING,
            CRITICAL,
        };
    }

    /**
     * Returns null for 0 or anything above 3, with no fallback level.
     */
    public static Severity fromCode(int code) {
        return BY_CODE.get(code);
    }

    public int getCode() { return code; }
}
