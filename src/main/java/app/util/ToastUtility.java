package app.util;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

/**
 * Utility class for displaying, updating, and dismissing toast messages in the app.
 * This class keeps track of the current toast and provides convenient
 * methods for various toast behaviors.
 *
 * <p><b>Build version differences:</b></p>
 * <ul>
 *   <li><b>API &lt; 30</b>: We directly keep a reference to {@link #currentToast} and
 *       check its view visibility via {@code isShown()}.</li>
 *   <li><b>API >= 30</b>: {@link Toast#getView()} is restricted, so we cannot call
 *       {@code isShown()}. Instead, we track {@code toastShownFlag} using a
 *       {@link Toast.Callback} to detect when the toast is actually shown or hidden.</li>
 * </ul>
 *
 * <p><b>Usage notes:</b></p>
 * <ul>
 *   <li>Use {@link #showShortToast} to quickly display a short toast without dismissing an existing one.</li>
 *   <li>Use {@link #showToastMessage}, {@link #showTimedToast}, or other methods
 *       for more specialized toast behavior (e.g. dynamic updates, forcing new toasts, etc.).</li>
 * </ul>
 *
 * <p><b>Concurrency:</b> {@link #showToastMessage} synchronizes on this class while it
 * updates or creates the toast. Some methods also use {@code Handler}s
 * posted to the main thread.</p>
 */
public final class ToastUtility {

    private static final String CLASS_TAG = "ToastUtility";

    /**
     * Currently active toast instance, if any.
     * Always maintained by setting/reusing references in methods like {@link #makeToast(Context, String, int)}.
     */
    public static Toast currentToast;

    /**
     * A flag specifically used for API>=30 to track whether the toast is actually visible,
     * since {@link Toast#getView()} and {@code isShown()} are restricted.
     * <ul>
     *   <li>set to true in {@link Toast.Callback#onToastShown()}</li>
     *   <li>set to false in {@link Toast.Callback#onToastHidden()}</li>
     * </ul>
     */
    public static boolean toastShownFlag = false;


    public static Toast getCurrentToast() {
        return currentToast;
    }

    public static void setCurrentToast(Toast toast) {currentToast = toast;}

    public static void setToastShownFlag(boolean flag) { toastShownFlag = flag;}

    // dismisses the toast, if present
    public static void dismissToast() {
        cleanupExistingToast();
    }

    public static Toast createToast(Context context, String text, int duration) {
        return makeToast(context, text, duration);
    }

    /**
     * Cancels the current toast only if it reports visible, but always clears the reference so the
     * next show creates a new toast.
     */
    public static void cleanupExistingToast() {
        if (currentToast != null) {
            if (isToastVisible(currentToast)) {
                Log.d(CLASS_TAG, "cleanupExistingToast() - Toast still visible, so cancel it.");
                currentToast.cancel();
            } else {
                Log.d(CLASS_TAG, "cleanupExistingToast() - Toast not visible, so ignore cancel.");
            }
            currentToast = null;
        }
    }

    public static Toast makeToast(Context context, String text, int duration) {
        Log.d(CLASS_TAG, "starting toast");
        return Toast.makeText(context, text, duration);
    }

    /**
     * Checks whether the given toast is currently visible, taking into account:
     * <ul>
     *   <li>Build version differences around {@link Toast#getView()}.</li>
     *   <li>Potential null references.</li>
     * </ul>
     *
     * <p>On API < 30, this uses {@code toast.getView().isShown()}.
     * On API >= 30, it uses {@link #toastShownFlag}, which is set via a {@link Toast.Callback}.</p>
     *
     * @param toast The toast to check; can be null
     * @return {@code true} if the toast is still visible, {@code false} otherwise
     */
    public static boolean isToastVisible(Toast toast) {
        boolean isViewVisible = false;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 and above one static flag stands for every toast, so it reflects
                // whichever toast with a ToastCallback last fired.
                if (toast != null && toastShownFlag) {
                    isViewVisible = true;
                }
            } else {
                if (toast != null && toast.getView() != null && toast.getView().isShown()) {
                    isViewVisible = true;
                }
            }
        } catch (Exception ignore) {}
        return isViewVisible;
    }

    /**
     * Primary method for showing a toast message in this utility.
     * <ul>
     *   <li>A duration of 20 shows the text 5 times, 3 seconds apart, instead of a single toast.</li>
     *   <li>Thread safety is ensured with a {@code synchronized} block around {@link ToastUtility} class.</li>
     * </ul>
     *
     * <p>When showing or updating the toast, we first call {@link #updateToastText(Toast, String)},
     * which updates the text if the toast is visible (checked in a build-version aware way).
     * If it was not updated, or a new toast is requested, we cancel and recreate a new toast.</p>
     *
     * @param text The text to be displayed
     * @param updateExisting If true, a new toast is shown even when the text of a visible toast was updated
     * @param duration The duration for the toast (e.g. {@link Toast#LENGTH_SHORT})
     * @param context The context for building the toast
     */
    public static void showToastMessage(String text, boolean updateExisting, int duration, Context context) {
        if (currentToast != null) {
            Log.d(CLASS_TAG, "still has an active toast");
        }
        try {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "TOAST: " + text);
            synchronized (ToastUtility.class) {
                // if not updated or forced => create new toast
                if (updateToastText(currentToast, text) && !updateExisting) {
                    return;
                }
                Log.d(CLASS_TAG, "Inside showToastMessage !updateToast()");
                cleanupExistingToast();
                // A duration of 20 is a special key: five short toasts, 3000 ms apart, posted to
                // the main looper and not stored in currentToast.
                if (duration == 20) {
                    // repeat the toast 5 times, 3 seconds apart
                    int coolDown = 5;
                    Handler coolDownHandler = new Handler(Looper.getMainLooper());
                    coolDownHandler.post(new DelayedToastRunnable(coolDown, context, text, coolDownHandler, 3000));
                } else {
                    currentToast = makeToast(context, text, duration);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // The callback keeps toastShownFlag in step with visibility, since getView
                        // is restricted from API 30.
                        currentToast.addCallback(new ToastCallback());
                    }
                    currentToast.show();
                }

            }
        } catch (Exception e) {
            Log.d(CLASS_TAG, "Inside Exception showToastMessage ");
            cleanupExistingToast();
            currentToast = makeToast(context, text, duration);
            currentToast.show();
        }
    }

    /**
     * Shows a standalone toast that is not stored in currentToast, so later updates and dismissals
     * never touch it.
     */
    public static void showShortToast(Context context, String shortToastText) {
        Toast shortToast = makeToast(context, shortToastText, Toast.LENGTH_SHORT);
        shortToast.show();
    }

    public static void showToastResId(Context context, int resId) {
        String text = context.getResources().getString(resId);
        postToast(context, text, Toast.LENGTH_SHORT, false);
    }

    public static void showToastResIdWithDuration(Context context, int resId, int duration) {
        String text = context.getResources().getString(resId);
        postToast(context, text, duration, false);
    }

    public static void showToastText(Context context, String text) {
        postToast(context, text, Toast.LENGTH_SHORT, false);
    }

    public static void showToastTextWithDuration(Context context, String text, int duration) {
        postToast(context, text, duration, false);
    }

    static class DelayedToastRunnable implements Runnable {
        private int delayCount;
        private final Context context;
        private final String text;
        private final Handler handler;
        private final int delayMillis;

        public DelayedToastRunnable(int delayCount, Context context, String text,
                Handler handler, int delayMillis) {
            this.delayCount = delayCount;
            this.context = context;
            this.text = text;
            this.handler = handler;
            this.delayMillis = delayMillis;
        }

        @Override
        public void run() {
            // Each run shows one toast and reschedules itself until delayCount reaches zero; a
            // starting count of 5 gives 5 toasts.
            if (delayCount > 0) {
                // Show the Toast message
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.show();
                delayCount--;
                handler.postDelayed(this, delayMillis);
            }
        }
    }

    public static void showTimedToast(final Context context, String text, int duration) {
        final String message = text;
        // The timer ticks every 3000 ms for duration milliseconds, making a new long toast on each
        // tick and dismissing the current one at the end.
        CountDownTimer toastCountDown = new CountDownTimer(duration, 3000) {

            @Override
            public void onTick(long millisUntilFinished) {
                setCurrentToast(Toast.makeText(context, message, Toast.LENGTH_LONG));
                getCurrentToast().show();
            }

            @Override
            public void onFinish() {
                dismissToast();
            }

        };

        currentToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        currentToast.show();
        toastCountDown.start();
    }

    /**
     * Posts a toast message to the main thread, with different approaches for handling active toasts:
     * <ul>
     *   <li><b>updateActiveToast=false</b>: If a toast is currently visible, only its text is updated;
     *       otherwise, a new toast is shown.</li>
     *   <li><b>updateActiveToast=true</b>: The text of a visible toast is updated, and a new toast
     *       is shown anyway after cleaning up the current one.</li>
     * </ul>
     *
     * @param context The context to use
     * @param text The text to be displayed in the toast
     * @param length One of {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG} or
     * custom duration key
     * @param updateActiveToast True if a new toast should always be shown
     */
    public static void postToast(Context context, String text, int length,
            boolean updateActiveToast) {
        // Posting to the main looper lets callers on any thread show toasts, and showToastMessage
        // runs in posting order.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(() -> showToastMessage(text, updateActiveToast, length, context));
    }


    public static void updateToast(Context context, String text) {
        postToast(context, text, Toast.LENGTH_SHORT, true);
    }

    public static void updateToastWithDuration(Context context, String text, int duration) {
        postToast(context, text, duration, true);
    }

    /**
     * Returns true only when the toast was visible and its text was replaced; a null toast returns
     * false.
     */
    public static boolean updateToastText(Toast toast, String text) {
        boolean isToastUpdated = false;

        // From API 30 the text of a shown text toast cannot be changed, so a new toast is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && isToastVisible(toast)) {
            Log.d(CLASS_TAG, "updating active toast");
            toast.setText(text);
            isToastUpdated = true;
        }
        return isToastUpdated;
    }

    static class ToastCallback extends Toast.Callback {
        /**
         * Called when the Toast is actually shown on the screen.
         */
        @Override
        public void onToastShown() {
            setToastShownFlag(true);
        }

        /**
         * Called when the Toast is hidden (dismissed, cancelled, or time elapsed).
         */
        @Override
        public void onToastHidden() {
            setToastShownFlag(false);
        }
    }

}
