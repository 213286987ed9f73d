/*
 * Starts the foreground service during initialization when ForegroundServiceUtility finds it
 * needed.
 */
package util;

import app.util.ForegroundServiceUtility;

import android.content.Context;

public final class AppInitializer {

    public void initialize(Context context) {
        ForegroundServiceUtility.startForegroundServiceIfNeeded(context);
    }
}
