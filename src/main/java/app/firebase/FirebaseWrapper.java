package app.firebase;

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
}
