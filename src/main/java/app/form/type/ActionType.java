package app.form.type;

import android.util.SparseArray;

/**
 * A type-safe enum that is used for action executions that needs to be handled by the platform.
 */
public enum ActionType {

    /**
     * Indicates that a delayed text message needs to be handled.
     */
    DELAYED_TEXT_MESSAGE(0),

    /**
     * Indicates that next QP will be set and needs to be executed.
     */
    SET_NEXT_QP(1),

    /**
     * Indicates that the planning needs to be set finished
     */
    FINISH_PLANNING(2),

    /**
     * Indicates that documents need to be sent
     */
    SEND_DOCS(3),

    /**
     * Indicates that the next QP needs to be performed
     */
    NEXT_QP(4),

    /**
     * Indicates that the platform needs to go to the next view.
     */
    SET_NEXT_VIEW(5),

    /**
     * Indicates that platform needs to copy the buffer to the planning.
     */
    COPY_BUFFER_TO_PLANNING(6),

    /**
     * Indicates that an eCMR entry needs to be handled.
     */
    ECMR_ENTRY(7),

    /**
     * Indicates that the signature needs to be sent
     */
    SEND_SIGNATURE(8);

    /**
     * Maps each numeric code to its action, built once at class load. Each code must be unique, or
     * an earlier entry is overwritten.
     */
    public static SparseArray<ActionType> BY_CODE = new SparseArray<>();

    static {
        for (ActionType type : ActionType.values()) {
            BY_CODE.put(type.getCode(), type);
        }
    }

    public int code;
    ActionType(int code) {
        this.code = code;
    }

    /**
     * Must be kept in step with the declared constants; it is a separate list and is not built
     * from values().
     */
    public static ActionType[] allValues()
    {
        return new ActionType[] { DELAYED_TEXT_MESSAGE, SET_NEXT_QP, FINISH_PLANNING, SEND_DOCS,
                NEXT_QP, SET_NEXT_VIEW, COPY_BUFFER_TO_PLANNING, ECMR_ENTRY, SEND_SIGNATURE};
    }

    /**
     * Returns null when no action has the given code.
     */
    public static ActionType fromCode(int type) {
        return BY_CODE.get(type);
    }

    public int getCode() {
        return code;
    }
}
