/*
 * Builds an unmodifiable four-element set through UniqueSets.fromArray, so nulls and duplicates
 * are rejected.
 */
package app.sets;

import java.util.Set;

public final class ImmutableSets {

    public static <T> Set<T> of(T element1, T element2, T element3, T element4) {
        // noinspection unchecked,RedundantCast
        return (Set<T>) UniqueSets.fromArray(new Object[]{element1, element2, element3, element4});
    }
}
