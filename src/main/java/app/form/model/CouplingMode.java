package app.form.model;

import android.util.SparseArray;

/**
 * Mode used to deal with coupling and uncoupling
 */
public enum CouplingMode {

    /**
     * No Coupling mode defined.
     */
    NONE(0),

    /**
     * Indicates that coupling shall be handled manually
     */
    COUPLE_MANUALLY(1),

    /**
     * Indicates that uncoupling shall be handled manually
     */
    UNCOUPLE_MANUALLY(2);

    /**
     * Codes 0 to 2; an unknown code gives null, not NONE.
     */
    public static SparseArray<CouplingMode> BY_CODE = new SparseArray<CouplingMode>();

    static {
        for (CouplingMode l : values()) {
            BY_CODE.put(l.code, l);
        }
    }

    /**
     * Kept in step with the constants by hand.
     */
    public static CouplingMode[] getAllValues() {
        return new CouplingMode[]{NONE, COUPLE_MANUALLY, UNCOUPLE_MANUALLY};
    }

    public static CouplingMode fromCode(int code) {
        return BY_CODE.get(code);
    }

    public int code;

    private CouplingMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
