/*
 * Sink contract for analytics: track sends single events, and setUserProperty records a named
 * value. Neither returns anything to the caller.
 */
package tracking;

import analytics.AnalyticsEvent;
import analytics.AnalyticsParam;

/**
 * Receives the analytics events of the question path (for example which customers scan
 * barcodes at a place).
 */
public interface DocumentResultCallbacks {
    void track(AnalyticsEvent event);

    /**
     * Sets a property that describes the device or user from now on (for example the connection
     * state).
     */
    void setUserProperty(AnalyticsParam property, String value);
}
