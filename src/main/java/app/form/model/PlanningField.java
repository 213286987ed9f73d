/*
 * Lists the fields a planning item can carry, each tied to an integer code, and converts between
 * codes and constants through a lookup table built once at class initialization.
 */
package app.form.model;

import android.util.SparseArray;

/**
 * List of fields associated per planning item.
 */
public enum PlanningField {
    /**
     * CONFIG and UNKNOWN use negative codes, which SparseArray stores like any other key, so
     * fromCode(-1) returns UNKNOWN.
     */
    CONFIG(-2),
    UNKNOWN(-1),
    PLANNING_ID(1),                       // planning ID
    PLANNING_ID_OBC(2),                   // planning ID
    STATUS(3),                               // status
    TIMESTAMP_STATUS_CHANGED(4), // timestamp of last status change
    DISPLAY(5),
    FROM_EXECUTION_TIME(6),
    TO_EXECUTION_TIME(7),
    ORDER(8),                                 // order of planning items
    TYPE(9),                                  // type
    MAXIMUM_DURATION(10),                   // maximum duration applicable
    POS_X(11),
    POS_Y(12),
    START_ACTION_ID(13),
    END_ACTION_ID(14),
    FLAGS(15),
    COMMENT(16),                                  // Misc comment
    STATUS_QP(17),
    ;

    public static SparseArray<PlanningField> BY_CODE = new SparseArray<PlanningField>();

    static {
        // Codes run -2, -1 and 1 to 17 with none repeated, so no put replaces an earlier entry;
        // code 0 is absent and fromCode(0) returns null.
        for (PlanningField l : values()) {
            BY_CODE.put(l.code, l);
        }
    }

    public static PlanningField[] getAllValues() {
        return new PlanningField[]{CONFIG, UNKNOWN, PLANNING_ID, PLANNING_ID_OBC, STATUS, TIMESTAMP_STATUS_CHANGED, DISPLAY, FROM_EXECUTION_TIME, TO_EXECUTION_TIME, ORDER, TYPE, MAXIMUM_DURATION, POS_X, POS_Y, START_ACTION_ID, END_ACTION_ID, FLAGS, COMMENT, STATUS_QP};
    }

    public static PlanningField fromCode(int code) {
        return BY_CODE.get(code);
    }

    public int code;

    PlanningField(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
