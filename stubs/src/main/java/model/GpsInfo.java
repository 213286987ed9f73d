// Stand-in for the GPS fix model of the Brilabex navigation app's remote SDK (not served by any
// registry); only what RouteNavigation and RouteCalls use.
package model;

import android.os.Bundle;

public class GpsInfo {

    /** Coordinates as the navigation app reports them, multiplied by 100000. */
    private int longitude;
    private int latitude;

    public static GpsInfo fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        GpsInfo info = new GpsInfo();
        info.longitude = bundle.getInt("lon");
        info.latitude = bundle.getInt("lat");
        return info;
    }

    public int getLongitude() {
        return longitude;
    }

    public int getLatitude() {
        return latitude;
    }
}
