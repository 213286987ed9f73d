/*
 * Writes or removes a single preference key through the shared preferences wrapper; no reader of
 * the key is defined here.
 */
package trailer;

import app.context.FlexApplication;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

/**
 * Keeps the name of the last connected trailer in the app preferences.
 */
public final class TrailerStore {

    private static final String KEY_LAST_CONNECTED_TRAILER = "LastConnectedTrailer";

    private TrailerStore() {
    }

    /**
     * A null name forgets the trailer, as after a login on another vehicle.
     */
    public static void setTrailer(String trailerName) {
        // The wrapper is fetched on every call from the application context, so nothing is cached
        // between calls.
        SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        if (trailerName == null) {
            prefs.removeKey(KEY_LAST_CONNECTED_TRAILER);
        } else {
            prefs.writeString(KEY_LAST_CONNECTED_TRAILER, trailerName);
        }
    }
}
