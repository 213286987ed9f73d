/*
 * Schedules the one-shot exact alarm that fires WhatIsHappeningAlarmReceiver, using the same
 * scheme as the geofence controller with its own request code. The scheduler is eligible only when
 * no geofence popup is eligible, the driver is logged in and not driving, and both the atWork and
 * general config values are non-zero. startAlarm also needs a loaded instruction set, meaning a
 * non-zero serial. The geofence check runs first, so the geofence popup takes precedence.
 */
package app.control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.galdavik.txflexapp.activitymanagement.WhatIsHappeningAlarmReceiver;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.context.FlexApplication;
import app.database.InstructionSetDal;
import app.util.AlarmUtils;
import app.util.SharedPreferencesUtility;
import app.util.Utility;

public class WhatHappensSchedulerImpl implements WhatHappensScheduler {

    public final DriverController session;
    public final GeofencePlanning geofencePlanning;

    public WhatHappensSchedulerImpl(DriverController session, GeofencePlanning geofencePlanning) {
        this.session = session;
        this.geofencePlanning = geofencePlanning;
    }

    @Override
    public void cancelAlarm(Context context) {
        PendingIntent pending_intent = createAlarmIntent(context);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null)  {
            // Cancels by matching the PendingIntent from createAlarmIntent; no stored state is
            // cleared.
            alarm.cancel(pending_intent);
        }
    }

    @Override
    public boolean isEligible() {
        LogUtility.log("WhatHappensController", LogLevel.LOGLEVEL_NORMAL, LogType.UI, "isEligibleWHDialog()");
        // Returning early here means this popup and the geofence popup never qualify at the same
        // time.
        boolean isGeofencePopupActive = geofencePlanning.isEligibleForContext(FlexApplication.getAppContext());
        if (isGeofencePopupActive) {
            LogUtility.log("WhatHappensController", LogLevel.LOGLEVEL_NORMAL, LogType.UI, "isEligibleWHDialog(), isGeofencePopupActive = " + isGeofencePopupActive);
            return false;
        }

        boolean driverLoggedIn = session.isLoggedIn();
        // Both config values must be non-zero. The general value is also the interval factor in
        // startAlarm.
        boolean atWorkEnabled = Utility.getConfigInt("atWork", 5) != 0 && Utility.getConfigInt("general", 1) != 0;
        boolean isDriving = SharedPreferencesUtility.getCurrentDriveState().equals("DRIVING");

        boolean result = driverLoggedIn && !isDriving && atWorkEnabled;
        LogUtility.log("WhatHappensController", LogLevel.LOGLEVEL_NORMAL, LogType.UI, "isEligibleWHDialog=" + result);
        return result;
    }

    @Override
    public void startAlarm(Context context) {
        PendingIntent pending_intent = createAlarmIntent(context);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if(alarm != null) {
            // The alarm is cancelled before the checks, so if any check fails no alarm stays
            // pending.
            alarm.cancel(pending_intent);

            // The interval in seconds is the general config value times 10; for example, 6 gives
            // 60 s.
            int seconds = Utility.getConfigInt("general", 1) * 10;
            long instructionSetVersion = InstructionSetDal.getInstance().getSettings().getSerial();

            LogUtility.log("WhatHappensController", LogLevel.LOGLEVEL_NORMAL, LogType.UI,
                String.format("startWHCallAlarm, Existing alarm cancel - seconds=%d - ISVersion=%d", seconds, instructionSetVersion));

            if (seconds != 0 &&
                isEligible() &&
                0 != instructionSetVersion) {
                // With 60 s the interval is 60000 ms, and the first delivery is that long after
                // the current elapsed realtime. Elapsed realtime keeps counting through sleep,
                // which matches the ELAPSED_REALTIME_WAKEUP type.
                long interval = seconds * 1000;
                long start = SystemClock.elapsedRealtime() + interval;
                scheduleExactAlarm(alarm, pending_intent, start, interval, seconds);
            }
        }
    }

    public final PendingIntent createAlarmIntent(Context context) {
        Intent intent = new Intent(context, WhatIsHappeningAlarmReceiver.class);
        // Request code 1119 and a different receiver keep this PendingIntent separate from the
        // geofence alarm's, so cancelling one leaves the other in place.
        return PendingIntent.getBroadcast(context, 1119, intent, AlarmUtils.adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    // From Android 12 on exact alarms need the user's permission; without it the settings screen is opened instead
    public final void scheduleExactAlarm(AlarmManager alarm, PendingIntent pending_intent, long start, long intervalMillis, long intervalSeconds) {
        // Three cases: from S on, schedule only with the exact-alarm permission; below S, always
        // schedule; otherwise open the settings screen without scheduling.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.S && alarm.canScheduleExactAlarms()) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " startWHCallAlarm(): " + alarm.canScheduleExactAlarms());
            alarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, start, pending_intent);
        } else if (sdk < Build.VERSION_CODES.S) {
            alarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, start, pending_intent);
        } else {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " startWHCallAlarm()2 launch Settings Screen");
            AlarmUtils.openExactAlarmSettings(FlexApplication.getAppContext());
        }
    }

}
