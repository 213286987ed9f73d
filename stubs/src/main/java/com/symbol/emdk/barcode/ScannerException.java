// Stand-in for the Zebra EMDK for Android (com.symbol.emdk), the SDK of the barcode scanners built
// into Zebra devices; no registry reachable here serves it and no such scanner is present where the
// app is built and tested. Thrown by scanner operations.
package com.symbol.emdk.barcode;

public class ScannerException extends Exception {

    public ScannerException(String message) {
        super(message);
    }
}
