/*
 * Operations a clock-specific strategy provides: set, verify, dismiss and detect a missing alarm.
 */
package app.alarm;

public interface AlarmStrategy {
    void setAlarm(AlarmClockInfo info);
    boolean verifyAlarm(AlarmClockInfo info);
    void dismissAlarm(AlarmClockInfo info);
    boolean isAlarmMissing(AlarmClockInfo info);
}
