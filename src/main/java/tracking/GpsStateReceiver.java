/*
 * Tracks whether the GPS location provider is on and posts a GpsAvailabilityChangedEvent on the
 * default EventBus each time that state changes. One shared instance is registered and
 * unregistered through the static methods, so the last known state lives in that instance across
 * registrations. register always unregisters first, so the receiver is registered at most once;
 * the not-exported flag keeps other apps from sending it broadcasts.
 */
package tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import events.GpsAvailabilityChangedEvent;
import org.greenrobot.eventbus.EventBus;

public class GpsStateReceiver extends BroadcastReceiver {

    public static final GpsStateReceiver instance = new GpsStateReceiver();

    /**
     * Null until the first provider broadcast is handled, so the first one always posts an event,
     * even when GPS is off.
     */
    public Boolean gpsEnabled = null;

    public static void register(Context context) {
        LogUtility.log("GPSStateReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "restartGPSStateReceiver()");
        // Unregistering first means calling register twice doesn't leave the receiver registered
        // twice.
        unregister(context);

        IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction(Intent.ACTION_PROVIDER_CHANGED);

        context.registerReceiver(instance, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void unregister(Context context) {
        LogUtility.log("GPSStateReceiver", LogLevel.LOGLEVEL_INCREASED, LogType.TRIP_TRACKING, "unregisterGPSStateReceiver()");
        try {
            context.unregisterReceiver(instance);
        } catch (Exception e) {
            // register unregisters even when nothing is registered, so an error whose message
            // contains that text is swallowed and only other failures are logged.
            if (!e.getMessage().contains("Receiver not registered")) {
                LogUtility.logException("GPSStateReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "unregisterGPSStateReceiver() failed", e);
            }
        }
    }

    public final void postGpsStateChanged(boolean enabled) {
        EventBus.getDefault().post(new GpsAvailabilityChangedEvent(enabled));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtility.log("GPSStateReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "onReceive()");
        // Missing context or intent, or any action other than the providers-changed one, is
        // ignored.
        if (context == null || intent == null || !LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction()))
            return;

        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Posts only on a change: true after true is dropped, and false after true posts false.
        if (this.gpsEnabled == null || this.gpsEnabled != gpsEnabled) {
            this.gpsEnabled = gpsEnabled;
            postGpsStateChanged(gpsEnabled);
        }
        LogUtility.log("GPSStateReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "onReceive(), isGpsOn=" + gpsEnabled);
    }
}
