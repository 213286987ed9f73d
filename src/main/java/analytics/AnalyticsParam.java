package analytics;

/**
 * Names of the values an analytics event carries.
 */
public enum AnalyticsParam {
    CUSTOMER_ID,
    CONNECTION_STATE,
    OLD_CONNECTION_MODE,
    NEW_CONNECTION_MODE,
    FROM_SHARED_PREFS,
    ROUTE_ID,
    ROUTE_NAME,
    BLUETOOTH_DEVICE_TYPE,
    BLUETOOTH_DEVICE_STATE,
    RESULT,
    SETUP_TYPE,
    IMEI_SKY,
    CONNECTION_MODE,
    COMMAND_NAME,
    BARCODE,
    SCAN_TYPE,
    IMEI_OBC
}
