/*
 * Drives the device's alarm app through the standard AlarmClock intents, letting the system pick
 * whichever activity handles them. Alarms are matched by the fixed label in EXTRA_MESSAGE with
 * label search mode, and EXTRA_SKIP_UI asks the handler not to show its screen. Times come from
 * AlarmClockInfo.toCalendar, so the hour and minute are in the device's default time zone. When no
 * activity answers the intent, the failure is only logged.
 */
package app.alarm;

import android.content.Intent;
import android.provider.AlarmClock;

import app.context.FlexApplication;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.Calendar;

public class AndroidAlarmIntentStrategy implements AlarmStrategy {

    @Override
    public void setAlarm(AlarmClockInfo info) {
        try {
            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            intent.putExtra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, AlarmClock.ALARM_SEARCH_MODE_LABEL);
            intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
            // toCalendar gives null when dateTime is unset or fails to parse; no alarm is set
            // then, since there is no hour to send.
            Calendar calendar = info.toCalendar();
            if (calendar == null) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Set Alarm skipped, alarm time could not be parsed");
                return;
            }
            // EXTRA_HOUR takes the 0 to 23 hour, so 14:05 local time sends hour 14, minute 5 and
            // EXTRA_IS_PM true.
            intent.putExtra(AlarmClock.EXTRA_HOUR, calendar.get(Calendar.HOUR_OF_DAY));
            intent.putExtra(AlarmClock.EXTRA_MINUTES, calendar.get(Calendar.MINUTE));
            intent.putExtra(AlarmClock.EXTRA_IS_PM, calendar.get(Calendar.AM_PM) == Calendar.PM);
            intent.putExtra(AlarmClock.EXTRA_MESSAGE, "TX-Flex-Alarm");
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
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
    public void dismissAlarm(AlarmClockInfo alarmClockInfo) {
        try {
            Intent dismissIntent = new Intent(AlarmClock.ACTION_DISMISS_ALARM);
            dismissIntent.putExtra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, AlarmClock.ALARM_SEARCH_MODE_LABEL);
            dismissIntent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
            // Without a usable time the intent is still sent, matched only by the label.
            if (alarmClockInfo != null && alarmClockInfo.toCalendar() != null) {
                dismissIntent.putExtra(AlarmClock.EXTRA_HOUR, alarmClockInfo.toCalendar().get(Calendar.HOUR_OF_DAY));
                dismissIntent.putExtra(AlarmClock.EXTRA_MINUTES, alarmClockInfo.toCalendar().get(Calendar.MINUTE));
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
