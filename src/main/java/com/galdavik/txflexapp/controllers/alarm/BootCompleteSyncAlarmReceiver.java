/*
 * On boot, schedules the hourly alarm sync, records the app context, and relaunches the app when
 * the config allows it.
 */
package com.galdavik.txflexapp.controllers.alarm;

import app.util.Utility;

import app.context.FlexApplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdavik.txflexapp.logging.Log;

import app.control.AndroidAppsController;

public class BootCompleteSyncAlarmReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("BootComplete", "BootCompleteSyncAlarmReceiverReceived");
        // Runs before the config check, so the alarm sync is scheduled on every boot.
        AlarmClockSyncService.scheduleAlarm(context);
        FlexApplication.setAppContext(context);

        // Only a value of exactly 1 triggers the relaunch; any other value read here skips it.
        int autoLaunchFlag = Utility.getConfigInt("general", 7);
        Log.d("BootComplete", "GENERAL_REBOOT_AUTO_LAUNCH_TX_FLEX = "+autoLaunchFlag+" (0 - Disabled(default), 1 - Enabled)");
        if (autoLaunchFlag == 1){
            AndroidAppsController.launchAppOnRestart(context);
            Log.i("BootComplete", "BootCompleteSyncAlarmReceiver End ");

        }
    }
}
