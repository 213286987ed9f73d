/*
 * Connects a barcode input source to a host screen. init() picks one of three scan channels from
 * ScanMethodDetector, and every channel first turns the host's EditText into a field without a
 * keyboard or touch input, which a BarcodeTextWatcher listens on. Scans arrive through onBarcode
 * (text input), onScanResult (EMDK) or onDataWedgeIntent (broadcast receiver), and each checks
 * scanMethod so only the chosen channel reaches host.deliverScan on the main thread. The delayed
 * message from scheduleMessage() later re-attaches and refocuses the field, and release() detaches
 * the watcher, frees the EMDK wrapper and unregisters the receiver.
 */
package app.helpers;

import app.scanner.ActivityState;
import app.scanner.DataWedgeReceiver;
import app.scanner.EmdkScannerWrapper;
import app.scanner.ScanCallback;
import app.scanner.ScanMethodDetector;
import app.scanner.ScannerLifecycle;
import app.ui.BarcodeTextWatcher;
import app.util.KeyboardUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.EditText;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

public final class BarcodeScannerHelper implements BarcodeTextWatcher.BarcodeListener, ScanCallback, DataWedgeReceiver.DataWedgeListener {

    private static final String LOG_TAG = "DedicatedBarcodeScannerHelper";

    public BarcodeTextWatcher textWatcher;

    public ScannerLifecycle emdkHelper;

    public DataWedgeReceiver dataWedgeReceiver;

    public ActivityState scanMethod = ActivityState.DEFAULT;

    /**
     * Held weakly so a pending handler message does not hold the activity through this field;
     * getActivity() returns null once it has been collected.
     */
    public final WeakReference<Activity> activityRef;
    public final BarcodeInputHost host;

    // Message 0 is posted by scheduleMessage(); it re-arms the input while the activity is alive
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (getActivity() != null) {
                    onScanComplete();
                }
            }
        }
    };

    /**
     * The watcher must exist before init() runs, because setupTextInput attaches it to the host's
     * field.
     */
    public BarcodeScannerHelper(Activity activity, BarcodeInputHost host) {
        activityRef = new WeakReference<>(activity);
        this.host = host;
        textWatcher = new BarcodeTextWatcher(this);
        init(activity);
    }

    public final Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public final void init(Activity activity) {
        Context appContext = activity.getApplicationContext();
        // The detected method is stored first because every delivery callback compares against it.
        // All three handled methods set up the text field, and only EMDK and DATAWEDGE_INTENT add
        // their own source on top.
        scanMethod = ScanMethodDetector.detect(appContext);

        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "Using barcode scan method: " + scanMethod);

        switch (scanMethod) {
            case DEFAULT:
                setupTextInput();
                break;
            case EMDK:
                setupTextInput();
                emdkHelper = new EmdkScannerWrapper(appContext, this);
                break;
            case DATAWEDGE_INTENT:
                setupTextInput();
                registerDataWedgeReceiver(appContext);
                break;
            default:
                Log.e(LOG_TAG, "barcodeScanMethod we don't handle: " + scanMethod);
                break;
        }
    }

    public void setupTextInput() {
        EditText inputEditText = host.getInputField();
        // With no input field there is nothing to configure, and the watcher is never attached.
        if (inputEditText == null) return;

        runOnMainThread(() -> configureInput(inputEditText));
    }

    public final void registerDataWedgeReceiver(Context context) {
        dataWedgeReceiver = new DataWedgeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The receiver matches only broadcasts with this action in the default category; release()
        // unregisters it and tolerates a failed unregister.
        filter.addAction("com.galdavik.DWSCAN");
        ContextCompat.registerReceiver(context, dataWedgeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Clear the text input field on the main thread.
     */
    public void clearTextAsync() {
        runOnMainThread(this::clearText);
    }

    public void clearText() {
        EditText inputEditText = host.getInputField();
        if (inputEditText == null) return;
        // Does nothing once releaseTextWatcher has nulled the watcher.
        if (textWatcher != null) {
            // The watcher is removed before the text is cleared so the clearing does not reach it
            // as input. It is not re-added here, so text-field scans stop until attachTextWatcher
            // runs again, for example through onScanComplete.
            inputEditText.removeTextChangedListener(textWatcher);
            inputEditText.setText(null);
        }
    }

    public final void runOnMainThread(final Runnable runnable) {
        // Runs inline when already on the main thread, so callers there see the effect before this
        // returns; from any other thread the runnable is posted and runs later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }

    public final void attachAndFocus(EditText editText) {
        attachTextWatcher(editText, true);
    }

    public final void configureInput(EditText editText) {
        // With the soft keyboard suppressed and every touch consumed, the field can hold focus for
        // scanner text while the user can neither type into it nor move its cursor. Focus is
        // requested last, after the watcher is attached.
        editText.setShowSoftInputOnFocus(false);
        editText.setVisibility(android.view.View.VISIBLE);
        attachTextWatcher(editText, false);
        editText.setOnTouchListener((v, event) -> consumeTouch(v, event));
        editText.setCursorVisible(false);
        focusInput();
    }

    public static boolean consumeTouch(android.view.View v, MotionEvent event) {
        // Returning true marks each touch as handled, so the EditText itself never processes it.
        return true;
    }

    @Override
    public void onBarcode(String s) {
        // Watcher results are passed on only when scanMethod is DEFAULT, even though the field is
        // watched under every method.
        if (scanMethod == ActivityState.DEFAULT) {
            final String scanCode = s;
            if (host != null) {
                runOnMainThread(() -> deliverDefaultScan(scanCode));
            }
        }
    }

    public final void deliverDefaultScan(String scanCode) {
        host.deliverScan(scanCode);
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanResult(String s) {
        // EMDK results are ignored unless init() selected EMDK.
        if (scanMethod == ActivityState.EMDK) {
            final String scanCode = s;
            if (host != null) {
                runOnMainThread(() -> deliverEmdkScan(scanCode));
            }
        }
    }

    public final void deliverEmdkScan(String scanCode) {
        host.deliverScan(scanCode);
    }

    @Override
    public void onDataWedgeIntent(String action, String s) {
        // Broadcast results are delivered only when init() selected DATAWEDGE_INTENT.
        if (scanMethod == ActivityState.DATAWEDGE_INTENT) {
            final String scanCode = action;
            if (host != null) {
                runOnMainThread(() -> deliverDataWedgeScan(scanCode));
            }
        }
    }

    public final void deliverDataWedgeScan(String scanCode) {
        host.deliverScan(scanCode);
    }

    public void release(Context context) {
        // Each resource is nulled after it is released, so a second call finds nothing left and
        // does nothing.
        releaseTextWatcher();

        if (emdkHelper != null) {
            emdkHelper.release();
            emdkHelper = null;
        }

        if (dataWedgeReceiver != null) {
            // With a null context the receiver reference is still dropped, but it is not
            // unregistered.
            if (context != null) {
                // unregisterReceiver throws IllegalArgumentException when the context holds no
                // such registration; here that is logged instead of propagated.
                try {
                    context.unregisterReceiver(dataWedgeReceiver);
                } catch (IllegalArgumentException ex) {
                    Log.e(LOG_TAG, "Could not unregister DataWedge broadcast receiver. " + ex.getMessage());
                }
            }
            dataWedgeReceiver = null;
        }
    }

    public final void releaseTextWatcher() {
        if (textWatcher != null) {
            // clearText must run before the watcher is nulled, because it only detaches and clears
            // while textWatcher is set.
            clearText();
            textWatcher.cancelTimer();
            textWatcher = null;
        }
    }

    public void resetText() {
        EditText input = host.getInputField();
        if (input != null) {
            // Unlike clearText, this empties the field while the watcher stays attached.
            input.setText("");
        }
    }

    /**
     * Called when the scheduled message fires: re-attaches the text watcher to the
     * input field and focuses it on the main thread.
     */
    public void onScanComplete()
    {
        final EditText inputEditText = host.getInputField(); // Get textbox
        runOnMainThread(() -> attachAndFocus(inputEditText));
    }

    public final void attachTextWatcher(EditText inputEditText, boolean focus) {
        // After release() the watcher is null, so a late re-arm neither attaches nor focuses.
        if (inputEditText == null || textWatcher == null) return;

        // Removing the watcher first keeps it from being added twice on repeated re-arms. The
        // field is emptied while the watcher is detached, so the clearing is not seen as scanned
        // text.
        inputEditText.removeTextChangedListener(textWatcher);
        inputEditText.setText(null);
        if (focus) {
            inputEditText.requestFocus();
        }
        inputEditText.addTextChangedListener(textWatcher);
    }

    public void focusInput() {
        android.view.View input = host.getInputField();
        if (input == null) {
            return;
        }
        // The keyboard is hidden again before focus is requested, in addition to configureInput
        // turning it off on focus.
        KeyboardUtils.hideKeyboard(getActivity());
        input.requestFocus();
    }

    public void scheduleMessage(long delayMs) {
        // Removing a pending message 0 keeps at most one re-arm queued. For example,
        // scheduleMessage(500) followed 200 ms later by scheduleMessage(500) fires once, about 700
        // ms after the first call.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delayMs);
    }

    /**
     * getInputField may return null, which the helper treats as having no text input. deliverScan
     * receives each accepted scan on the main thread.
     */
    public interface BarcodeInputHost {
        EditText getInputField();
        void deliverScan(String scanCode);
    }
}
