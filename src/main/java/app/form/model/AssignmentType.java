package app.form.model;

import android.util.SparseArray;

/**
 * The type of assignments that are linked to an action.
 */
public enum AssignmentType {

    /**
     * Undefined
     */
    UNASSIGNED(0),

    /**
     * Anomaly
     */
    ANOMALY(1),

    /**
     * Pallet linked
     */
    PALLET(2),

    /**
     * Opinion
     */
    OPINION(3),

    /**
     * Mandatory choice between yes or no.
     */
    YES_NO_CHOICE(4),

    /**
     * When an action has extra information to be filled in.
     */
    EXTRA_INFO(5),

    /**
     * When an action has one or more possible Docs to scan linked.
     */
    DOC_SCANNER(6);


    /**
     * Lookup by wire code; if two constants shared a code, the later one in declaration order
     * would win the put.
     */
    public static SparseArray<AssignmentType> BY_CODE = new SparseArray<AssignmentType>();

    static {
        for (AssignmentType l : values()) {
            BY_CODE.put(l.code, l);
        }
    }


    /**
     * A new assignment type must be added to this array too, or it is left out of getAllValues.
     */
    public static AssignmentType[] getAllValues() {
        return new AssignmentType[]{UNASSIGNED, ANOMALY, PALLET, OPINION, YES_NO_CHOICE, EXTRA_INFO, DOC_SCANNER};
    }

    /**
     * Returns null for codes outside 0 to 6 rather than UNASSIGNED.
     */
    public static AssignmentType fromCode(int code) {
        return BY_CODE.get(code);
    }

    public final int code;

    AssignmentType(int code) {
        this.code = code;
    }


    public int getCode() {
        return code;
    }
}
