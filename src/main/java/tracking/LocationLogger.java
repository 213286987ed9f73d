/*
 * Writes each location fix as one semicolon-separated line to the trip-tracking location log.
 */
package tracking;

import android.location.Location;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.tracking.ActivityType;
import app.util.SpeedUtils;

public class LocationLogger {

    public static void logLocation(Location location, long locationTimeMillis, ActivityType activityType) {
        // Field order is fix time, latitude, longitude, accuracy, speed passed through
        // SpeedUtils.msToKmh, bearing, activity name and provider; the time comes from the caller,
        // not from the Location.
        StringBuilder line = new StringBuilder(Long.toString(locationTimeMillis))
                .append(";").append(location.getLatitude())
                .append(";").append(location.getLongitude())
                .append(";").append(location.getAccuracy())
                .append(";").append(SpeedUtils.msToKmh(location.getSpeed()))
                .append(";").append(location.getBearing())
                .append(";").append(activityType.name())
                .append(";").append(location.getProvider());

        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING_LOCS, line.toString());
    }
}
