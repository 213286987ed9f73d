/*
 * Keeps the app in step with the alarm clock by running on an hourly repeating system alarm.
 * scheduleAlarm registers a PendingIntent that starts this service. Each start reads the
 * key_alarm_pending preference: when it is exactly "true", the alarm store is refreshed if alarms
 * are enabled; otherwise stopAlarmService cancels the repeating alarm and stops the service.
 * Scheduling and cancelling build equal PendingIntents, with request code 0 and the same target,
 * so the cancel matches what was scheduled.
 */
package com.galdavik.txflexapp.controllers.alarm;

import app.util.AlarmUtils;

import app.context.FlexApplication;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.alarm.AlarmStore;
import app.alarm.AlarmClockController;

import java.util.Calendar;

public class AlarmClockSyncService extends Service {

    /**
     * Calling this more than once leaves a single schedule, because any matching pending alarm is
     * cancelled before the new one is set. The first run is due at once and then repeats every
     * 3,600,000 ms (one hour), waking the device.
     */
    public static void scheduleAlarm(final Context context)
    {
        Calendar calendar = Calendar.getInstance(); // calendar instance

        // create an Intent and set the class which will execute when Alarm triggers, here we have
        // given AlarmClockSyncService in the Intent
        Intent intentAlarm = new Intent(context, AlarmClockSyncService.class);
        //create a PendingIntent

        final PendingIntent pendingIntent = PendingIntent.getService(context, 0, intentAlarm, AlarmUtils.adjustPendingIntentFlags(0));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        // repeat every hour, starting now
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                60 * 60 * 1000,
                pendingIntent);

        Log.d("AlarmClockSyncService", "ALARM_CLOCK_LOG: scheduleAlarm, called ");

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a plain Binder, which exposes no methods to bound clients.
        return new Binder();
    }

    public void stopAlarmService() {
        // Create Intent
        final Intent mIntent = new Intent(getApplicationContext(), AlarmClockSyncService.class);
        // Use the same Intent on which the alarm was started, plus the same flags
        PendingIntent mPendingIntent = PendingIntent.getService(getApplicationContext(), 0, mIntent, AlarmUtils.adjustPendingIntentFlags(0));

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(mPendingIntent);
        Log.d("AlarmClockSyncService", "ALARM_CLOCK_LOG: stopAlarmService, canceled Scheduled service calls ");
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AlarmStore alarmStore = new AlarmClockController();
        // A missing key reads as "false", so the service stops unless the flag has been written as
        // exactly "true".
        String state = SharedPreferencesWrapper.getInstance(getApplicationContext()).readString("key_alarm_pending", "false");

        if (state != null && state.equals("true")) {
            // Sync with the alarm clock app only if the alarm store is available
            if(alarmStore.isAlarmEnabled()){
                // Sets the application context when it is not yet set, before refreshAlarm runs.
                if(FlexApplication.getAppContext() == null) {
                    FlexApplication.setAppContext(getApplicationContext());
                }
                alarmStore.refreshAlarm();

                Log.d("AlarmClockSyncService", "ALARM_CLOCK_LOG: onStartCommand syncWithAlarmClockApp() called ");
            }else{
                Log.d("AlarmClockSyncService", "ALARM_CLOCK_LOG: onStartCommand syncWithAlarmClockApp() called ");
            }

        } else {
            stopAlarmService();
            Log.d("AlarmClockSyncService", "ALARM_CLOCK_LOG: onStartCommand, No more pending alarm, called stopAlarmService() ");
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
