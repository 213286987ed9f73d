/*
 * Names the three scan delivery paths that ScanMethodDetector picks between.
 */
package app.scanner;

/**
 * How this device delivers barcode scans: through the text input only (DEFAULT), the Zebra EMDK
 * barcode service, or DataWedge broadcast intents.
 */
public enum ActivityState {
    DEFAULT,
    EMDK,
    DATAWEDGE_INTENT
}
