/*
 * Tests whether a URL answers a HEAD request with a 2xx status and reports the result to a
 * listener on the main thread. checkAsync hands the work to one static single-thread executor, so
 * checks run one at a time in submission order, while checkSync itself blocks the calling thread.
 * An IOException, such as a timeout or refused connection, is reported as false, the same as a
 * non-2xx status.
 */
package app.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UrlReachabilityChecker {

    public interface ReachabilityListener {
        void onResult(boolean isReachable);
    }

    /**
     * A default OkHttpClient with OkHttp's default timeouts, separate from DownloadTask's
     * configured client.
     */
    public static final OkHttpClient httpClient = new OkHttpClient();
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());


    public static void checkAsync(String url, ReachabilityListener callback) {
        executor.execute(() -> checkSync(url, callback));
    }

    public static void checkSync(String url, ReachabilityListener callback) {
        // A HEAD request, so only the status line is fetched.
        Request request = new Request.Builder().url(url).head().build();

        // try-with-resources closes the response, which releases the connection even though the
        // body is never read.
        try (Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))) {
            final boolean isReachable = response.isSuccessful();
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "***** Exponential backoff; URLReachabilityChecker - isReachable " + isReachable);
            mainHandler.post(() -> notifyResult(callback, isReachable));
        } catch (IOException e) {
            Log.e("URLReachabilityChecker", "Failed to reach URL: " + url, e);
            mainHandler.post(() -> notifyFailure(callback));
        }
    }

    public static void notifyResult(ReachabilityListener callback, boolean isReachable) {
        callback.onResult(isReachable);
    }

    public static void notifyFailure(ReachabilityListener callback) {
        callback.onResult(false);
    }
}
