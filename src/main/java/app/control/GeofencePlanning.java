package app.control;

import android.content.Context;
import android.content.Intent;

import app.barcode.BarcodeRecord;

public interface GeofencePlanning {

    boolean isEligibleForContext(Context context);
    boolean isEligibleForPopup(BarcodeRecord barcodeRecord);

    void startAlarm(Context context);
    void stopAlarm(Context context);
    long getGeofencePlaceId(Context context);

    BarcodeRecord getGeofenceEvent(Context context);
    /**
     * Unlike the alarm methods and getGeofenceEvent, storing the event takes no Context argument.
     */
    void setGeofenceEvent(BarcodeRecord barcodeRecord);

    Intent createPlanningOverviewIntent();
}
