/*
 * Shows an alarm popup when this broadcast arrives. The constructor injects the popup handler.
 * onReceive builds a record from two localized strings, wraps it in a queue record with fixed
 * values and an index, and passes it to that handler.
 */
package com.galdavik.txflexapp.questionpath;

import app.context.FlexApplication;

import app.barcode.BarcodeRecord;

import app.uievent.ScanRecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdavik.txflexapp.R;

import javax.inject.Inject;

import popup.PopupHandler;

public final class QuestionPathIncompleteAlarmReceiver extends BroadcastReceiver {

    @Inject
    public PopupHandler alarmNotifier;

    public QuestionPathIncompleteAlarmReceiver() {
        // Injection runs in the constructor, so alarmNotifier is set before the system calls
        // onReceive.
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final BarcodeRecord event =
                new BarcodeRecord(context.getApplicationContext().getString(R.string.title_alarm),
                        context.getApplicationContext().getString(R.string.qp_alarm_info),
                        1, -1L, -1L);

        final ScanRecord popupQueueEvent =
                new ScanRecord(event, 2000000L, 255);
        popupQueueEvent.setIndex(1011);
        alarmNotifier.handlePopup(popupQueueEvent);
    }
}
