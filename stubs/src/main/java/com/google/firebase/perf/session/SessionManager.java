// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), a Google service
// that no registry reachable here serves. The app's startup code (perf/startup) starts gauge
// collection through it; here that only notes locally that it was asked to, nothing is collected.
package com.google.firebase.perf.session;

import android.util.Log;

public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void initializeGaugeCollection() {
        Log.d("FirebasePerf", "Gauge collection requested (performance monitoring is not available)");
    }
}
