/*
 * Sets and dismisses the alarm with the standard AlarmClock intents, but pins each intent to one
 * package with setPackage so only that app's activity can receive it. Both intents identify the
 * alarm by the fixed label and ask the handler to skip its UI. Hour and minute are read from
 * AlarmClockInfo.toCalendar in the default time zone. If the package is absent or has no matching
 * activity, ActivityNotFoundException is caught and logged.
 */
package app.alarm;

import android.content.Intent;
import android.provider.AlarmClock;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.context.FlexApplication;

import java.util.Calendar;

public class DeskClockStrategy implements AlarmStrategy {

    @Override
    public void setAlarm(AlarmClockInfo info) {
        try {
            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            // With a package set, no other handler is considered; a missing package ends in the
            // catch below.
            intent.setPackage("com.google.android.deskclock");
            intent.putExtra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, AlarmClock.ALARM_SEARCH_MODE_LABEL);
            intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
            Calendar time = info.toCalendar();
            // Null means dateTime was unset or unparsable, so the method logs and returns before
            // any intent is sent.
            if (time == null) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Set Alarm skipped, alarm time not available");
                return;
            }
            // For a local time of 23:45 this sends hour 23, minute 45 and EXTRA_IS_PM true.
            intent.putExtra(AlarmClock.EXTRA_HOUR, time.get(Calendar.HOUR_OF_DAY));
            intent.putExtra(AlarmClock.EXTRA_MINUTES, time.get(Calendar.MINUTE));
            intent.putExtra(AlarmClock.EXTRA_IS_PM, time.get(Calendar.AM_PM) == Calendar.PM);
            intent.putExtra(AlarmClock.EXTRA_MESSAGE, "TX-Flex-Alarm");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            FlexApplication.getAppContext().startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            // No activity found so we can not perform the operation.
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Exception in Set Alarm : " + ex.toString());
        }
    }

    @Override
    public boolean verifyAlarm(AlarmClockInfo info) {
        return false;
    }

    @Override
    public void dismissAlarm(AlarmClockInfo info) {
        try {
            Intent dismissIntent = new Intent(AlarmClock.ACTION_DISMISS_ALARM);
            dismissIntent.setPackage("com.google.android.deskclock");
            dismissIntent.putExtra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, AlarmClock.ALARM_SEARCH_MODE_LABEL);
            dismissIntent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
            // The time extras are optional here, so a null info or an unparsable time still
            // dismisses by label alone.
            if (info != null && info.toCalendar() != null) {
                dismissIntent.putExtra(AlarmClock.EXTRA_HOUR, info.toCalendar().get(Calendar.HOUR_OF_DAY));
                dismissIntent.putExtra(AlarmClock.EXTRA_MINUTES, info.toCalendar().get(Calendar.MINUTE));
            }
            dismissIntent.putExtra(AlarmClock.EXTRA_IS_PM, true);
            dismissIntent.putExtra(AlarmClock.EXTRA_MESSAGE, "TX-Flex-Alarm");
            dismissIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            FlexApplication.getAppContext().startActivity(dismissIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            // No activity found so we can not perform the operation.
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Exception in Dismiss Alarm : " + ex.toString());
        }
    }

    @Override
    public boolean isAlarmMissing(AlarmClockInfo info) {
        return false;
    }
}
