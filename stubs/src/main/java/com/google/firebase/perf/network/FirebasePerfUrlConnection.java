// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), a Google service
// that no registry reachable here serves. The app wraps URL connections with instrument(); here the
// connection is handed back as it is, and nothing is measured.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /** Returns the given connection (an URLConnection) unchanged. */
    public static Object instrument(Object connection) {
        return connection;
    }
}
