/*
 * Manages the alarm through a clock app's alarm content provider, whose rows are addressed by the
 * name column holding a fixed label. Setting deletes any old row and sends an ACTION_SET_ALARM
 * intent so the clock app creates the row. For a time not on today's date, a background thread
 * later overwrites that row's times. Verification queries for an active row, and dismissal deletes
 * the row, falling back to a dismiss intent when the provider throws.
 */
package app.alarm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.AlarmClock;

import app.context.FlexApplication;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.Calendar;

/**
 * Alarm strategy that works with the alarm content provider of the Samsung clock app.
 */
public class ClockPackageStrategy implements AlarmStrategy {
    /**
     * Table of alarm rows in the clock app's provider; every query, update and delete here filters
     * on name equal to the fixed label.
     */
    public static final Uri alarmProviderUri = Uri.parse("content://com.samsung.sec.android.clockpackage/alarm");
    @Override
    public void setAlarm(AlarmClockInfo alarmInfo) {
        try{
            // Removing earlier rows first leaves one row with the label, so the later update by
            // name touches only the new alarm; a failure here is logged and setting continues.
            ContentResolver cr = FlexApplication.getAppContext().getContentResolver();
            cr.delete(alarmProviderUri, "name = ?", new String[]{"TX-Flex-Alarm"});
        } catch (Exception ex){
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Content Provider May Not accessible : " + ex.toString());
        }
        try {

            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            intent.putExtra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, AlarmClock.ALARM_SEARCH_MODE_LABEL);
            intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
            // Tracks whether the provider row must be corrected after the intent, since the set
            // intent carries only an hour and minute, not a date.
            boolean setAlarmForTomorrow = false;
            int minute = 0;
            int hour = 0;
            Calendar currentDate = Calendar.getInstance();
            Calendar scheduledDate = alarmInfo.toCalendar();
            // A time on today's date is passed straight through. For any other date, including a
            // null calendar, the alarm is first set to the time one minute before now,
            // for example 14:19 at 14:20. The real time is written into the provider row
            // afterwards.
            if (isSameDay(currentDate, scheduledDate)) {
                setAlarmForTomorrow = false;
                minute = alarmInfo.toCalendar().get(Calendar.MINUTE);
                hour = alarmInfo.toCalendar().get(Calendar.HOUR_OF_DAY);
            } else {
                setAlarmForTomorrow = true;
                Calendar oneMinuteBefore = Calendar.getInstance();
                oneMinuteBefore.add(Calendar.MINUTE, -1);
                minute = oneMinuteBefore.get(Calendar.MINUTE);
                hour = oneMinuteBefore.get(Calendar.HOUR_OF_DAY);
            }
            intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
            intent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
            // Derived from the 24-hour value: hour 14 gives true, hours 0 to 11 give false.
            intent.putExtra(AlarmClock.EXTRA_IS_PM, hour >= 12);
            intent.putExtra(AlarmClock.EXTRA_MESSAGE, "TX-Flex-Alarm");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            FlexApplication.getAppContext().startActivity(intent);
            // The update runs off the calling thread because delayedUpdateAlarm sleeps for a
            // second before writing.
            if (setAlarmForTomorrow) {
                new Thread(() -> delayedUpdateAlarm(alarmInfo)).start();
            }
        } catch (android.content.ActivityNotFoundException ex) {
            // No activity found so we can not perform the operation.
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Exception in Set Alarm : " + ex.toString());
        }
    }

    @Override
    public boolean verifyAlarm(AlarmClockInfo info) {
        Cursor c = null;
        boolean found = true;
        AlarmClockController controller = new AlarmClockController();
        if(controller.isClockAppInstalled() == false){
            // Without a clock app the alarm is assumed to be correct
            return true;
        }
        try {

            // Matches rows with the label whose active column is 1 or 2; one matching row is
            // enough to count as found.
            c = FlexApplication.getAppContext().getContentResolver().query(alarmProviderUri , null, "name = ? AND (active = ? OR active = ?)", new String[] { "TX-Flex-Alarm","1","2" }, null);
            if ( c != null && c.getCount() > 0) {
                found = true;
            } else {
                found = false;
            }
        } catch (Exception ex){
            // A query that throws, for instance when the provider is not reachable, counts as no
            // alarm found.
            found = false;
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Exception in verifyAlarmWithAlarmClockApp (Content Provider May Not accessible): " + ex.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return found;
    }

    @Override
    public void dismissAlarm(AlarmClockInfo alarmClockInfo) {
        try{
            ContentResolver cr = FlexApplication.getAppContext().getContentResolver();
            // Deleting the labelled row removes the alarm directly; the dismiss intent below is
            // sent only when this delete throws.
            cr.delete(alarmProviderUri, "name = ?", new String[]{"TX-Flex-Alarm"});
        } catch (Exception ex){
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Exception in Dismiss Alarm :  " + ex.toString());
            // Fall back to the dismiss intent
            Intent dismissIntent = new Intent(AlarmClock.ACTION_DISMISS_ALARM);
            dismissIntent.putExtra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, AlarmClock.ALARM_SEARCH_MODE_LABEL);
            dismissIntent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
            // The time extras are added only when info with a calendar is given.
            if (alarmClockInfo != null && alarmClockInfo.toCalendar() != null) {
                dismissIntent.putExtra(AlarmClock.EXTRA_HOUR, alarmClockInfo.toCalendar().get(Calendar.HOUR_OF_DAY));
                dismissIntent.putExtra(AlarmClock.EXTRA_MINUTES, alarmClockInfo.toCalendar().get(Calendar.MINUTE));
            }
            dismissIntent.putExtra(AlarmClock.EXTRA_IS_PM, true);
            dismissIntent.putExtra(AlarmClock.EXTRA_MESSAGE, "TX-Flex-Alarm");
            dismissIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            FlexApplication.getAppContext().startActivity(dismissIntent);
        }
    }

    @Override
    public boolean isAlarmMissing(AlarmClockInfo info) {
        AlarmClockController controller = new AlarmClockController() ;
        if(controller.isClockAppInstalled() == false){
            // Without a clock app the alarm is not reported as missing
            return false;
        }
        // verifyAlarm repeats the clock app check, so with a clock app present a true result means
        // no active labelled row was found.
        return !verifyAlarm(info);
    }

    /**
     * Compares day of month, month and year as each calendar reports them; a null on either side
     * returns false, which sends setAlarm down the delayed-update path.
     */
    public final boolean isSameDay(Calendar date1, Calendar date2) {
        if (date1 == null || date2 == null) return false;
        return date1.get(Calendar.DAY_OF_MONTH) == date2.get(Calendar.DAY_OF_MONTH) &&
                date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH) &&
                date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);
    }

    // Updates the stored alarm in the content provider after a short delay
    public final void delayedUpdateAlarm(AlarmClockInfo alarmInfo) {
        try {
            // The UpdateAlarm_ prefix marks the worker thread by name.
            Thread.currentThread().setName("UpdateAlarm_" + Thread.currentThread().getName());
            // The pause gives the clock app time to handle the set intent, because the update
            // below changes only a row that already carries the label; an interrupted sleep is
            // logged and the update still runs.
            Thread.sleep(1000);
        } catch (Exception e) {
            Log.e("ClockPackageStrategy", "Exception: " + e.getMessage(), e);
        }
        updateAlarm(alarmInfo.toCalendar());
    }

    public void updateAlarm(Calendar cal) {
        try {
            ContentValues alarm = new ContentValues();
            // createtime is one minute (60,000 ms) before alerttime; an alert at 1,000,000,000 ms
            // stores 999,940,000.
            alarm.put("createtime",cal.getTimeInMillis() - ( 60 * 1000));
            alarm.put("alerttime", cal.getTimeInMillis());
            alarm.put("dailybrief",0x101);
            // alarmtime packs the local time as hour times 100 plus minute, so 07:30 becomes 730
            // and 21:05 becomes 2105.
            alarm.put("alarmtime", cal.get(Calendar.HOUR_OF_DAY)*100 + cal.get(Calendar.MINUTE));
            FlexApplication.getAppContext().getContentResolver().update(alarmProviderUri, alarm, "name = ?", new String[]{"TX-Flex-Alarm"});
        } catch (Exception ex){
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Exception in updateAlarm ( Content Provider May Not accessible ): " + ex.toString());
        }
    }
}
