/*
 * Lists how many choices a form element requires, with codes 0 to 2. A constant is looked up by
 * its code through a SparseArray built at class load.
 */
package app.form.model;

import android.util.SparseArray;

public enum Cardinality {

    UNDEFINED(0),               // No requirements
    MANDATORY_ONE(1),           // Mandatory choice of one
    MANDATORY_ONE_MULTIPLE_POSSIBLE(2); // Mandatory choice of one, multiple allowed

    public static SparseArray<Cardinality> BY_CODE = new SparseArray<>();

    static {
        for (Cardinality c : Cardinality.values()) {
            BY_CODE.put(c.code, c);
        }
    }

    public final int code;
    Cardinality(final int code) {
        this.code = code;
    }

    /**
     * Builds a fresh array in declaration order on every call, so a caller may change it without
     * affecting the enum.
     */
    public static Cardinality[] all() {
        return new Cardinality[] {
            UNDEFINED,
            MANDATORY_ONE,
            MANDATORY_ONE_MULTIPLE_POSSIBLE,
        };
    }

    /**
     * An unknown code, such as 3 or -1, gives null rather than UNDEFINED, so callers must handle
     * the null.
     */
    public static Cardinality fromCode(final int code) {
        return BY_CODE.get(code);
    }

    public int getCode() { return code; }
}
