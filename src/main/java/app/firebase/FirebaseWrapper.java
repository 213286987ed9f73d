/*
 * Each call returns the library's own singleton through getInstance. The wrapper holds no state,
 * so every injected copy behaves the same.
 */
package app.firebase;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import javax.inject.Inject;

/**
 * Hands out the Firebase services the app uses, so callers get them through injection.
 */
public class FirebaseWrapper {

    @Inject
    public FirebaseWrapper() {
    }

    public FirebaseCrashlytics getCrashlytics() {
        return FirebaseCrashlytics.getInstance();
    }

    public FirebaseAnalytics getAnalytics(Context context) {
        // Analytics needs a Context to find its instance; Crashlytics does not.
        return FirebaseAnalytics.getInstance(context);
    }
}
