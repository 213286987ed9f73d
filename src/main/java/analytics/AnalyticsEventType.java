package analytics;

/**
 * Kinds of analytics events the app reports.
 */
public enum AnalyticsEventType {
    /** Barcode scanning (setting 201, value 6) is enabled at a place whose question path ends. */
    BARCODE_SCAN_6_IS_ENABLED,
    /** The combined server (push and REST) connection state changed. */
    CONNECTION_STATE_HAS_CHANGED_SERVER,
    /** Server communication was allowed or disallowed (direct or indirect mode). */
    CONNECTION_MODE_HAS_CHANGED
}
