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
    CONNECTION_MODE_HAS_CHANGED,
    /** A precomputed route is to be navigated but its route file is missing. */
    PRECOMPUTED_ROUTE_FILE_MISSING,
    /** The navigation app could not load a precomputed route; the waypoints are navigated instead. */
    PRECOMPUTED_ROUTE_FALLBACK_TO_NORMAL,
    /** The connection state of the on-board computer link changed. */
    CONNECTION_STATE_HAS_CHANGED_OBC,
    /** The on-board computer link went from connected to not connected. */
    UNCONNECTED,
    /** The on-board computer link became connected. */
    CONNECTED,
    /** A pairing barcode was handled; the result code is given. */
    SETUP_COMMUNICATION,
    /** A Bluetooth device connected (ACL). */
    BTA_ACL_CONNECTED,
    /** A Bluetooth device disconnected (ACL). */
    BTA_ACL_DISCONNECTED,
    /** A Bluetooth broadcast the app does not handle. */
    BTA_UNHANDLED_ACTION,
    /** A custom command barcode was scanned on the pairing screen. */
    BARCODE_CUSTOM_COMMAND,
    /** A barcode was scanned on the pairing screen. */
    BARCODE_SCANNED,
    /**
     * A started planned activity was confirmed with a stored start time other than its selection
     * time, or with none stored.
     */
    ACTION_TIMESTAMPS_CASE,
    /** A started planned activity was confirmed while no activity is current. */
    ACTION_NULL_ACTIVITY_CASE
}
