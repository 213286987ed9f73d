package app.form.model;

import android.util.SparseArray;

public enum ItemViewMode {

    /**
     * Uses -1, which SparseArray accepts as a key, so fromCode(-1) returns NONE.
     */
    NONE(-1),                  // No item view

    SINGLE_ITEM_PLACE(0),      // Select a single place
    SINGLE_ITEM_JOB(1),        // Select a single job
    SINGLE_ITEM_PRODUCT(2),    // Select a single product

    /**
     * Code 3 is unused, so fromCode(3) returns null. Single-item modes use codes 0 to 2 and
     * landing-page modes use 4 to 6.
     */
    LANDING_PAGE_PLACE(4),     // Pick-list of places
    LANDING_PAGE_JOB(5),       // Pick-list of jobs
    LANDING_PAGE_PRODUCT(6);   // Pick-list of products

    public static SparseArray<ItemViewMode> BY_CODE = new SparseArray<>();

    static {
        for (ItemViewMode i : ItemViewMode.values()) {
            BY_CODE.put(i.code, i);
        }
    }

    public final int code;

    private ItemViewMode(final int code) {
        this.code = code;
    }

    public static ItemViewMode[] all() {
        return new ItemViewMode[] {
            NONE,
            SINGLE_ITEM_PLACE,
            SINGLE_ITEM_JOB,
            SINGLE_ITEM_PRODUCT,
            LANDING_PAGE_PLACE,
            LANDING_PAGE_JOB,
            LANDING_PAGE_PRODUCT,
        };
    }

    public static ItemViewMode fromCode(final int code) {
        // Returns null for unmapped codes such as 3 or 7.
        return BY_CODE.get(code);
    }

    public int getCode() { return code; }
}
