// Stand-in for FirebaseApp (com.google.firebase:firebase-common), the entry point that Firebase
// Crashlytics needs initialised, which no registry reachable here serves. Only what the app calls
// (LoggedBaseActivity.onCreate): initializeApp hands out one default instance; nothing is set up
// or reported anywhere.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    /**
     * Returns the default app, made on the first call.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // Never null here, where Firebase returns null when no options are found in the app's
        // resources.
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
