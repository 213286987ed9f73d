/*
 * Rate-limits clicks per ClickTimestamp: a static check compares elapsed realtime with the last
 * accepted click and updates it only when accepting.
 */
package click;

import android.os.SystemClock;

/**
 * Drops a click that comes too soon after the last accepted one, so a double tap does not fire a
 * listener twice.
 */
public final class ClickGuard {

    private static final long MIN_CLICK_INTERVAL_MILLIS = 1000;

    private ClickGuard() {
    }

    /**
     * True, and the timestamp moves to now, when the last accepted click is at least a second ago.
     */
    public static boolean isAllowed(ClickTimestamp lastClickTime) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click yet; after a click accepted at 5000 ms, one at 5800 ms is dropped
        // and one at 6000 ms passes.
        if (lastClickTime.lastClickMillis != 0 && now - lastClickTime.lastClickMillis < MIN_CLICK_INTERVAL_MILLIS) {
            return false;
        }
        lastClickTime.lastClickMillis = now;
        return true;
    }
}
