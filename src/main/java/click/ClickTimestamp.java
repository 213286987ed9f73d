package click;

/**
 * The time of the last click that ClickGuard let through, one per screen.
 */
public final class ClickTimestamp {

    /**
     * SystemClock.elapsedRealtime() of the last accepted click; 0 before the first.
     */
    long lastClickMillis;
}
