// Stand-in for the Zebra EMDK for Android (com.symbol.emdk), the SDK of the barcode scanners built
// into Zebra devices; no registry reachable here serves it and no such scanner is present where the
// app is built and tested. The barcodes read by one press of the trigger.
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.List;

public class ScanDataCollection {

    /** One barcode read: its text and its kind. */
    public static class ScanData {
        private final String data;

        private final String labelType;

        ScanData(String data, String labelType) {
            this.data = data;
            this.labelType = labelType;
        }

        public String getData() {
            return data;
        }

        public String getLabelType() {
            return labelType;
        }
    }

    private final ScannerResults result;

    private final ArrayList<ScanData> scanData;

    ScanDataCollection(ScannerResults result, List<ScanData> scanData) {
        this.result = result;
        this.scanData = new ArrayList<>(scanData);
    }

    public ScannerResults getResult() {
        return result;
    }

    public ArrayList<ScanData> getScanData() {
        return scanData;
    }
}
