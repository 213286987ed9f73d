/*
 * Startup wiring done entirely in the constructor. It gives the app context to the PerfConfig
 * singleton, registers the app state tracker with that context and installs FirebaseInitCallback.
 * When a startup marker is present it also starts the app start trace, and it always ends by
 * starting gauge collection on the session manager.
 */
package perf.startup;

import firebase.CoreApp;
import firebase.StartupMarker;

import android.content.Context;

import appstate.AppStateTracker;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.session.SessionManager;

import perfconfig.PerfConfig;

import java.util.concurrent.Executor;

public class PerfInitializer {
    public PerfInitializer(CoreApp firebaseApp,
                           StartupMarker firebaseIidInterface, Executor executor) {
        Context context = firebaseApp.getContext();
        PerfConfig performance = PerfConfig.getInstance();
        performance.setContext(context);
        AppStateTracker appStateTracker = AppStateTracker.getInstance();
        appStateTracker.register(context);
        // The callback is set on the same tracker that was just registered with the context.
        appStateTracker.setInitCallback(new FirebaseInitCallback());
        // The app start trace is only recorded when a startup marker is available.
        if (firebaseIidInterface != null) {

            AppStartTrace startTrace = AppStartTrace.m();
            startTrace.w(context);

            // This task for the trace runs on the supplied executor, not on the thread running
            // this constructor.
            executor.execute(new AppStartTrace.c_2(startTrace));
        }

        // Runs whether or not the startup marker was present.
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.initializeGaugeCollection();
    }
}
