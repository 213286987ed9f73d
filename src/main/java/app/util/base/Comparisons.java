/*
 * Static helpers for three-way comparison of ints and longs, null-tolerant equality, and argument
 * checks that return their input for chaining. Also holds an identity function for RxJava's
 * Function interface.
 */
package app.util.base;

import io.reactivex.functions.Function;

public final class Comparisons {
    /**
     * Uses explicit comparisons instead of subtraction, so Integer.MIN_VALUE against 1 gives -1
     * rather than an overflowed positive value.
     */
    public static int compareInts(int a, int b) {
        if (a < b) {
            return -1;
        } else if (a > b) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int compareLongs(long a, long b) {
        if (a < b) {
            return -1;
        } else if (a > b) {
            return 1;
        } else {
            return 0;
        }
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    public static boolean equalOrBothNull(Object a, Object b) {
        // a == b covers both-null and same-instance cases. Otherwise a non-null a decides through
        // equals, so a null a with a non-null b gives false.
        return a == b || (a != null && a.equals(b));
    }

    public static int requirePositive(int value, String valueName) {
        // Zero is rejected too: requirePositive(0, "count") throws "count > 0 required but it was
        // 0".
        if (value <= 0) {
            throw new IllegalArgumentException(
                valueName + " > 0 required but it was " + value);
        }
        return value;
    }

    public static final class IdentityFunction implements Function<Object,Object> {
        @Override
        public Object apply(Object o) {
            return o;
        }
    }
    public static final Function<Object,Object> IDENTITY = new IdentityFunction();
}
