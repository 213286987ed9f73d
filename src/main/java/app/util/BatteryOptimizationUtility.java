/*
 * Asks the system PowerManager whether the app's own package is exempt from battery optimizations.
 */
package app.util;

import android.content.Context;
import android.os.PowerManager;

public final class BatteryOptimizationUtility {
    public static boolean isBatteryOptimizationIgnored(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
