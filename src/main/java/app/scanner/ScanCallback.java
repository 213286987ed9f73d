/*
 * Receiver for decoded barcode text; the EMDK wrapper calls it only with non-empty results.
 */
package app.scanner;

public interface ScanCallback {

    void onScanResult(String code);

}
