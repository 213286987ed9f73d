/*
 * Small helpers that copy a LongSparseArray into a list and compare two lists by membership.
 */
package app.util;

import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CollectionUtils {
    /**
     * A null array gives an immutable empty list; otherwise the values are copied in index order.
     */
    public static <C> List<C> toList(LongSparseArray<C> sparseArray) {
        if (sparseArray == null) {
            return Collections.emptyList();
        }
        List<C> resultList = new ArrayList<>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            resultList.add(sparseArray.valueAt(i));
        }
        return resultList;
    }

    /**
     * True when sizes match and every right element is in left's set, so counts of duplicates are
     * ignored: [a,a,b] and [a,b,b] give true.
     */
    public static <T> boolean hasSameElements(List<T> left, List<T> right) {
        if (null == left && null == right) {
            return true;
        } else if (null == left || null == right) {
            return false;
        } else {
            final Set<T> leftSet = new HashSet<>(left);
            return left.size() == right.size() && leftSet.containsAll(right);
        }
    }

}
