package analytics;

/**
 * Names of the values an analytics event carries.
 */
public enum AnalyticsParam {
    CUSTOMER_ID
}
