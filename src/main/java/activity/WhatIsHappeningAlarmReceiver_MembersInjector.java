/*
 * Static setters that inject a popup handler and a scheduler into a WhatIsHappeningAlarmReceiver
 * by assigning its fields directly.
 */
package activity;

import com.galdavik.txflexapp.activitymanagement.WhatIsHappeningAlarmReceiver;

import app.control.WhatHappensScheduler;
import popup.PopupHandler;

public final class WhatIsHappeningAlarmReceiver_MembersInjector {

  public static void injectSetHandler(WhatIsHappeningAlarmReceiver whatIsHappeningAlarmReceiver, PopupHandler alarmNotifier) {
    whatIsHappeningAlarmReceiver.alarmNotifier = alarmNotifier;
  }

  /**
   * Stores the scheduler in the receiver's alarmSettings field.
   */
  public static void injectSetService(WhatIsHappeningAlarmReceiver whatIsHappeningAlarmReceiver, WhatHappensScheduler whatHappensScheduler) {
    whatIsHappeningAlarmReceiver.alarmSettings = whatHappensScheduler;
  }
}
