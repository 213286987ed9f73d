/*
 * Enumerates six comparison operators with codes 1 to 6. Each code resolves back to its operator
 * through a SparseArray filled in the static initializer from values().
 */
package app.form.model;

import android.util.SparseArray;

/**
 * Comparison operators.
 *
 */
public enum ComparisonOperator {

    GREATER_THAN_OR_EQUAL_TO(0x1),
    GREATER_THAN(0x2),
    LESS_THAN_OR_EQUAL_TO(0x3),
    LESS_THAN(0x4),
    EQUAL_TO(0x5),
    NOT_EQUAL_TO(0x6);

    public static SparseArray<ComparisonOperator> BY_CODE = new SparseArray<>();

    static {
        for (ComparisonOperator c : ComparisonOperator.values()) {
            BY_CODE.put(c.code, c);
        }
    }

    public int code;

    ComparisonOperator(int code) {
        this.code = code;
    }

    /**
     * Builds a new array on every call, in the same order as codes 1 through 6.
     */
    public static ComparisonOperator[] all() {
        return new ComparisonOperator[] {
            GREATER_THAN_OR_EQUAL_TO,
            GREATER_THAN,
            LESS_THAN_OR_EQUAL_TO,
            LESS_THAN,
            EQUAL_TO,
            NOT_EQUAL_TO,
        };
    }

    /**
     * Returns null for any code outside 1 to 6, including 0.
     */
    public static ComparisonOperator fromCode(int code) {
        return BY_CODE.get(code);
    }

    public int getCode() { return code; }
}
