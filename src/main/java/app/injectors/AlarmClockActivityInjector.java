package app.injectors;

import com.galdavik.txflexapp.activities.AlarmClockActivity;

import app.alarm.AlarmStore;

import La.b_2;

public final class AlarmClockActivityInjector implements b_2<AlarmClockActivity> {
  /**
   * The AlarmStore is assigned to the field named alarmController.
   */
  public static void injectAlarmStore(AlarmClockActivity instance, AlarmStore alarmStore) {
    instance.alarmController = alarmStore;
  }
}
