/*
 * Reports whether device location is on by asking the system LocationManager obtained from the
 * application context.
 */
package app.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import com.galdavik.txflexapp.FlexStandaloneApp;

/**
 * Location helper functions
 */
public class LocationUtils {
    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) FlexStandaloneApp.getAppContext2()
                .getSystemService(Context.LOCATION_SERVICE);
        // This is new method provided in API 28
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        } else {
            // Before API 28 only the GPS provider is checked, so network-only location counts as
            // off.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }
}
