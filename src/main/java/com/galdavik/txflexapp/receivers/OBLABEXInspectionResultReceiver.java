/*
 * Processes broadcasts carrying inspection extras. It reads the event status and an optional truck
 * inspection id, records a timestamp when the status is an uploaded state, and builds an
 * InspectionResult. Only when the launcher yields a non-empty feedback message for the status does
 * it show a toast and call handleInspectionResult. That method writes "false" to the mandatory
 * block screen preference for uploaded states and reports any recognized state through the
 * injected EventReporter.
 */
package com.galdavik.txflexapp.receivers;

import app.context.FlexApplication;
import app.model.InspectionResult;
import app.settings.InspectionStateNames;
import app.util.ToastUtility;
import app.util.Utility;
import app.oblabex.inspection.OblabexInspectionLauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import inspection.EventReporter;

public class OBLABEXInspectionResultReceiver extends BroadcastReceiver {

    private static final String TAG = "OBLABEXInspectionResultReceiver";

    public EventReporter inspectionHandler;

    public OBLABEXInspectionResultReceiver() {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "OBLABEXInspectionResultReceiver start");
        Bundle extras = intent.getExtras();

        if (extras != null) {

            String status = extras.getString("com.oblabex-auto.inspection.extra.EVENT");
            String inspectionId = null;
            if (extras.containsKey("com.oblabex-auto.inspection.extra.TRUCK_INSPECTION_ID")) {
                // The id is read as a Serializable and converted with toString; when the key is
                // absent it stays null and the result carries a null id.
                inspectionId = extras.getSerializable("com.oblabex-auto.inspection.extra.TRUCK_INSPECTION_ID").toString();
            }
            if (InspectionStateNames.uploadedStates.contains(status)) {
                // The timestamp is written before the feedback check, so it is stored even when no
                // message follows.
                SharedPreferencesWrapper.getInstance(context).writeLong("KEY_INSPECTION_TIMESTAMP", Utility.currentUtcMillis());
            }

            InspectionResult result = new InspectionResult(inspectionId, status);

            Log.d(TAG, result.toString());

            String message = OblabexInspectionLauncher.getFeedbackMessage(context, status);

            // A status with no feedback message gets no toast and never reaches
            // handleInspectionResult, so neither the preference write there nor the event report
            // happens for it.
            if(!TextUtils.isEmpty(message)) {
                ToastUtility.showToastText(context, message);
                handleInspectionResult(result);
            }

        }
        Log.d(TAG, "OBLABEXInspectionResultReceiver end");
    }

    public final void handleInspectionResult(InspectionResult result) {

        if (InspectionStateNames.uploadedStates.contains(result.inspectionStatus)) {
            SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("MANDATORY_BLOCK_SCREEN", "false");
        }
        if (InspectionStateNames.allStates.contains(result.inspectionStatus)) {
            inspectionHandler.sendEvent(result.inspectionId, result.inspectionStatus);
        }
    }
}
