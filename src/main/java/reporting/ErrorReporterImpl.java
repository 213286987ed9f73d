/*
 * Turns each link event into a Crashlytics log line and each exception into a recorded non-fatal
 * report, fetching the Crashlytics instance from the wrapper on every call.
 */
package reporting;

import app.firebase.FirebaseWrapper;
import preferences.PreferencesWrapper;

/**
 * Sends the link events to Crashlytics: connect attempts, connects and disconnects as log lines,
 * exceptions as non-fatal reports.
 */
public class ErrorReporterImpl implements ErrorReporter {
    /**
     * Source of the Crashlytics instance used by every method.
     */
    public final FirebaseWrapper firebase;
    public final PreferencesWrapper preferences;

    public ErrorReporterImpl(FirebaseWrapper firebase, PreferencesWrapper preferences) {
        this.firebase = firebase;
        this.preferences = preferences;
    }

    @Override
    public void onConnectAttempt() {
        // Crashlytics attaches log lines to the next crash or non-fatal report, so that report
        // carries the recent connection history.
        firebase.getCrashlytics().log("Bluetooth connect attempt");
    }

    @Override
    public void onForceDisconnect() {
        firebase.getCrashlytics().log("Bluetooth force disconnect");
    }

    @Override
    public void onConnected() {
        firebase.getCrashlytics().log("Bluetooth connected");
    }

    @Override
    public void onDisconnected() {
        firebase.getCrashlytics().log("Bluetooth disconnected");
    }

    @Override
    public void reportException(Throwable throwable) {
        firebase.getCrashlytics().recordException(throwable);
    }
}
