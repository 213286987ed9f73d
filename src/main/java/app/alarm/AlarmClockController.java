/*
 * Keeps one alarm, stored as JSON in shared preferences, in step with whichever clock app is
 * installed. getCurrentAlarm reads the stored text and getAlarmByName turns it into an
 * AlarmClockInfo; the class has no fields, so every method rereads the preference on each call.
 * getStrategy picks a per-clock-app AlarmStrategy that sets, verifies, finds or dismisses the
 * alarm there. refreshAlarm drives the process: it dismisses, ignores or schedules the alarm, and
 * scheduleAlarm both hands the alarm to the clock app and arms an exact AlarmManager broadcast for
 * the alarm time. The preference flags key_alarm_message and key_alarm_pending record whether a
 * message is outstanding and whether scheduling was deferred to AlarmClockSyncService.
 */
package app.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import app.context.FlexApplication;
import app.control.AndroidAppsController;
import app.util.AlarmUtils;

import com.galdavik.txflexapp.controllers.alarm.AlarmClockSyncService;
import com.galdavik.txflexapp.controllers.alarm.AlarmClockUpdateReceiver;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class AlarmClockController implements AlarmStore {

    private static final String TAG = "AlarmClockController";
    /**
     * JSON keys read by getAlarmByName: ALARM_CLOCK_DEFINITION names the nested object, and the
     * other three name its fields.
     */
    private static final String ALARM_CLOCK_DEFINITION = "AlarmClockDefinition";
    private static final String DATE_TIME = "DateTime";
    private static final String MESSAGE_TO_SHOW = "MessageToShow";
    private static final String ACTIVE = "Active";
    /**
     * The Z is quoted, so it is matched and written as literal text and the zone comes from the
     * formatter. Formatters given no zone print device time while still appending Z.
     */
    private static final String timeStampFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * method for checking alarm is Enable or not
     *
     * @return boolean
     *
     */
    @Override
    public boolean isAlarmEnabled() {
        AlarmClockInfo alarmClockInfo = getCurrentAlarm();
        // All four must hold: the stored alarm parses, has a DateTime, that DateTime converts to a
        // Calendar, and Active is non-zero. Otherwise the result is false without asking the clock
        // app.
        if (alarmClockInfo != null && alarmClockInfo.getDateTime() != null && alarmClockInfo.toCalendar() != null
                && alarmClockInfo.getActive() != 0) {

            // The clock app is asked first, through the strategy; a positive answer ends the
            // check.
            boolean isAlarmActive = getStrategy().verifyAlarm(alarmClockInfo);

            if (isAlarmActive) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: isAlarmActive() " + isAlarmActive);
                return true;
            }

            // This is the fallback when the clock app does not confirm the alarm. Passing false
            // compares to the second, so an alarm even a few seconds in the past counts as
            // expired.
            boolean isDateTimeExpired = putSetting(alarmClockInfo.getDateTime(), false);
            // The alarm is still enabled while its time lies ahead and the strategy does not
            // report it missing. getStrategy runs again here, so the package checks and their log
            // repeat.
            if (!isDateTimeExpired && !getStrategy().isAlarmMissing(alarmClockInfo)) {
                return true;
            }
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: isAlarmActive() false");
            return false;

        } else {
            Log.d(TAG, "ALARM_CLOCK_LOG: isAlarmActive() alarmClockInfo: " + alarmClockInfo);
            return false;
        }
    }

    /**
     * method for validating date under same day
     * if date is same day -> returns true
     * else returns false.
     *
     * @return boolean
     *
     */
    @Override
    public boolean isClockAppInstalled() {
        AlarmClockInfo alarmClockInfo = getCurrentAlarm();
        boolean isAlarmSetForSameDay = false;

        if (alarmClockInfo != null && alarmClockInfo.getDateTime() != null && alarmClockInfo.toCalendar() != null) {

            // Only date, month and year are compared, so time of day is ignored: an alarm at 23:59
            // today gives true and one at 00:01 tomorrow gives false.
            Calendar alarmActiveDateTime = alarmClockInfo.toCalendar();
            final Calendar todayDate = Calendar.getInstance();

            if (alarmActiveDateTime != null && todayDate != null) {

                final int alarmDate = alarmActiveDateTime.get(Calendar.DATE);
                final int todayDay = todayDate.get(Calendar.DATE);

                final int alarmMonth = alarmActiveDateTime.get(Calendar.MONTH);
                final int todayMonth = todayDate.get(Calendar.MONTH);

                final int alarmYear = alarmActiveDateTime.get(Calendar.YEAR);
                final int todayYear = todayDate.get(Calendar.YEAR);


                if ((alarmDate == todayDay && alarmMonth == todayMonth && alarmYear == todayYear)) {
                    isAlarmSetForSameDay = true;
                }
                Log.d(TAG, "ALARM_CLOCK_LOG: isDateUnderSameDay()" + isAlarmSetForSameDay);
            }
            return isAlarmSetForSameDay;

        } else {
            Log.d(TAG, "ALARM_CLOCK_LOG: isDateUnderSameDay() : " + isAlarmSetForSameDay + " , dateTime value null or invalid");
            return false;
        }
    }

    /**
     * method returns to show the pop up message
     *
     * @param key not used
     * @return String
     */
    @Override
    public String getSetting(String key) {
        AlarmClockInfo alarmClockInfo = getCurrentAlarm();
        // The message is returned only when it is non-empty; no alarm, a missing message or an
        // empty one all give null.
        if (null != alarmClockInfo && !TextUtils.isEmpty(alarmClockInfo.getMessageToShow())) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: alarmClockInfo contains Message " + alarmClockInfo.getMessageToShow());
            return alarmClockInfo.getMessageToShow();
        }
        return null;
    }

    /**
     * method for validating the date time value is expire or not
     * if date is Expire -> returns true
     * else returns false.
     *
     * @param value    stored date time value (UTC)
     * @param DeepScan true = seconds are ignored when comparing with the current device time
     * @return boolean
     *
     */
    @Override
    public boolean putSetting(String value, boolean DeepScan) {
        boolean isTimeExpired = false;
        // A null value counts as not expired.
        if (value == null) {
            Log.d(TAG, "ALARM_CLOCK_LOG: isDateTimeExpire() : " + isTimeExpired + " , dateTime value null");
            return isTimeExpired;
        } else {
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat utcFormat = new SimpleDateFormat(timeStampFormat);
            // The stored text is read as UTC, because the format's Z is only a literal and cannot
            // supply the zone.
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date gpsUTCDate;
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = null;
            Calendar setTimeForAlarm = null;
            try {
                gpsUTCDate = utcFormat.parse(value);
                sdf = new SimpleDateFormat(timeStampFormat);
                sdf.setTimeZone(TimeZone.getDefault());
                // Formatting the parsed Date sets this default-zone formatter's own Calendar to
                // that instant, so getCalendar returns the alarm time as a device-zone Calendar.
                sdf.format(gpsUTCDate);
                setTimeForAlarm = sdf.getCalendar();

            } catch (ParseException e) {
                // An unparsable value leaves setTimeForAlarm null, and the else branch below then
                // reports it as not expired.
                Log.e(TAG, "Parse exception", e);
            }

            final Calendar devicets = Calendar.getInstance();

            if (setTimeForAlarm != null && devicets != null) {


                // Only seconds are zeroed. Milliseconds stay, and the parsed time has none. Alarm
                // 10:00:50 against device 10:00:45.300 is not expired without DeepScan, but with
                // it they become 10:00:00.000 and 10:00:00.300, so an alarm inside the current
                // minute counts as expired.
                if (DeepScan) {
                    devicets.set(Calendar.SECOND, 0);
                    setTimeForAlarm.set(Calendar.SECOND, 0);

                }
                // Strictly earlier means expired; an equal time is not.
                if (setTimeForAlarm.before(devicets)) {
                    if (DeepScan) {
                        Log.d(TAG, "ALARM_CLOCK_LOG: (Date time should be minimum 1 minute greater than the current device time) isDateTimeExpire() : " + true);
                    }
                    Log.d(TAG, "ALARM_CLOCK_LOG:  isDateTimeExpire() : " + true);
                    return true;

                }
            } else {
                Log.d(TAG, "ALARM_CLOCK_LOG: isDateTimeExpire() : " + isTimeExpired + " dateTime :" + value);
                return isTimeExpired;
            }
        }
        return isTimeExpired;
    }

    /**
     * Returns true if an alarm message is pending, the alarm time has passed
     * and the alarm is not found in the clock application. Else false.
     * <p>
     * if alarmClockInfo is null then this method returns false.
     */
    @Override
    public boolean hasPermission() {

        // The value defaults to "false" when never written, so with no recorded message the method
        // returns false before comparing times.
        final String alarmMessage = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).
            readString("key_alarm_message", "false");

        final AlarmClockInfo alarmClockInfo = getCurrentAlarm();
        final Calendar alarmClockDateTime;

        if (alarmClockInfo != null) {

            alarmClockDateTime = alarmClockInfo.toCalendar();
        } else {
            alarmClockDateTime = null;
        }

        if (alarmClockInfo != null && alarmClockDateTime != null) {

            // Only the exact text "false" stops here; "true", any other text or an empty value go
            // on to the time check.
            if (!TextUtils.isEmpty(alarmMessage) && alarmMessage.equals("false")) {
                Log.d(TAG, "ALARM_CLOCK_LOG: isTimeForAlarmExpireDialog() : " + false);
                return false;
            }

            Calendar devicets = Calendar.getInstance();

            // This formatter has no zone set, so the log shows device time with the literal Z
            // appended.
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat sdf = new SimpleDateFormat(AlarmClockController.timeStampFormat);

            boolean isAlarmExpireLimitCrossed = devicets.after(alarmClockDateTime);
            // Both conditions are needed: the alarm instant has passed and the strategy cannot
            // verify the alarm in the clock app.
            boolean isTimeForExpire = (isAlarmExpireLimitCrossed && !getStrategy().verifyAlarm(alarmClockInfo));

            Log.d(TAG, "ALARM_CLOCK_LOG: isTimeForAlarmExpireDialog() Alarm Server Time (Converted Device TimeZone): ." + sdf.format(alarmClockDateTime.getTime()));
            Log.d(TAG, "ALARM_CLOCK_LOG: isTimeForAlarmExpireDialog() " + isTimeForExpire);

            return isTimeForExpire;

        } else {
            if (alarmClockInfo != null) {
                Log.d(TAG, "ALARM_CLOCK_LOG: isTimeForAlarmExpireDialog() : " + false + ", alarmClockInfo " + alarmClockInfo);
            }
            return false;
        }
    }

    /**
     * getting the Active alarm Definition
     *
     * @return AlarmClockInfo (or null)
     *
     */
    @Override
    public AlarmClockInfo getCurrentAlarm() {
        // The preference must hold a JSON object that itself contains an AlarmClockDefinition
        // object. The "{}" default has none, so an unset preference yields null.
        return getAlarmByName(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("AlarmClockDefinition", "{}"));
    }

    /**
     * method for parsing the Alarm definition
     *
     * @return AlarmClockInfo, or null if no definition is found
     *
     */
    @Override
    public AlarmClockInfo getAlarmByName(String alarmClockValue) {
        AlarmClockInfo alarmClockInfo = null;
        try {

            // Invalid JSON throws here, and the catch then returns null.
            JSONObject alarmClockDefinitionObj = new JSONObject(alarmClockValue);

            // getting Alarm Clock definition Object
            if (alarmClockDefinitionObj.has(ALARM_CLOCK_DEFINITION)) {
                JSONObject alarmClockDefinition = alarmClockDefinitionObj.getJSONObject(
                        ALARM_CLOCK_DEFINITION);
                if (alarmClockDefinition != null) {
                    // The object exists from here on, so a later failure, such as an Active value
                    // that is not an integer, returns it partly filled rather than null.
                    alarmClockInfo = new AlarmClockInfo();

                    // getting Active
                    if (alarmClockDefinition.has(ACTIVE)) {
                        int isActive = alarmClockDefinition.getInt(ACTIVE);
                        alarmClockInfo.setActive(isActive);
                    }

                    // getting DateTime
                    if (alarmClockDefinition.has(DATE_TIME)) {
                        String dateTime = alarmClockDefinition.getString(DATE_TIME);
                        alarmClockInfo.setDateTime(dateTime);
                    }

                    // getting MessageToShow
                    if (alarmClockDefinition.has(MESSAGE_TO_SHOW)) {
                        String messageToShow = alarmClockDefinition.getString(
                                MESSAGE_TO_SHOW);
                        alarmClockInfo.setMessageToShow(messageToShow);
                    }
                }
            }

        } catch (Exception e) {
            // Catching Exception also covers getJSONObject failing when AlarmClockDefinition is
            // not an object.
            Log.e(TAG, "Exception: " + e.getMessage(), e);
            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, "Un Expected Xml Format : Exception " + e.toString());

        }
        return alarmClockInfo;
    }

    /**
     * method for Clearing the Alarm
     *
     */
    @Override
    public void clearAlarm() {
        // Whatever getCurrentAlarm returns is passed to the strategy as is, including null when
        // nothing is stored.
        getStrategy().dismissAlarm(getCurrentAlarm());
        // Writing "false" makes hasPermission return false until scheduleAlarm writes "true"
        // again.
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("key_alarm_message", "false");
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: forcedDismissAlarmClock () Alarm Forced dismissed called:");
    }

    /**
     * method for Refreshing the Alarm
     *
     */
    @Override
    public void refreshAlarm() {
        AlarmStrategy strategy = getStrategy();
        AlarmClockInfo alarmClockInfo = getCurrentAlarm();
        // When nothing is stored or the JSON is unparsable, the method returns without cancelling
        // any broadcast armed earlier.
        if (alarmClockInfo == null) {
            return;
        }

        Calendar deviceCurrentCalendar = Calendar.getInstance();
        // This is null when DateTime is missing or does not convert; the branches below treat that
        // like a past alarm.
        Calendar alarmCalendar = alarmClockInfo.toCalendar();

        @SuppressLint("SimpleDateFormat") SimpleDateFormat deviceCurrentTimeStamp = new SimpleDateFormat(timeStampFormat);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Device Current date time (Device TimeZone)   : " + deviceCurrentTimeStamp.format(deviceCurrentCalendar.getTime()));

        // Handling inactive alarm without date time
        if (alarmClockInfo.getActive() == 0 && alarmClockInfo.getDateTime() == null) {
            strategy.dismissAlarm(alarmClockInfo);
            SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("key_alarm_message", "false");
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Alarm dismissed called Active=0 with Null Datetime");
            return;
        }

        // Handling Past or invalid Alarm object case
        else if (alarmCalendar == null || alarmCalendar.before(deviceCurrentCalendar)) {

            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Past/Invalid/Expire date Alarm Ignored : (Non Converted)" + alarmClockInfo.getDateTime());

            if (alarmCalendar != null) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Alarm Server Time (Converted Device TimeZone): ." + deviceCurrentTimeStamp.format(alarmCalendar.getTime()));
            } else {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Alarm Server Time null (Please make sure timestamp format " + AlarmClockController.timeStampFormat + ")");
            }
        }

        // Start Alarm (Exclude Past object case)
        if (alarmCalendar != null && !alarmCalendar.before(deviceCurrentCalendar)) {

            Intent AlarmBroadcastActionIntent = new Intent(FlexApplication.getAppContext(), AlarmClockUpdateReceiver.class);
            AlarmBroadcastActionIntent.setAction("ACTION_FLEX_ALARM_EXPIRED_CHECK_EVENT");

            // The action, target class and request code 1 identify the expired-check broadcast.
            // Building the same PendingIntent again matches the one registered earlier, which is
            // what lets cancel remove it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(FlexApplication.getAppContext(), 1, AlarmBroadcastActionIntent, AlarmUtils.adjustPendingIntentFlags(0));

            AlarmManager alarmManager = (AlarmManager) FlexApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);

            // The cancel runs before either branch, so an inactive future alarm ends with no
            // broadcast pending.
            alarmManager.cancel(pendingIntent);

            // Only Active exactly 1 schedules the alarm; 0 or any other value takes the dismiss
            // branch.
            if (alarmClockInfo.getActive() == 1) {
                // Setting New Alarm
                scheduleAlarm(strategy, alarmClockInfo, alarmCalendar, pendingIntent, alarmManager, AlarmManager.RTC_WAKEUP);
            } else {
                // Dismiss Alarm
                if (isClockAppInstalled()) {
                    // The alarm is dismissed in the clock app only when it falls on today's date;
                    // the two flags below are reset either way.
                    strategy.dismissAlarm(alarmClockInfo);
                }

                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Alarm Dismiss ");
                SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("key_alarm_message", "false");
                SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("key_alarm_pending", "false");
            }
        }
    }

    /**
     * method for choosing the strategy matching the installed Clock Application
     *
     *
     */
    public AlarmStrategy getStrategy() {
        // Packages are checked in order and the first match wins. The last two branches build the
        // same strategy type and differ only in the log. A new strategy is built and logged on
        // every call.
        AlarmStrategy strategy;

        /*Check for installed Samsung clock Application */
        if (AndroidAppsController.isAppInstalled(FlexApplication.getAppContext(), "com.sec.android.app.clockpackage")
                || AndroidAppsController.isAppInstalled(FlexApplication.getAppContext(), "com.samsung.sec.android.clockpackage")) {
            strategy = new ClockPackageStrategy();
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: ClockPackageStrategy Used");
        }/*Check for installed Google deskclock Application */ else if (AndroidAppsController.isAppInstalled(FlexApplication.getAppContext(), "com.google.android.deskclock")) {
            strategy = new DeskClockStrategy();
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: DeskClockStrategy Used");
        } else if (AndroidAppsController.isAppInstalled(FlexApplication.getAppContext(), "com.android.deskclock")) {
            strategy = new AndroidAlarmIntentStrategy();
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: Old DeskClock App, AlarmClockStrategy Used ");
        } else {

            strategy = new AndroidAlarmIntentStrategy();
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: AlarmClockStrategy Used (Generic)");
        }
        return strategy;
    }

    /**
     * method for Sync alarm with clock application
     *
     * @param strategy        AlarmStrategy
     * @param alarmClockInfo  AlarmClockInfo
     * @param alarmCalendar   Calendar
     * @param pendingIntent   PendingIntent
     * @param alarmManager    AlarmManager
     * @param timeToExactFire int
     *
     */
    public final void scheduleAlarm(AlarmStrategy strategy, AlarmClockInfo alarmClockInfo, Calendar alarmCalendar, PendingIntent pendingIntent, AlarmManager alarmManager, int timeToExactFire) {

        // Alarms for today go straight to the clock app. Alarms for a later date are marked
        // pending and handed to AlarmClockSyncService instead.
        if (isClockAppInstalled()) {

            strategy.setAlarm(alarmClockInfo);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(timeStampFormat);
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: New Alarm Set called " + sdf.format(alarmCalendar.getTime()));
            // Writing "true" here lets hasPermission go on to its expiry check. Pending is cleared
            // because the clock app now holds the alarm.
            SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("key_alarm_message", "true");
            SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("key_alarm_pending", "false");

            // From API 31 exact alarms can be refused, so the permission is checked before
            // setExactAndAllowWhileIdle is called.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                boolean setAlarmStatus = alarmManager.canScheduleExactAlarms();
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " syncWithAlarmClockApp(): " + setAlarmStatus);

                if (setAlarmStatus) {
                    // refreshAlarm passes AlarmManager.RTC_WAKEUP, which matches the
                    // wall-clock millis of alarmCalendar.
                    alarmManager.setExactAndAllowWhileIdle(timeToExactFire, alarmCalendar.getTimeInMillis(), pendingIntent);
                } else {

                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " syncWithAlarmClockApp()2 launch Settings Screen");

                    // Without the permission only the settings screen opens. The clock app alarm
                    // and the flags written above remain, but no expired-check broadcast is armed.
                    AlarmUtils.openExactAlarmSettings(FlexApplication.getAppContext());
                }
            } else {
                // Below API 31 the exact alarm is set without a check, firing pendingIntent at the
                // alarm instant even while the device is idle.
                alarmManager.setExactAndAllowWhileIdle(timeToExactFire, alarmCalendar.getTimeInMillis(), pendingIntent);
            }
        } else {
            // Writing "true" here records that the clock app has not yet been given the alarm.
            SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("key_alarm_pending", "true");
            AlarmClockSyncService.scheduleAlarm(FlexApplication.getAppContext());
        }
    }


}
