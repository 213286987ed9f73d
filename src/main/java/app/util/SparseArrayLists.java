/*
 * Helpers that accept null: toList copies SparseArray values into a new ArrayList, and sameContent
 * compares two arrays element by element with equals.
 */
package app.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small helpers for SparseArray values and plain arrays.
 */
public final class SparseArrayLists {

    private SparseArrayLists() {
    }

    /** The values in ascending key order; a null array gives an empty list. */
    public static <T> List<T> toList(SparseArray<T> sparseArray) {
        // Sized up front so the loop adds without resizing; e.g. keys 7, 2, 5 come out as the
        // values of 2, 5 and 7, since valueAt follows key order.
        List<T> list = new ArrayList<>(sparseArray == null ? 0 : sparseArray.size());
        if (sparseArray != null) {
            for (int i = 0; i < sparseArray.size(); i++) {
                list.add(sparseArray.valueAt(i));
            }
        }
        return list;
    }

    /** True when both arrays hold equal elements in the same order (two nulls count as equal). */
    public static boolean sameContent(Object[] left, Object[] right) {
        return Arrays.equals(left, right);
    }
}
