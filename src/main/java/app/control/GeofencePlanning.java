package app.control;

import android.content.Context;
import android.content.Intent;

import app.barcode.BarcodeRecord;

public interface GeofencePlanning {

    void start(Context context);
    void stop(Context context);
    boolean isInstalled(Context context);
    long getLastRunMillis(Context context);

    boolean canHandle(BarcodeRecord barcodeRecord);
    BarcodeRecord loadSettings(Context context);
    /**
     * Unlike start, stop and loadSettings, saving settings takes no Context argument.
     */
    void saveSettings(BarcodeRecord barcodeRecord);

    Intent createIntent();
}
