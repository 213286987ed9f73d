/*
 * Computes retry delays of 2^(attempt+1) seconds, capped at 300 seconds.
 */
package app.util;

public final class RetryBackoff {
    private static final int BACKOFF_MAX_SECONDS = 300;

    public static long getBackoffMillis(int attempt) {
        return getBackoffSeconds(attempt) * 1000;
    }

    public static long getBackoffSeconds(int attempt) {
        // Attempt 0 gives 2 s and attempt 3 gives 16 s; attempt 8 gives 512, so 300 is returned.
        long seconds = (long) Math.pow(2.0d, attempt + 1.0d);
        return (long) BACKOFF_MAX_SECONDS < seconds ? (long) BACKOFF_MAX_SECONDS : seconds;
    }
}
