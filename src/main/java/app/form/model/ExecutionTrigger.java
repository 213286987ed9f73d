/*
 * Maps each trigger constant to a fixed integer code and back, using a code-keyed lookup that is
 * filled once when the enum class initializes.
 */
package app.form.model;

import android.util.SparseArray;

/**
 * Indicates when (should) a Form be triggered
 */
public enum ExecutionTrigger {

    IMMEDIATELY(1),

    UPON_FINISHING_QP(2);

    public static SparseArray<ExecutionTrigger> BY_CODE = new SparseArray<ExecutionTrigger>();

    static {
        for (ExecutionTrigger l : values()) {
            BY_CODE.put(l.code, l);
        }
    }

    public static ExecutionTrigger[] getAllValues() {
        return new ExecutionTrigger[]{IMMEDIATELY, UPON_FINISHING_QP};
    }

    /**
     * Only codes 1 and 2 are mapped; any other code, including 0, gets null from the SparseArray.
     */
    public static ExecutionTrigger fromCode(int code) {
        return BY_CODE.get(code);
    }

    public int code;

    private ExecutionTrigger(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
