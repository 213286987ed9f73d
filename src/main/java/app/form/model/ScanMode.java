/*
 * Three scan modes with codes 0 to 2, each resolvable from its code through a SparseArray built at
 * class load.
 */
package app.form.model;

import android.util.SparseArray;

public enum ScanMode {
    SINGLE_SCAN_VISIBLE(0),
    SINGLE_SCAN_HIDDEN(1),
    MULTIPLE_SCAN(2);

    public static SparseArray<ScanMode> BY_CODE = new SparseArray<>();

    static {
        for (ScanMode s : ScanMode.values()) {
            BY_CODE.put(s.code, s);
        }
    }

    public int code;

    ScanMode(int code) {
        this.code = code;
    }

    public static ScanMode[] all() {
        return new ScanMode[] {
            SINGLE_SCAN_VISIBLE,
            SINGLE_SCAN_HIDDEN,
            MULTIPLE_SCAN,
        };
    }

    /**
     * Only 0, 1 and 2 map to a mode; any other code returns null.
     */
    public static ScanMode fromCode(int code) {
        return BY_CODE.get(code);
    }

    public int getCode() { return code; }
}
