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

import ld.B_2;
import ld.D_2;
import ld.z_2;

/**
 * Checks reachability with a HEAD request on one background thread and reports the result on the
 * main looper.
 */
public class UrlReachabilityChecker {

    public interface ReachabilityListener {
        void onResult(boolean isReachable);
    }

    public static final z_2 httpClient = new z_2();
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());


    public static void checkAsync(String url, ReachabilityListener callback) {
        executor.execute(() -> checkSync(url, callback));
    }

    public static void checkSync(String url, ReachabilityListener callback) {
        // e() is presumably the builder's HEAD call, so only the status line is fetched.
        B_2 request = new B_2.a_2().m(url).e().b();

        try (D_2 response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))) {
            // Reachable means a successful HTTP status. A redirect that cannot be followed, or an
            // error status, counts as unreachable.
            final boolean isReachable = response.y();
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
