/*
 * Shared constant that sets minutes as the time unit for timeout values.
 */
package app.logging.observables;

import java.util.concurrent.TimeUnit;

public final class TimeoutDefaults {
    public static final TimeUnit TIMEOUT_UNIT = TimeUnit.MINUTES;
}
