/*
 * Immutable value holding a delay in milliseconds, a LocationLevel mode and an optional
 * StopStatus; the no-argument form means zero delay with LocationLevel.NONE.
 */
package app.uievent;

import app.enums.LocationLevel;
import app.enums.StopStatus;

public final class DelayedAction {

    private final long delayMillis;
    private final LocationLevel mode;
    private final StopStatus option;

    public DelayedAction() {
        this(0L, LocationLevel.NONE);
    }

    public DelayedAction(long delayMillis, LocationLevel mode) {
        this.delayMillis = delayMillis;
        this.mode = mode;
        // The one- and two-argument forms leave option null, so getOption callers must handle
        // null.
        option = null;
    }

    public DelayedAction(long delayMillis, LocationLevel mode, StopStatus option) {
        this.delayMillis = delayMillis;
        this.mode = mode;
        this.option = option;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public LocationLevel getMode() {
        return mode;
    }

    public StopStatus getOption() {
        return option;
    }
}
