package com.galdavik.txflexapp.questionpath.logic;

import app.flexconfig.AtWorkConfig;
import app.planning.PlanningConfig;
import app.settings.PageLimit;
import app.util.SharedPreferencesUtility;
import app.util.Utility;

/**
 * Helper class to check whether the at-work settings apply to a work state.
 */
public class AtWorkChecker {

  /**
   * Only states 3, 4 and 5 can return true; 6, 7 and any other value return false.
   */
  public static boolean isWorkStateActive(int workState) {
    String atWorkSettings[] = PlanningConfig.getInstance().getGlobalSettings("atWork");

    switch (workState) {
      case 3:
        // Needs all three conditions: the device group flag, a nonzero atWork setting at index 5,
        // and not being below page limit 8.
        return SharedPreferencesUtility.isSkyDeviceInFlexGroupDefault(false) && Utility
            .parseConfigInt(atWorkSettings, 5) != 0 && !PageLimit.isBelowLimit(8);
      case 4:
        return AtWorkConfig.getInstance().isAllowedWithConfig();
      case 5:
        return AtWorkConfig.getInstance().hasFlags2And7();
      case 6:
        // The setting is read, but the state never activates.
        Utility.parseConfigInt(atWorkSettings, 3);
        return false;
      case 7:
        // As in case 6, the value is parsed and then dropped.
        Utility.parseConfigInt(atWorkSettings, 4);
        return false;
      default:
        return false;
    }
  }

}
