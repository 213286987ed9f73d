/*
 * Callback run when the app state tracker reports that the app is initialized. It tries to obtain
 * the PerfMonitor singleton; if that throws IllegalStateException, it logs a warning instead of
 * letting the exception escape.
 */
package perf.startup;

import appstate.AppStateTracker;

import perflog.PerfLogger;

public final class FirebaseInitCallback implements AppStateTracker.InitCallback {
    public static final PerfLogger LOGGER = PerfLogger.getInstance();

    @Override
    public void onAppInitialized() {
        try {
            // The returned instance is not kept; only whether this call throws affects what
            // happens here.
            PerfMonitor.getInstance();
        } catch (IllegalStateException e) {
            LOGGER.warn(
                    "FirebaseApp is not initialized. Firebase Performance will not be"
                            + " collecting any performance metrics until initialized. %s",
                    e);
        }
    }
}
