/*
 * Maps four font style constants to codes 1 to 4 and back again. BY_CODE is filled from values()
 * when the enum class initialises.
 */
package app.form.model;

import android.util.SparseArray;

/**
 * Font style codes.
 *
 */
public enum FontStyle {

    REGULAR(0x1),
    BOLD(0x2),
    UNDERLINE(0x3),
    BOLD_AND_UNDERLINE(0x4);

    public static SparseArray<FontStyle> BY_CODE = new SparseArray<>();

    static {
        for (FontStyle f : FontStyle.values()) {
            BY_CODE.put(f.code, f);
        }
    }

    public int code;

    FontStyle(int code) {
        this.code = code;
    }

    public static FontStyle[] all() {
        return new FontStyle[] {
            REGULAR,
            BOLD,
            UNDERLINE,
            BOLD_AND_UNDERLINE,
        };
    }

    /**
     * Code 0 or 5 has no entry and yields null, with no default style put in its place.
     */
    public static FontStyle fromCode(int code) {
        return BY_CODE.get(code);
    }

    public int getCode() { return code; }
}
