// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), a Google service
// that no registry reachable here serves. The app's startup code (perf/startup/PerfInitializer) gets
// the trace with m(), registers it with w(context) and runs c_2 on an executor, under those names.
// Here the trace only logs locally how long it took from registration to the first resumed activity;
// nothing is sent anywhere.
package com.google.firebase.perf.metrics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

public class AppStartTrace implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "FirebasePerf";

    private static AppStartTrace instance;

    private long registeredAt = -1L;

    private boolean registered;

    private boolean firstResumeSeen;

    private AppStartTrace() {
    }

    /** The process-wide trace. */
    public static synchronized AppStartTrace m() {
        if (instance == null) {
            instance = new AppStartTrace();
        }
        return instance;
    }

    /** Starts watching the app's activities (once) to time the app start. */
    public synchronized void w(Context context) {
        if (registered) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(this);
            registered = true;
            registeredAt = SystemClock.elapsedRealtime();
        }
    }

    /** Run on an executor once startup is wired; notes whether an activity was already shown then. */
    public static class c_2 implements Runnable {
        private final AppStartTrace trace;

        public c_2(AppStartTrace trace) {
            this.trace = trace;
        }

        @Override
        public void run() {
            synchronized (trace) {
                if (!trace.firstResumeSeen) {
                    Log.d(TAG, "App start: no activity resumed yet");
                }
            }
        }
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        if (firstResumeSeen) {
            return;
        }
        firstResumeSeen = true;
        Log.d(TAG, "App start: first activity " + activity.getClass().getSimpleName()
                + " resumed after " + (SystemClock.elapsedRealtime() - registeredAt) + " ms");
        Context appContext = activity.getApplicationContext();
        if (appContext instanceof Application) {
            ((Application) appContext).unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
