// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), a Google crash
// reporting service that no registry reachable here serves. Only what the app calls
// (com/galdavik/txflexapp/logging/CrashlyticsLogger.kt): the user id, custom keys, log lines and
// exceptions go to the local Android log; nothing is reported anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    /**
     * Grows without limit, while Crashlytics keeps at most 64 custom keys.
     */
    private final Map<String, String> customKeys = new LinkedHashMap<>();

    private String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    /** Logs the exception with the user id and custom keys set so far. */
    public synchronized void recordException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception (user " + userId + ", keys " + customKeys + ")", throwable);
    }
}
