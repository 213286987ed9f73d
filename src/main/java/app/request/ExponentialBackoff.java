/*
 * start posts the first attempt to the main looper after initialDelay; attempt moves the blocking
 * checkReachable call to a new thread and posts the result back to the main looper. A failure goes
 * through scheduleNextDelay, which doubles the delay and increments the attempt number, until
 * scheduleAttempt sees the count pass maxAttempts and hands over to startPolling's Timer. timer,
 * timerTask and keepPolling are shared between the polling path and attempt, which cancels an
 * active timer after a success.
 */
package app.request;

import android.os.Handler;
import android.os.Looper;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Retries a reachability check with doubling delays capped at maxDelay. After maxAttempts it falls
 * back to polling every 30 seconds. Attempts are handled on the main looper; each reachability
 * check runs on a worker thread.
 */
public class ExponentialBackoff {

    public interface Callback {
        void onSuccess();
    }

    public static final String TAG = "g";
    public final int maxAttempts;
    public final long initialDelay;
    public final long maxDelay;
    public Timer timer;
    public TimerTask timerTask;
    public boolean keepPolling;
    public String url;

    public ExponentialBackoff(int maxAttempts, long initialDelay, long maxDelay, String baseUrl) {
        this.maxAttempts = maxAttempts;
        this.initialDelay = initialDelay;
        this.maxDelay = maxDelay;
        this.url = baseUrl;
    }

    /**
     * Must run off the main thread: the listener result arrives through a main-looper post, so a
     * caller sleeping on that looper would always read false. The one-element array lets the
     * listener write a result that the method reads after a fixed 2-second wait; a result that has
     * not arrived by then reads as false.
     */
    public final boolean checkReachable() {
        final boolean[] isBaseUrlReachable = new boolean[1];
        try {
            UrlReachabilityChecker.checkAsync(url, new UrlReachabilityChecker.ReachabilityListener() {
                @Override
                public void onResult(boolean isReachable) {
                    isBaseUrlReachable[0] = isReachable;
                }
            });
            // Give the async check time to complete
            Thread.sleep(2000);
        } catch (Exception e) {
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "Exception occured in URLReachabilityChecker - " + e.getMessage());
        }
        return isBaseUrlReachable[0];
    }

    public void start(Callback callback) {
        scheduleAttempt(callback, 0, initialDelay);
    }

    public final void scheduleAttempt(Callback callback, int attempt, long delay) {
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "Exponential backoff; delay - " + delay + ", No of attempts - " + attempt);
        // Attempts count from 0, so maxAttempts + 1 checks run before polling. With initialDelay
        // 1000, maxDelay 8000 and maxAttempts 4, checks wait 1000, 2000, 4000, 8000 and 8000 ms,
        // and attempt 5 starts polling.
        if (attempt > maxAttempts) {
            startPolling(callback);
            return;
        }

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            attempt(callback, attempt, delay);
        }, delay);
    }

    public void createTimerTask(Callback callback) {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, so onSuccess is called there rather than on the main
                // looper, and again on every 30-second run while the URL stays reachable, until
                // stopPolling cancels the timer.
                boolean isBaseUrlReachable = isUrlReachable(ExponentialBackoff.this);
                LogUtility.log(getTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "In timerTask, IsBaseUrlReachable: " + isBaseUrlReachable);
                if (isBaseUrlReachable) {
                    callback.onSuccess();
                }
            }
        };
    }

    public final void attempt(Callback callback, int attempt, long delay) {
        new Thread(() -> {
            boolean isBaseUrlReachable = checkReachable();
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "Exponential backoff; fetchWithExponentialBackoff - isUrl reachable - " + isBaseUrlReachable);
                    if (isBaseUrlReachable) {
                        callback.onSuccess();
                        if (keepPolling) {
                            stopPolling();
                        }
                    } else {
                        scheduleNextDelay(callback, attempt, delay);
                    }
                } catch (Exception e) {
                    // An exception thrown by onSuccess is treated like an unreachable result and
                    // schedules another attempt.
                    scheduleNextDelay(callback, attempt, delay);
                }
            });
        }).start();
    }

    public final void scheduleNextDelay(Callback callback, int attempt, long delay) {
        long nextDelay = Math.min(2 * delay, maxDelay);
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "Exponential backoff; next delay - " + nextDelay + ", No of attempts - " + attempt);
        scheduleAttempt(callback, attempt + 1, nextDelay);
    }

    public void startPolling(Callback callback) {
        timer = new Timer();
        createTimerTask(callback);
        if (!keepPolling) {
            keepPolling = true;
        }
        timer.schedule(timerTask, 0L, 30000L);
    }

    public void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static boolean isUrlReachable(ExponentialBackoff exponentialBackoff) {
        return exponentialBackoff.checkReachable();
    }
}
