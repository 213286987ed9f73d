package analytics;

/**
 * Kinds of analytics events the app reports.
 */
public enum AnalyticsEventType {
    /** Barcode scanning (setting 201, value 6) is enabled at a place whose question path ends. */
    BARCODE_SCAN_6_IS_ENABLED
}
