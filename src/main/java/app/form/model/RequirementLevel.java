/*
 * Defines how many of an action's assignments must be completed, each level carrying an integer
 * code that fromCode resolves back to the constant.
 */
package app.form.model;

import android.util.SparseArray;

/**
 * Represents the requirement level
 */
public enum RequirementLevel {
    /**
     * Assignments are optional.
     */
    OPTIONAL(0),

    /**
     * All assignments are required.
     */
    MANDATORY_ALL(1),

    /**
     * At least one assignment is required.
     */
    MANDATORY_MIN_ONE(2);


    public static SparseArray<RequirementLevel> BY_CODE = new SparseArray<RequirementLevel>();

    static {
        for (RequirementLevel l : values()) {
            BY_CODE.put(l.code, l);
        }
    }


    /**
     * Returns a new array on each call, in the same order as the constants are declared, so a
     * caller may change it without affecting others.
     */
    public static RequirementLevel[] getAllValues() {
        return new RequirementLevel[]{OPTIONAL, MANDATORY_ALL, MANDATORY_MIN_ONE};
    }

    public static RequirementLevel fromCode(int code) {
        return BY_CODE.get(code);
    }

    public final int code;

    RequirementLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
