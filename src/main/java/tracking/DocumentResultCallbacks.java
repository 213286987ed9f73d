package tracking;

import analytics.AnalyticsEvent;

/**
 * Receives the analytics events of the question path (for example which customers scan
 * barcodes at a place).
 */
public interface DocumentResultCallbacks {
    void track(AnalyticsEvent event);
}
