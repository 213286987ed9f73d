package app.alarm;

import com.galdavik.txflexapp.logging.Log;

import app.util.TextUtility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Alarm as received. dateTime is a UTC timestamp string that toCalendar parses on every call. The
 * fields are public and are not checked.
 */
public class AlarmClockInfo {
    public int active;

    public int getActive() {
        return active;
    }

    public String dateTime;

    public String messageToShow;

    /**
     * This method returns the Calendar object for the date time with current timezone
     * @return Calendar object, or null when no date time is set
     */
    public Calendar toCalendar() {
        if(this.dateTime == null) {
            return null;
        }
        Calendar calendar = null;
        // The Z is matched as a literal, so the text has to be UTC in exactly this shape. An
        // offset such as +01:00 fails to parse, and the method then returns null.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // The input time is UTC
        try {
            // First extract date from string using proper timezone and save it into date object
            Date date = dateFormat.parse(this.dateTime);
            // Convert Date object using default timezone
            DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utcFormat.setTimeZone(TimeZone.getDefault());
            Log.d("AlarmClockInfo", "ALARM_CLOCK_LOG: Time Zone: " + TimeZone.getDefault().getDisplayName());
            // Formatting sets the format's calendar to the date in the default timezone
            utcFormat.format(date);
            // New formats are built on every call, so the returned calendar is never shared
            // between calls. For example, 06:30 UTC on a device one hour ahead reads 07:30.
            calendar = utcFormat.getCalendar();
        } catch (ParseException e) {
            Log.e("AlarmClockInfo", "Parse exception", e);
        }
        return calendar;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getMessageToShow() {
        return messageToShow;
    }

    public void setActive(int active) {
        this.active = active;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlarmClockInfo that = (AlarmClockInfo) o;
        if(active != that.active) return false;
        // Both strings are compared ignoring case, and a null field equals only null.
        if(dateTime == null ? that.dateTime != null : !dateTime.equalsIgnoreCase(that.dateTime)) return false;
        return messageToShow == null ? that.messageToShow == null : messageToShow.equalsIgnoreCase(that.messageToShow);
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setMessageToShow(String messageToShow) {
        this.messageToShow = messageToShow;
    }

    @Override
    public int hashCode() {
        // The hash is taken from toString, so editing toString changes every hash value.
        return TextUtility.foldCase(toString()).hashCode();
    }

    @Override
    public String toString() {
        return "AlarmClockInfo{" +
                "active=" + active +
                ", dateTime='" + dateTime + '\'' +
                ", messageToShow='" + messageToShow + '\'' +
                '}';
    }

}
