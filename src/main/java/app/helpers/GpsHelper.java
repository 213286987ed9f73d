/*
 * Reports whether device location services are on, as given by LocationUtils, and logs that answer
 * at normal level before returning it.
 */
package app.helpers;

import app.util.LocationUtils;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

public class GpsHelper {
    public static boolean isGpsEnabled(){
        boolean isGpsEnabled = LocationUtils.isLocationEnabled();
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Is GPS turned on"+isGpsEnabled);
        return isGpsEnabled;
    }
}
