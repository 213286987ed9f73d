/*
 * Lists the arithmetic operators with integer codes 1 to 5. A SparseArray, filled once when the
 * class loads, maps each code back to its constant.
 */
package app.form.model;

import android.util.SparseArray;

/**
 * Arithmetic operators.
 */
public enum ArithmeticOperator {
    ADD(0x1),
    SUBTRACT(0x2),
    MULTIPLY(0x3),
    DIVIDE(0x4),
    MODULO(0x5);

    public static SparseArray<ArithmeticOperator> BY_CODE = new SparseArray<>();

    static {
        for (ArithmeticOperator o : ArithmeticOperator.values()) {
            BY_CODE.put(o.code, o);
        }
    }

    public int code;

    ArithmeticOperator(int code) {
        this.code = code;
    }

    public static ArithmeticOperator[] all() {
        return new ArithmeticOperator[] {
            ADD,
            SUBTRACT,
            MULTIPLY,
            DIVIDE,
            MODULO,
        };
    }

    /**
     * A code with no constant, such as 0 or 6, returns null, because SparseArray.get gives null
     * for a missing key.
     */
    public static ArithmeticOperator fromCode(int code) {
        return BY_CODE.get(code);
    }

    public int getCode() { return code; }
}
