/*
 * Three stop behaviours with codes 0 to 2, each resolvable from its code through a SparseArray
 * filled from values() at class load.
 */
package app.form.model;

import android.util.SparseArray;

/**
 * Stop behaviour.
 *
 */
public enum StopPolicy {
    NOT_SUPPORTED(0x0),
    STOP_ONLY_IF_NO_PLACES(0x1),
    PAUSE_AND_STOP_IF_NO_PLACES(0x2);

    public static SparseArray<StopPolicy> BY_CODE = new SparseArray<>();

    static {
        for (StopPolicy t : StopPolicy.values()) {
            BY_CODE.put(t.code, t);
        }
    }

    public final int code;

    StopPolicy(final int code) {
        this.code = code;
    }

    public static StopPolicy[] all() {
        return new StopPolicy[] {
            NOT_SUPPORTED,
            STOP_ONLY_IF_NO_PLACES,
            PAUSE_AND_STOP_IF_NO_PLACES,
        };
    }

    /**
     * This enum has no getCode or all, so read the final code field directly. An unmapped code
     * returns null.
     */
    public static StopPolicy fromCode(final int code) {
        return BY_CODE.get(code);
    }
}
