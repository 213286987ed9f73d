package app.planning;

import java.util.Objects;

/**
 * Utility class providing a selection of functionality frequently applied on objects.
 */
public final class ObjectUtils {

    /**
     * Returns first when non-null, otherwise second, which must be non-null or a
     * NullPointerException is thrown.
     */
    public final static <T> T firstNonNull(final T first, final T second)  {
        return first == null ? Objects.requireNonNull(second, "defaultObj") : first;
    }
}
