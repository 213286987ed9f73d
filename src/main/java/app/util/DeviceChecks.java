/*
 * Identifies device makers from Build fields, comparing without regard to case.
 */
package app.util;

import android.os.Build;

public final class DeviceChecks {
  public static final boolean isTclAlcatel() {
    return "tcl".equalsIgnoreCase(Build.MANUFACTURER)
        && "alcatel".equalsIgnoreCase(Build.BRAND);
  }

  public final static boolean isHuawei() {
    return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
  }
}
