package app.planning.scanning;

import app.helpers.BarcodeScannerHelper;
import app.helpers.BeepManager;
import app.planning.PlanningNotificationUtility;
import app.scanner.ActivityState;
import app.scanner.ScanMethodDetector;
import app.util.KeyboardUtils;
import app.util.Utility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

/**
 * Base activity for dedicated scanning screens, managing the built-in barcode scanner.
 */
public abstract class DedicatedScanningActivity extends BaseActivity {
    /**
     * The planning level code, as read by LocationLevel.fromCode.
     */
    public int planningLevel;

    public ActivityState scannerMode = ActivityState.DEFAULT;
    public BarcodeScannerHelper barcodeReader;
    public boolean builtInScannerSupported;
    public BeepManager scannerManager;
    public boolean scannerEnabled;
    public boolean skipNextScan;
    /**
     * Bridges the scanner helper to this activity, giving it the subclass's input field and
     * forwarding each scan to onBarcodeScanned.
     */
    public BarcodeScannerHelper.BarcodeInputHost scanListener = new BarcodeScannerHelper.BarcodeInputHost() {
        @Override
        public EditText getInputField() {
            return DedicatedScanningActivity.this.getScanInput();
        }

        @Override
        public void deliverScan(String data) {
            DedicatedScanningActivity.this.onBarcodeScanned(data);
        }
    };

    public abstract EditText getScanInput();

    public abstract int getLayoutId();

    private void initLayout() {
        if (hasCustomLayout()) {
            setContentView(getLayoutId());
        } else {
            setContentView(inflateLayout());
        }
    }

    /**
     * Sets up the text input of the built-in scanner if present
     */
    public void startScanner() {
        if(barcodeReader != null)
            barcodeReader.setupTextInput();
    }

    /**
     * Removes the scheduled timers of the built-in scanner if present
     */
    public void removeScannerTimers() {
        Log.i("DedicatedScanningActivity", "removeBuiltInScannerTimers()--start");
        if (barcodeReader != null) {
            barcodeReader.onScanComplete();
        }
        Log.i("DedicatedScanningActivity", "removeBuiltInScannerTimers()--end");
    }

    /**
     * Called when the barcode scanner delivers a code to the app
     * @param data String with the scanned barcode
     */
    public abstract void onBarcodeScanned(String data);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("DedicatedScanningActivity", "onCreate");

        // The layout must be set before initScanner, because initScanner looks up the scan input
        // view.
        super.onCreate(savedInstanceState);

        // Load the layout (custom or inflated) and then perform common setup
        initLayout();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        skipNextScan = false;

        // Init scanner sound manager
        scannerEnabled = false;
        scannerManager = BeepManager.getInstance();
        scannerManager.routeVolumeToMediaStream(this);

        // Check whether built-in scanner is supported
        builtInScannerSupported = ScanMethodDetector.isBuiltInScannerSupported();
        scannerMode = ScanMethodDetector.getActivityState(getApplicationContext());

        // Release existing scanner
        releaseScanner();

        // Init common scanner infrastructure
        initScanner();

        Log.d("DedicatedScanningActivity", "onCreate finished");
    }

    @Override
    public void onDeletePlanning() {
        PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onDestroy() {
        Log.d("DedicatedScanningActivity", "onDestroy");

        // The reader may already be null after onPause released it.
        if (barcodeReader != null)
            barcodeReader.release(this.getApplicationContext());

        super.onDestroy();
    }

    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    @Override
    public void onGoToPlanningOverview() {
        PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
    }

    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean current) {
        if (current) PlanningNotificationUtility.showPopupIfAllowed(this,true, true);
        else  PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 4);
    }

    /**
     * Creates the built-in scanner reader if it is supported, not yet created
     * and the activity has a scan input
     */
    public final void initScanner() {

        // Build BuiltInScanner instance if available
        if (barcodeReader == null && (builtInScannerSupported && getScanInput() != null)) {

            barcodeReader = new BarcodeScannerHelper(DedicatedScanningActivity.this, scanListener);

            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "DedicatedScanningActivity BC reader initiated");
        }
    }

    @Override
    public void onPause() {
        // The reader is released on every pause and rebuilt in onResume, so barcodeReader is null
        // while the activity is paused.
        super.onPause();

        // Release the scanner
        releaseScanner();
    }

    @Override
    public void onResume() {
        super.onResume();

        renderView();

        // Re-create the scanner if it was released
        initScanner();

        // Ensure the correct stream is present for volume keys
        scannerManager.routeVolumeToMediaStream(this);
    }

    /**
     * Releases the barcode scanner instance if present
     */
    public final void releaseScanner() {

        if (barcodeReader != null) {
            barcodeReader.release(this.getApplicationContext());
            // Cleared so that initScanner can build a new reader on resume.
            barcodeReader = null;
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "DedicatedScanningActivity BC reader cleanup finished");
        }
    }

    /**
     * Plays the scanner beep if the scanner is enabled
     */
    public void reenableScanner() {

        if (!scannerEnabled)
            return;

        scannerManager.playBeepAndVibrate(true, 1);
    }

    /**
     * Focuses the input of the built-in scanner if present
     */
    public void suspendScanner() {
        if(barcodeReader != null)
            barcodeReader.focusInput();
    }

    /**
     * Hides the soft keyboard of the focused view, so a scan input does not keep it open.
     */
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this);
    }

    public void setScanTarget(long delay) {
        if(barcodeReader != null)
            barcodeReader.scheduleMessage(delay);
    }

    public final View inflateLayout() {
        return LayoutInflater.from(this).inflate(getLayoutId(), null);
    }

    public boolean hasCustomLayout() {
        return true;
    }
}
