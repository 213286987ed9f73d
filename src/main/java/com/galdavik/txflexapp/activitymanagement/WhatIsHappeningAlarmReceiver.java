/*
 * Receives the scheduled "what is happening" alarm and, on any broadcast, asks
 * WhatHappensScheduler whether a prompt is allowed. If it is, a popup request with localized text
 * is built as a ScanRecord and handed to PopupHandler. Both collaborators are filled in by the
 * application component in the constructor.
 */
package com.galdavik.txflexapp.activitymanagement;

import app.context.FlexApplication;

import app.uievent.ScanRecord;

import app.barcode.BarcodeRecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.R;

import app.control.WhatHappensScheduler;

import popup.PopupHandler;

public class WhatIsHappeningAlarmReceiver extends BroadcastReceiver {
    public WhatHappensScheduler alarmSettings;

    public PopupHandler alarmNotifier;

    public WhatIsHappeningAlarmReceiver() {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    public void showWhatIsHappeningAlarm() {
        // When the scheduler reports the alarm as not eligible, nothing is shown and nothing is
        // logged.
        if(alarmSettings.isEligible()) {
            String popText = FlexApplication.getAppContext().getString(R.string.what_is_happening_text);
            String labelText = FlexApplication.getAppContext().getString(R.string.what_is_happening_label);
            BarcodeRecord popRecord = new BarcodeRecord(popText, labelText, 1, -1,-1);

            ScanRecord scanRecord = new ScanRecord(popRecord, 1000000L, 255);
            // The fixed index on this record is the only value set after construction; the popup
            // handler receives it together with the record.
            scanRecord.setIndex(1007);

            alarmNotifier.handlePopup(scanRecord);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtility.log(WhatIsHappeningAlarmReceiver.class.getSimpleName(), LogLevel.LOGLEVEL_NORMAL, LogType.UI, "onReceive");

        showWhatIsHappeningAlarm();
    }
}
