/*
 * Stores the given AlarmStore in the activity's alarmController field, with no validation or
 * return value.
 */
package app.injectors;

import com.galdavik.txflexapp.activities.AlarmClockActivity;

import app.alarm.AlarmStore;

public final class AlarmClockActivityInjector {
  public static void injectAlarmStore(AlarmClockActivity instance, AlarmStore alarmStore) {
    instance.alarmController = alarmStore;
  }
}
