/*
 * Contract for reading settings, checking permission and clock app presence, and reading, clearing
 * or refreshing alarms.
 */
package app.alarm;

public interface AlarmStore {

    String getSetting(String key);

    boolean putSetting(String key, boolean value);

    boolean hasPermission();

    boolean isClockAppInstalled();

    boolean isAlarmEnabled();

    AlarmClockInfo getCurrentAlarm();

    AlarmClockInfo getAlarmByName(String name);

    void clearAlarm();

    void refreshAlarm();
}
