// Stand-in for the Zebra EMDK for Android (com.symbol.emdk), the SDK of the barcode scanners built
// into Zebra devices; no registry reachable here serves it and no such scanner is present where the
// app is built and tested. Only what app/scanner calls: asking for the manager reports that the
// EMDK service is not available, so the listener is never opened.
package com.symbol.emdk;

import android.content.Context;

import com.symbol.emdk.barcode.BarcodeManager;

public class EMDKManager {

    /** The features the app asks for. */
    public enum FEATURE_TYPE {
        BARCODE
    }

    /** Told when the EMDK service opens (with its manager) or closes. */
    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);

        void onClosed();
    }

    private BarcodeManager barcodeManager;

    private EMDKManager() {
    }

    /** No EMDK service on this device: fails at once and never calls the listener. */
    public static EMDKResults getEMDKManager(Context context, EMDKListener listener) {
        return new EMDKResults(EMDKResults.STATUS_CODE.FAILURE);
    }

    /** The manager of a feature (a BarcodeManager for BARCODE). */
    public synchronized Object getInstance(FEATURE_TYPE featureType) {
        if (barcodeManager == null) {
            barcodeManager = new BarcodeManager();
        }
        return barcodeManager;
    }

    public synchronized void release() {
        barcodeManager = null;
    }
}
