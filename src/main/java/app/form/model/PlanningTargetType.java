/*
 * Names the kinds of object a planning entry can point at and maps each to an integer code, using
 * a code-keyed lookup filled once at class initialization.
 */
package app.form.model;

import android.util.SparseArray;

public enum PlanningTargetType {

    /**
     * Undefined
     */
    UNDEFINED(0),

    /**
     * Trip target
     */
    TRIP(1),

    /**
     * Place target
     */
    PLACE(2),

    /**
     * Job target
     */
    JOB(3),

    /**
     * Product target
     */
    PRODUCT(4);

    public static SparseArray<PlanningTargetType> BY_CODE = new SparseArray<PlanningTargetType>();

    static {
        for (PlanningTargetType l : values()) {
            BY_CODE.put(l.code, l);
        }
    }


    public static PlanningTargetType[] getAllValues() {
        return new PlanningTargetType[]{UNDEFINED, TRIP, PLACE, JOB, PRODUCT};
    }

    /**
     * Codes 0 to 4 are mapped; a code outside that range yields null, not UNDEFINED.
     */
    public static PlanningTargetType fromCode(int code) {
        return BY_CODE.get(code);
    }

    public final int code;

    PlanningTargetType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
