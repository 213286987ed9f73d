package app.util;

import android.content.Intent;
import android.content.IntentFilter;

import com.galdavik.txflexapp.FlexStandaloneApp;

/**
 * Battery helper functions
 */
public class BatteryUtils {
    /**
     * Query the current battery level
     *
     * @return battery level in percent
     */
    public static int getBatteryLevel(){
        Intent batteryIntent;
        // Read the sticky battery broadcast without registering a receiver
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The battery broadcast is sticky, so passing a null receiver returns the last battery
        // intent without ever registering anything that would need unregistering.
        batteryIntent = FlexStandaloneApp.getAppContext2().registerReceiver(null, ifilter);

        int rawlevel = batteryIntent.getIntExtra("level", 0);
        // A scale of -1 marks a missing extra; the float division then gives a negative level
        // instead of throwing.
        int scale = batteryIntent.getIntExtra("scale", -1);

        // Compute percentage
        return  (int) (rawlevel * 100.0f / scale);
    }
}
