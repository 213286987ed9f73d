/*
 * Two input kinds, alphanumeric with code 0 and numeric with code 1. Each can be resolved from its
 * code through BY_CODE.
 */
package app.form.model;

import android.util.SparseArray;

public enum InputType {
    ALPHANUMERIC(0x0),
    NUMERIC(0x1);

    public static SparseArray<InputType> BY_CODE = new SparseArray<>();

    static {
        for (InputType t : InputType.values()) {
            BY_CODE.put(t.code, t);
        }
    }

    public int code;

    InputType(int code) {
        this.code = code;
    }

    public static InputType[] all() {
        return new InputType[] {
            ALPHANUMERIC,
            NUMERIC,
        };
    }

    /**
     * Any code other than 0 or 1 returns null, so an unknown code is not treated as alphanumeric.
     */
    public static InputType fromCode(int code) {
        return BY_CODE.get(code);
    }

    public int getCode() { return code; }
}
