// Stand-in for the Zebra EMDK for Android (com.symbol.emdk), the SDK of the barcode scanners built
// into Zebra devices; no registry reachable here serves it and no such scanner is present where the
// app is built and tested. The outcome of a scan.
package com.symbol.emdk.barcode;

public enum ScannerResults {
    SUCCESS,
    UNDEFINED
}
