/*
 * Reacts to a geofence planning alarm broadcast. The constructor has the application component
 * inject the planner and the popup handler, so both are set before onReceive runs. Only when the
 * planner accepts the context does it fetch the triggered event. A record goes to the popup
 * handler, while a null result stops the alarm; an ineligible context leaves everything untouched.
 */
package com.galdavik.txflexapp.receivers;

import app.context.FlexApplication;
import app.barcode.BarcodeRecord;
import app.control.GeofencePlanning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdavik.txflexapp.logging.Log;

import popup.PopupHandler;

public class GeofencePlanningAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "GeofencePlanningAlarmReceiver";

    public GeofencePlanning geofencePlanner;
    public PopupHandler geofenceAlarmHandler;

    public GeofencePlanningAlarmReceiver() {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive()");

        //don't bother processing anything if we don't have an active planning
        if (geofencePlanner.isEligibleForContext(context)) {
            //show the alarm that was triggered
            BarcodeRecord rcd = geofencePlanner.getGeofenceEvent(context);
            if (rcd != null) {
                geofenceAlarmHandler.handleNewPopup(rcd);
            } else {
                //nothing triggered, stop the alarms
                geofencePlanner.stopAlarm(context);
            }

        }

    }
}
