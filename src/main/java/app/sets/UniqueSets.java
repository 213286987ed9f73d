/*
 * Copies an array into an unmodifiable set and fails on null or repeated elements instead of
 * silently dropping them.
 */
package app.sets;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class UniqueSets {

    public static Set<Object> fromArray(Object[] elements) {
        final HashSet<Object> modifiableSet = new HashSet<>(elements.length);

        for (final Object element : elements) {
            Objects.requireNonNull(element);
            // add returns false for an element equal to one already present, so {"a","b","a"}
            // fails at the third entry with "duplicate element: a".
            if (!modifiableSet.add(element)) {
                throw new IllegalArgumentException("duplicate element: " + element);
            }
        }

        return Collections.unmodifiableSet(modifiableSet);
    }
}
