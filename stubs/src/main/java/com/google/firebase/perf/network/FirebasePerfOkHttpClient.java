// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), a Google service
// that no registry reachable here serves. The app sends its OkHttp calls through execute(); here the
// call simply runs, and no network metric is recorded or sent anywhere.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    /** Executes the call synchronously and returns its response. */
    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
