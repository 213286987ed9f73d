package app.util;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.Nullable;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.concurrent.TimeUnit;

/**
 * This Helper class offers reactive event (click) listening for Views.
 * Clicks are rate-limited by the given time window to avoid handling multiple clicks at once.
 */
public final class ViewClickUtility {

    /**
     * Listens for clicks on the view with a time window of 2000 ms.
     * Errors while handling a click are logged instead of crashing the app.
     */

    @SuppressLint("CheckResult")
    public static io.reactivex.disposables.Disposable setClickListener(View view, @Nullable View.OnClickListener onClickListener) {
        // Clicks within 2000 ms of one another are throttled to one.
        return setThrottledClickListener(view, onClickListener, 2000);
    }

    /**
     * Listens for clicks on the view with the given time window.
     *
     * @return the subscription, or null if the view is null
     */

    @SuppressLint("CheckResult")
    public static io.reactivex.disposables.Disposable setThrottledClickListener(View view, @Nullable View.OnClickListener onClickListener, int timeoutMillis) {
        // A null view gives a null subscription, so callers must check before disposing.
        if (view == null){
            return null;
        }
        // Clicks are throttled by the time window, then handled on the thread set by the
        // scheduler, and errors go to logClickError.
        return com.jakewharton.rxbinding3.view.RxView.clicks(view)
                .throttleFirst(timeoutMillis, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((aVoid) -> handleClick(onClickListener, view, aVoid),
                        (error) -> logClickError(view, error));
    }

    public static void handleClick(View.OnClickListener onClickListener, View view, kotlin.Unit aVoid) throws Exception {
        // A null listener still uses the throttled subscription but does nothing on click.
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    public static void logClickError(View view, Throwable error) throws Exception {
        LogUtility.logException("RxEventUtils", LogLevel.LOGLEVEL_CRITICAL, LogType.UI,
                "Error occurred while handling the click on view: " + ViewUtils.getViewResourceName(view), error);
    }

}
