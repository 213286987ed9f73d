package planning;

public final class TimeUtils {
    /**
     * Current system time in seconds, offset by {@link Long#MIN_VALUE}.
     */
    public static long currentTimestamp() {
        // Adding Long.MIN_VALUE shifts seconds into the negative range; callers must undo the same
        // offset.
        return System.currentTimeMillis() / 1000L + Long.MIN_VALUE;
    }
}
