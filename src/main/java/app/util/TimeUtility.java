package app.util;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.context.FlexApplication;
import app.control.LanguageRegistry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Collection of various date and time utilities.
 */

public final class TimeUtility {
    private final static String TAG = "TimeUtility";

    public static final TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC");
    /**
     * This shared Calendar is changed in the static block. Any later caller that mutates it alters
     * only the calendar, not Y2K_EPOCH_MILLIS.
     */
    public static final Calendar EPOCH_CALENDAR = Calendar.getInstance(TimeUtility.UTC_ZONE);

    // TXFlex timestamps are in sec since 1-jan-2000, we want to work with timestamps since 1-jan-1970, so we have to subtract that
    // value when converting dates etc to display strings etc. This offset is used by many different methods in this utility
    public static final long Y2K_EPOCH_MILLIS;

    static {
        // 01/01/2000 00:00.00 UTC
        EPOCH_CALENDAR.clear();
        // Month is 0-based, so 0 is January. The clear() call above zeroes the milliseconds. The
        // result is 946684800000.
        EPOCH_CALENDAR.set(2000, 0, 1, 0, 0, 0);
        Y2K_EPOCH_MILLIS = EPOCH_CALENDAR.getTimeInMillis();
    }

    // dateTime is parsed with the given pattern in the configured time zone
    public static long parseDateToMillis(String dateTime, String pattern) {
        long timestamp = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            final SharedPreferencesWrapper preferencesWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            // The zone ID comes from preferences. An unknown ID makes TimeZone.getTimeZone return
            // GMT.
            String toDeviceTimezone = preferencesWrapper.readString("TimeZone", "Etc/Utc");
            TimeZone tz = TimeZone.getTimeZone(toDeviceTimezone);
            format.setTimeZone(tz);
            Date date = format.parse(dateTime);
            if(date != null) {
                timestamp = date.getTime();
            }
        } catch (Exception exception) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Exception while converting date to timestamp :- " + exception.getMessage());
        }

        return timestamp;
    }

    // secondsSinceMidnight an amount of seconds equal or above 0
    public static String formatSecondsOfDay(long secondsSinceMidnight) {
        String formattedTime = "";
        try {
            // The Duration round trip leaves the value unchanged. Values from 86400 up, or below
            // 0, make ofSecondOfDay throw, and an empty string is returned.
            long roundedMinutes = Duration.ofSeconds(secondsSinceMidnight).getSeconds();
            LocalTime time = LocalTime.ofSecondOfDay(roundedMinutes);
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
            formattedTime = formatter.format(time);
        } catch (Exception exception) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Exception while calculating temperature delta sync time", exception);
        }

        return formattedTime;
    }

    public static Date secondsSince2000ToDate(long secondsSince2000) {
        Date result;
        // Zero or negative maps to the Unix epoch. 0x7FFFFFFF (2147483647) maps to the current
        // time.
        if (secondsSince2000 <= 0)
            result = new Date(0);
        else if (secondsSince2000 == 0x7FFFFFFF)
            result = new Date();
        else
            result = new Date(Y2K_EPOCH_MILLIS + secondsSince2000 * 1000L);
        return result;
    }

    /**
     * The argument goes straight to formatUtcMillis as milliseconds since 1970 with no Y2K offset.
     */
    public static String formatIsoUtcFromSeconds(long secondsSince2000) {
        return formatUtcMillis(secondsSince2000, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }

    public static String formatIsoUtc(Date date) {
        return formatUtcDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }

    public static long applyDefaultZoneOffset(long offsetToMillis) {
        TimeZone tz = TimeZone.getDefault();
        // Offsets are in milliseconds and are divided to seconds. DST savings are included only
        // when DST is in effect now.
        return offsetToMillis + (tz.getOffset(System.currentTimeMillis()) / 1000);
    }

    public static long getMillisSince2000Synced() {
        long millis = 0;

        Date now = new Date(System.currentTimeMillis());
        long nowInMillisSince1970 = now.getTime();
        if (nowInMillisSince1970 < Y2K_EPOCH_MILLIS) {
            // the phone timestamp is clearly not valid
            Log.d(TAG, "getSecondsSince2000Synced cellphone timestamp is set before 2000 so we can't give a correct timestamp");
            return millis;
        }

        // this will normalize the epoch date to the Y2K time
        millis = nowInMillisSince1970 - Y2K_EPOCH_MILLIS;

        // check whether we have a difference between the timestamp of the mobile and the server
        final SharedPreferencesWrapper preferencesWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        String timeDifferenceString = preferencesWrapper.readString("TimestampDifference", "0");
        // The stored difference is in seconds; a non-numeric value throws NumberFormatException.
        long timeDifference = Long.parseLong(timeDifferenceString);
        timeDifference *= 1000; // offset by the time difference
        millis += timeDifference;

        return millis;
    }

    public static long getMillisSince2000() {
        Date now = new Date(System.currentTimeMillis());
        long nowInMillisSince1970 = now.getTime();
        if (nowInMillisSince1970 < Y2K_EPOCH_MILLIS) {
            // the phone timestamp is clearly not valid
            Log.d(TAG, "getSecondsSince2000 cellphone timestamp is set before 2000 so we can't give a correct timestamp");
            return 0L;
        }
        return nowInMillisSince1970 - Y2K_EPOCH_MILLIS; // this will normalize the epoch date to the Y2K time
    }

    public static long getMillisSince2000Of(Date date) {
        long dateTimestamp = date.getTime();
        if (dateTimestamp < Y2K_EPOCH_MILLIS) {
            // dates before 2000 can't be expressed
            return 0L;
        }
        return dateTimestamp - Y2K_EPOCH_MILLIS; // this will normalize the epoch date to the Y2K time
    }

    public static int toHalfHourSlots(int minutes){
        int slots = 0;
        if (minutes > 0) {
            // Equals minutes * 2, capped at 20 slots; zero or negative minutes give 0.
            slots = minutes * 60 / 30;
            if (slots > 20){ slots = 20;}
        }
        return slots;
    }

    public static String formatTimeDelta(long secondsSince2000) {
        long secondsSince2000Synced = getSecondsSince2000Synced();
        StringBuilder stringBuilder = new StringBuilder();
        // The result is negative when the given time lies ahead of the synced now. For example, a
        // difference of 3725 seconds gives "01:02:05".
        stringBuilder.append(secondsSince2000Synced < secondsSince2000 ? "-" : "");
        long totalSeconds = Math.abs(secondsSince2000Synced - secondsSince2000);
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60 % 60);
        long hours = (totalSeconds / 3600);
        return String.format("%s%02d:%02d:%02d", stringBuilder.toString(), hours, minutes, seconds);
    }
    public static long getSecondsSince2000() {
        return getMillisSince2000() / 1000;
    }

    public static long getSecondsSince2000Synced() {
        long currentTimeMillis = System.currentTimeMillis();
        long currentTimeSeconds = 0l;
        boolean isTimeInvalid = false;

        // A clock before 2000 returns 0 and skips the stored server difference.
        if (currentTimeMillis < Y2K_EPOCH_MILLIS) {
            // the phone timestamp is clearly not valid
            isTimeInvalid = true;
        }

        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Time Generated  : " + currentTimeMillis + " MS_BETWEEN_ORIGINAL_EPOCH_AND_Y2K_EPOCH : " + Y2K_EPOCH_MILLIS + " isTimeInValid : " + isTimeInvalid);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Current TimeZone and Offset : " + describeTimeZone(currentTimeMillis));

        if (isTimeInvalid) {
            String message = "getSecondsSince2000Synced cellphone timestamp is set before 2000 so we can't give a correct timestamp";
            Log.d(TAG, message);
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, message + currentTimeMillis);
            return currentTimeSeconds;
        }

        // check whether we have a difference between the timestamp of the mobile and the server
        final SharedPreferencesWrapper preferencesWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        String timeDifferenceString = preferencesWrapper.readString("TimestampDifference", "0");
        // The difference is applied in seconds, unlike getMillisSince2000Synced, which multiplies
        // it by 1000.
        long timeDifferenceSeconds = Long.parseLong(timeDifferenceString);

        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "SettingsTimeDifference :- " + timeDifferenceSeconds);

        // Calculate TXFLEX Timestamp

        // this will normalize the epoch date to the Y2K time and convert the timestamp from millis to the seconds of the flex system
        currentTimeSeconds = (currentTimeMillis - Y2K_EPOCH_MILLIS) / 1000;

        // offset it with the the difference between the flex system timestamp and the mobile timestamp
        currentTimeSeconds += timeDifferenceSeconds;

        return currentTimeSeconds;
    }

    public static String formatDayAndTime(long secondsSince2000) {
        // The long literal 1000 would be safer, but secondsSince2000 is already long, so no int
        // overflow occurs.
        Date appointmentDate = new Date(Y2K_EPOCH_MILLIS + secondsSince2000 * 1000);
        Locale locale = new Locale(LanguageRegistry.getInstance().getLanguageCode());
        DateFormat format = new SimpleDateFormat("EEE, dd/MM HH:mm", locale);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(appointmentDate);
    }

    public static long toUnixUtcMillis(long localSecondsSince2000) {
        long unixUTCMilliseconds = (localSecondsSince2000 * 1000) + Y2K_EPOCH_MILLIS;
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "getUnixUTCMilliSeconds LocalSecondsSince2000: " + localSecondsSince2000 + ", unixUTCMilliseconds: " + unixUTCMilliseconds);
        return unixUTCMilliseconds;
    }

    public static String formatUtcMillis(long millis, String format) {
        return formatUtcDate(new Date(millis), format);
    }

    static public String formatUtcDate(Date date, String format) {
        SimpleDateFormat parser = new SimpleDateFormat(format);
        // "GMT" here and "UTC" above both give a zero offset.
        parser.setTimeZone(TimeZone.getTimeZone("GMT"));
        return parser.format(date);
    }

    public static String formatLocalTime(Long secondsSince2000, String formatString) {
        LanguageRegistry languageRegistry = LanguageRegistry.getInstance();
        Locale locale = new Locale(languageRegistry.getLanguageCode());
        // No zone is set, so the format uses the device default zone. A null secondsSince2000
        // throws on unboxing.
        DateFormat simpleDateFormat = new SimpleDateFormat(formatString, locale);
        long timestamp = (1000 * secondsSince2000) + Y2K_EPOCH_MILLIS;
        return simpleDateFormat.format(new Date(timestamp));
    }

    public static String formatHourMinute(Long secondsSince2000) {
        return formatLocalTime(secondsSince2000, "HH:mm");
    }

    public static String describeTimeZone(final long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        return calendar.getTimeZone().getID() + " : " + calendar.getTimeZone().getDisplayName() + ": " + calendar.getTimeZone().getRawOffset();
    }

}
