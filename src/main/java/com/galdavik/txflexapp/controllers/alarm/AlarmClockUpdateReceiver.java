/*
 * Runs the app's alarm sync through AppInitializer when an alarm-related broadcast arrives.
 */
package com.galdavik.txflexapp.controllers.alarm;

import app.context.FlexApplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.control.AppInitializer;

import javax.inject.Inject;

/**
 * Broadcast receiver for the "NEXT_ALARM_CLOCK_CHANGED" and "ACTION_FLEX_ALARM_EXPIRED_CHECK_EVENT"
 * intent actions. On either of them the alarms are synced.
 */
public class AlarmClockUpdateReceiver  extends BroadcastReceiver {

    @Inject
    public AppInitializer alarmClockSync;

    /**
     * Fields are injected here, so alarmClockSync is set before onReceive can run.
     */
    public AlarmClockUpdateReceiver() {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null intent is ignored. Actions are matched by substring, so any action that contains
        // either text triggers the sync.
        if((intent != null) && ((intent.getAction().contains("NEXT_ALARM_CLOCK_CHANGED"))||
                (intent.getAction().contains("ACTION_FLEX_ALARM_EXPIRED_CHECK_EVENT")))){
            alarmClockSync.initialize(context);
        }
    }
}
