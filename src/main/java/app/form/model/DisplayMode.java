package app.form.model;

import android.util.SparseArray;

/**
 * Represents the display mode
 */
public enum DisplayMode {

    /**
     * Show it on the planning item as title
     */
    TITLE(1),

    /**
     * Show it on the planning item as a popup
     */
    POPUP(2),

    /**
     * Show it on the planning item as title and as popup
     */
    TITLE_AND_POPUP(3);

    /**
     * Codes start at 1, so 0 is not a valid display mode and gives null.
     */
    public static SparseArray<DisplayMode> BY_CODE = new SparseArray<DisplayMode>();

    static {
        for (DisplayMode l : values()) {
            BY_CODE.put(l.code, l);
        }
    }

    /**
     * Kept in step with the constants by hand.
     */
    public static DisplayMode[] getAllValues() {
        return new DisplayMode[]{TITLE, POPUP, TITLE_AND_POPUP};
    }

    public static DisplayMode fromCode(int code) {
        return BY_CODE.get(code);
    }

    public int code;

    private DisplayMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
