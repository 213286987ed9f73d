/*
 * Runs a camera barcode scanner as a base screen for planning steps, and uses planning config
 * entries to decide whether manual-scan and pallet beeps are offered. onCreate binds the views,
 * and onResume refreshes them and, if the camera permission is granted, calls initialize.
 * initialize shuts down any earlier CaptureActivityHandler and CameraManager and builds new ones,
 * either at once if the surface exists or after registering for surface callbacks. Decoded results
 * come back through handleDecode, and onPause stops the handler and preview. Turning the torch on
 * starts a one-second background wait, after which the UI thread re-enables the flash button and
 * marks the flash as on.
 */
package app.planning.scanning;

import app.planning.PlanningRepository;

import app.util.ToastUtility;
import app.util.Utility;
import app.util.ViewClickUtility;
import app.util.ViewUtils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import camera.CameraManager;
import app.capture.PopupViewModel;
import app.context.FlexApplication;
import app.enums.LocationLevel;
import app.helpers.ActivityFinisher;
import app.helpers.BeepManager;
import app.planning.PlanningConfig;
import app.planning.PlanningNotificationUtility;
import app.scanner.ScanMethodDetector;
import app.ui.ResultListener;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.core.ui.ViewfinderView;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.handlers.CaptureActivityHandler;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

/**
 * Implements the ScannerCallback methods getCameraManager, getHandler, getHints, getDecoderType,
 * handleDecode and restartPreview, and passes itself to every CaptureActivityHandler it creates.
 */
public abstract class ScanningActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnTouchListener, View.OnClickListener, CaptureActivityHandler.ScannerCallback {

    private static final String TAG = "ScanningActivity";

    /**
     * How long runFlashDelay sleeps after the torch is switched on; toggleFlash ignores clicks for
     * that time because flashBusy stays true.
     */
    private static final int FLASH_TIME_INTERVAL_IN_MILLI_SECOND = 1000;

    public CameraManager cameraManager;
    public CaptureActivityHandler decodeHandler;
    /**
     * Set true on the first surfaceCreated and false on surfaceDestroyed; initialize calls
     * initCamera directly only when it is true, and pauseActions removes the surface callback only
     * when it is false.
     */
    public boolean surfaceReady;
    /**
     * Cleared in onCreate and in handleDecode.
     */
    public boolean decodeInProgress = false;
    /**
     * flashOn becomes true only in resetFlashState, after the timer, and false when toggleFlash
     * turns the torch off or initialize runs; flashBusy covers the gap between torch-on and that
     * reset.
     */
    public boolean flashOn = false;
    public boolean flashBusy = false;

    public View statusView;
    public TextView statusText;
    public ImageButton flashButton;
    public ImageButton manualBarcodeButton;
    public Button manualScanButton;

    public BeepManager flexController;
    /**
     * False after onCreate until updateFlashAllowed sets it; scanPalletOne and scanPallet beep
     * only while it is true.
     */
    public boolean palletScanAllowed;
    /**
     * Mirrors the last setManualScanVisible call; consumeManualScanClick reads the stored click
     * flag only when this is true.
     */
    public boolean manualScanAllowed;
    /**
     * Written to the state bundle under "FOUND_BARCODES"; the raw cast lets an ArrayList<Object>
     * through, so its elements have to be Parcelable for the bundle to be written.
     */
    public ArrayList<Object> foundBarcodes;
    /**
     * Replaced by a new PopupViewModel on every handleDecode.
     */
    public PopupViewModel decodeResult;
    public ViewfinderView viewfinderView;
    public SurfaceView surfaceView;

    // Barcode reader options.
    public Collection<com.google.zxing.BarcodeFormat> hints;
    /**
     * hints and characterSet go into each new CaptureActivityHandler; initialize sets both to null
     * after its camera setup.
     */
    public String characterSet;
    /**
     * Filled from outside by ScanningActivityInjector.injectConfigStore.
     */
    public PlanningRepository configStore;

    @Override
    public void onSaveInstanceState(Bundle outState) {

        Log.d(TAG, "onSaveInstanceState()--start");

        // Saved before super so it goes into the same bundle the framework then fills.
        outState.putParcelableArrayList("FOUND_BARCODES", (ArrayList) foundBarcodes);

        super.onSaveInstanceState(outState);

        Log.d(TAG, "onSaveInstanceState()--end");
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The listener must only be attached to EditText views, since the cast would fail on any
        // other view.
        EditText input = (EditText) view;

        if (input != null) {
            input.setText(null);
            input.setEnabled(false);
        }

        // Returning true consumes the touch, so the disabled field gets no further touch handling.
        return true;
    }


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Log.d(TAG, "onCreate");
        // Keeps the display awake while the preview is running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.capture);

        flexController = BeepManager.getInstance();
        // initialize repeats this routing on every resume.
        flexController.routeVolumeToMediaStream(this);

        // Pallet beeps stay off until updateFlashAllowed enables them for a planning.
        palletScanAllowed = false;

        // flash button
        flashButton = (ImageButton) findViewById(R.id.buttonFlashlight);
        if (flashButton != null) {
            flashButton.setOnClickListener(this);
        }

        manualBarcodeButton = (ImageButton) findViewById(R.id.button_manual_barcode);
        if (manualBarcodeButton != null) {
            manualBarcodeButton.setOnClickListener(this);
        }

        manualScanButton = findViewById(R.id.button_manual_scan);
        io.reactivex.disposables.Disposable manualScanBtnDisposable = ViewClickUtility.setClickListener(manualScanButton, this);
        // The Disposable returned for the throttled click binding is kept in the inherited
        // compositeDisposable.
        compositeDisposable.add(manualScanBtnDisposable);


        statusView = findViewById(R.id.status_view);
        statusText = (TextView) findViewById(R.id.status_text_view);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        decodeInProgress = false;
        Log.d(TAG, "onCreate finished");
    }

    @Override
    public void onResume() {

        Log.d(TAG, "onResume of Scanning Activity");
        super.onResume();


        // RefreshControls
        renderView();
        // Views are refreshed before the camera starts, so refreshControls can hide the flash
        // button and resetStatusView, called from initialize, can show it again.
        refreshControls();


        // Open camera on resume
        if (permissionsController.isPermissionGranted(Manifest.permission.CAMERA)) {
            initialize();
        }

        Log.d(TAG, "onResume finished");
    }


    /**
     * Initialise Barcode Scanning.
     */
    private void initialize() {
        Log.d(TAG, "initialize");
        // Initialise CameraManager
        if (decodeHandler != null)
            decodeHandler.quit();
        if (cameraManager != null)
            cameraManager.closeDriver();
        cameraManager = new CameraManager(this.getApplication());
        // Must follow the new CameraManager so the viewfinder points at the current instance, not
        // the closed one.
        setViewfinderCamera();

        // Any earlier handler is quit above. Clearing it makes initCamera or
        // restartPreviewAfterDelay create a fresh one.
        decodeHandler = null;
        resetStatusView();

        if (surfaceView != null) {

            SurfaceHolder surfaceHolder = surfaceView.getHolder();

            // With a ready surface, initCamera opens the driver and creates the handler; otherwise
            // the driver is opened on the holder, surface callbacks are registered, and
            // restartPreviewAfterDelay(0) creates the handler and posts an immediate
            // restart_preview.
            if (surfaceReady) {
                Log.d(TAG, "initialize surface");
                initCamera(surfaceHolder);
            } else {
                Log.d(TAG, "initialize no surface");
                // Install the callback and wait for surfaceCreated() to init the camera.
                if (cameraManager != null)
                    try {
                        cameraManager.openDriver(surfaceHolder);
                    } catch (IOException ioe) {
                        Log.e(TAG, "Exception while opening the camera driver", ioe);
                    }
                surfaceHolder.addCallback(this);
                if (cameraManager != null) {
                    cameraManager.startPreview();
                    restartPreviewAfterDelay(0L);
                }
            }
        }

        flexController.routeVolumeToMediaStream(ScanningActivity.this);

        // Cleared after the camera setup above, so only handlers created later get the null
        // values.
        hints = null;
        characterSet = null;

        // Every initialize starts with the flash marked off and the off icon shown.
        flashOn = false;
        if (flashButton != null)
            updateFlashButtonIcon(false);
        Log.d(TAG, "initialize done");
    }


    /**
     * Reads index 4 of the "205" planning values; a null array or fewer than five entries counts
     * as "0". For example, {"2","1","0","0","1"} returns true here and false in
     * isFlashAutoByConfig.
     */
    public static boolean isFlashEnabledByConfig(long planningId, LocationLevel planningLevel) {
        String[] configArray = PlanningConfig.getInstance().getPlanningValues("205", planningId, planningLevel);
        String configValue = configArray != null && configArray.length > 4 ? configArray[4] : "0";
        return Objects.equals(configValue, "1");
    }

    /**
     * Same field as isFlashEnabledByConfig but matches "2", so the two never return true together.
     */
    public static boolean isFlashAutoByConfig(long planningId, LocationLevel planningLevel) {
        String[] configArray = PlanningConfig.getInstance().getPlanningValues("205", planningId, planningLevel);
        String configValue = configArray != null && configArray.length > 4 ? configArray[4] : "0";
        return Objects.equals(configValue, "2");
    }


    /**
     * Logs the full stack trace at the always-logged level; both the OK button and cancelling the
     * dialog hand off to an ActivityFinisher for this activity.
     */
    public final void showCrashDialog(Exception errorMessage) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "crash in camera - " + Log.getStackTraceString(errorMessage));
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lbl_application_error));
        builder.setMessage(getString(R.string.error_unresolved_camera_error));
        builder.setPositiveButton(R.string.lbl_ok, new ActivityFinisher(this));
        builder.setOnCancelListener(new ActivityFinisher(this));
        builder.show();
    }

    /**
     * Flash button clicked. Switch on/of flash light.
     */
    public final void toggleFlash() {
        // Does nothing before initialize has created a camera manager.
        if (cameraManager == null) {
            return;
        }

        if (cameraManager.isFlashUnavailable()) {
            ToastUtility.showToastText(this, getResources().getString(R.string.no_flash_features));
        } else {
            if (!flashBusy) {
                Log.d(TAG, "flash Button is clicked");
                // The listener is removed so repeated taps cannot re-enter while switching; the
                // off path restores it at once, and the on path restores it only in
                // resetFlashState.
                flashButton.setOnClickListener(null);

                // Turn the flash off when it is on, otherwise turn it on.
                if (flashOn) {
                    Log.d(TAG, "flash is going to be off");
                    cameraManager.setTorch(false);
                    // restartCamera rebuilds the camera session only when the flash mode is no
                    // longer torch, so it runs after setTorch(false).
                    restartCamera();
                    updateFlashButtonIcon(false);
                    flashButton.setOnClickListener(this);
                    flashOn = false;
                } else {
                    Log.d(TAG, "flash is going to be ON");
                    // flashBusy is set before the torch so clicks are ignored until
                    // resetFlashState, which runs after the thread started by startFlashTimer.
                    flashBusy = true;
                    cameraManager.setTorch(true);
                    startFlashTimer();
                }
            }
        }
    }

    /**
     * Uses index 4 of the "205" config: "1" takes palletScanAllowed from
     * ScanMethodDetector.detect(), "2" sets it true, and any other value leaves it unchanged.
     */
    public void updateFlashAllowed(long planningId, LocationLevel planningLevel) {
        if(isFlashEnabledByConfig(planningId, planningLevel))
            this.palletScanAllowed = ScanMethodDetector.detect();
        else if(isFlashAutoByConfig(planningId, planningLevel))
            this.palletScanAllowed=true;

    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no layout space.
     */
    public void setManualScanVisible(boolean isVisible) {
        manualScanAllowed = isVisible;
        if (isVisible) {
            manualScanButton.setVisibility(View.VISIBLE);
        } else {
            manualScanButton.setVisibility(View.GONE);
        }

    }

    /**
     * Creates a handler only when none exists, so an existing handler is reused. Looper.myLooper()
     * binds the handler to the calling thread, so this must run on the UI thread. IOException or
     * RuntimeException leads to the crash dialog.
     */
    public final void initCamera(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "initCamera");
        try {
            if (cameraManager != null) {
                cameraManager.openDriver(surfaceHolder);

                if (decodeHandler == null)
                    decodeHandler = new CaptureActivityHandler(this, hints, characterSet, cameraManager, Looper.myLooper());
            }
        } catch (IOException ioe) {
            Log.e(TAG, Log.getStackTraceString(ioe));
            showCrashDialog(ioe);
        } catch (RuntimeException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            showCrashDialog(e);
        }
    }

    public final void refreshControls() {
        // The flash button is hidden here; resetStatusView shows it again only when the device
        // reports a camera flash.
        if (flashButton != null)
            flashButton.setVisibility(View.GONE);

        if (manualBarcodeButton != null) {
            updateManualButtonIcon();
        }

        setButtonColor(manualScanButton);
    }


    public final void startFlashTimer() {
        if (cameraManager.isFlashAvailable()) {
            // The one-second wait runs on its own thread so Thread.sleep does not block the UI
            // thread.
            new Thread(() -> runFlashDelay()).start();
        }
    }

    public final void resetFlashState() {
        //Reset the flash button after time interval
        updateFlashButtonIcon(true);
        flashButton.setOnClickListener(ScanningActivity.this);
        flashOn = true;
        flashBusy = false;
    }

    public final void runFlashDelay() {
        try {
            String originalThreadName = Thread.currentThread().getName();
            // The thread is renamed so its log lines can be told apart.
            Thread.currentThread().setName("FlashStateUpdate_" + originalThreadName);
            Thread.sleep(FLASH_TIME_INTERVAL_IN_MILLI_SECOND);
        } catch (InterruptedException e) {
            Log.e(TAG, "Sleep was interrupted", e);
            // Restore interruption status
            Thread.currentThread().interrupt();
        } finally {
            // Posted from finally, so the flash button comes back even when the sleep is
            // interrupted.
            runOnUiThread(() -> resetFlashState());
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        // stop actions within this activity
        pauseActions();

        super.onPause();
        Log.d(TAG, "onPause finished");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1000 with a granted first result starts the camera; any other result
        // goes to the superclass.
        if (requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initialize();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public final void pauseActions() {
        Log.d(TAG, "pauseActions");

        // Quitting and clearing the handler makes the next initialize or restartPreviewAfterDelay
        // build a new one.
        if (decodeHandler != null) {
            decodeHandler.quit();
            decodeHandler = null;
        }

        // Only the preview stops here; the driver is closed by surfaceDestroyed or by the next
        // initialize.
        if (cameraManager != null)
            cameraManager.stopPreview();

        // The callback registered by initialize is removed only while the surface never became
        // ready.
        if (!surfaceReady && surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
        }
        Log.d(TAG, "pauseActions done");
    }

    // Set status view
    public final void resetStatusView() {
        Log.d(TAG, "resetStatusView");
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        if (statusText != null) {
            // Shows the scan instruction and viewfinder again and hides the status view.
            statusText.setText(R.string.scan_an_barcode);
            statusText.setVisibility(View.VISIBLE);
        }
        if (viewfinderView != null) {
            viewfinderView.setVisibility(View.VISIBLE);
        }
        if (flashButton != null && hasCameraFlash()) {
            flashButton.setVisibility(View.VISIBLE);
        }
    }

    // to check whether camera flash exists or not
    private boolean hasCameraFlash() {
        return this.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }


    // Redraws the viewfinder
    @Override
    public void restartPreview() {
        Log.d(TAG, "drawViewfinder");
        // Only recycles the viewfinder bitmap; the camera manager is not touched.
        if (viewfinderView != null)
            viewfinderView.recycleBitmap();

    }


    /**
     * Creates the camera manager and handler if either is missing, then posts restart_preview
     * after delayMS. initialize passes 0 and the manual scan button passes 500 ms. The manual
     * barcode listener is also re-attached.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        Log.d(TAG, "restartPreviewAfterDelay");
        if (cameraManager == null)
            cameraManager = new CameraManager(this.getApplication());
        if (decodeHandler == null)
            decodeHandler = new CaptureActivityHandler(this, hints, characterSet, cameraManager, Looper.myLooper());
        decodeHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        resetStatusView();

        if (manualBarcodeButton != null)
            manualBarcodeButton.setOnClickListener(this);
    }

    public final void setViewfinderCamera() {
        if (viewfinderView != null)
            viewfinderView.setCameraManager(cameraManager);
    }


    public void startManualBarcodePopup() {
        Log.d(TAG, "startManualBarcodePopup");
        Intent intent = new Intent(this, Popup.class);
        intent.putExtra("POPUP_TITLE", getResources().getString(R.string.lbl_scan));
        intent.putExtra("POPUP_TEXT", getResources().getString(R.string.text_enter_manual_barcode));
        intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_ONE.getCode());
        // The same code, 786, is sent as the task_id extra and used as the request code, so the
        // result comes back under 786.
        intent.putExtra("task_id", 786);
        startActivityForResult(intent, 786);
    }

    @Override
    public CaptureActivityHandler.ScannerCallback.DecoderType getDecoderType() {
        // Always asks for the ZBar decoder, whatever the hints contain.
        return CaptureActivityHandler.ScannerCallback.DecoderType.ZBARDECODER;
    }

    public final void restartCamera() {
        // When the camera still reports torch mode, nothing is done.
        if (!cameraManager.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {

            /**
             * Stopping the camera session.
             */
            cameraManager.stopPreview();
            // Teardown order is stop preview, quit handler, close driver; clearing both references
            // makes initCamera below create a new handler for the new manager.
            if (decodeHandler != null)
                decodeHandler.quit();
            cameraManager.closeDriver();
            decodeHandler = null;
            cameraManager = null;

            /**
             * Starting a new camera session.
             */
            cameraManager = new CameraManager(getApplication());
            // The surface view is looked up again rather than read from the surfaceView field.
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            initCamera(surfaceHolder);
            cameraManager.startPreview();
            if (viewfinderView != null)
                viewfinderView.setCameraManager(cameraManager);
        }
    }

    /**
     * Toggle icon of flash button
     *
     * @param flashOn true if flash is on
     */
    public final void updateFlashButtonIcon(boolean flashOn) {
        // The parameter shadows the flashOn field; only the drawable changes, not the stored flash
        // state.
        int flashLightIconId = flashOn ? R.drawable.icon_scan_flashlight_on : R.drawable.icon_scan_flashlight_off;
        ViewUtils.setImageStateBackground(flashButton, flashLightIconId, getColor(), (int) getResources().getDimension(R.dimen.manual_scan_icons_size));
    }

    public final void updateManualButtonIcon() {
        ViewUtils.setImageStateBackground(manualBarcodeButton, R.drawable.icon_introduce_barcode, getColor(), (int) getResources().getDimension(R.dimen.manual_scan_icons_size));
    }

    public boolean consumeManualScanClick(){
        // One-shot flag: the manual scan click in onClick stores true in shared preferences, and
        // the first call here while manual scan is allowed returns true and clears it. When manual
        // scan is not allowed the flag is left as it is and false is returned.
        if(manualScanAllowed){
            SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            boolean isManualScanBtnEnabledClicked = preferences.getBoolean("isManualScanButtonClicked", false);
            Log.d(TAG,"isManualScanButtonEnabled: "+manualScanAllowed+" :: "+"isSelected: "+isManualScanBtnEnabledClicked);
            if (isManualScanBtnEnabledClicked) {
                preferences.putBoolean("isManualScanButtonClicked", false);
                return true;
            }
        }
        return false;
    }

    @Override
    public ResultListener getHints() {
        return viewfinderView;
    }

    @Override
    public void handleDecode(com.google.zxing.Result rawResult, Bitmap barcode) {

        com.google.zxing.BarcodeFormat format = rawResult.getBarcodeFormat();
        // A missing format is logged as "null".
        String text = String.format("handleDecode - scanned barcode: '%s' - Format: %s", rawResult.getText(), format == null ? "null" : format.toString());
        LogUtility.log(ScanningActivity.class.getSimpleName(), LogLevel.LOGLEVEL_NORMAL, LogType.UI, text);

        // Only records the result; nothing is shown from this method.
        this.decodeInProgress = false;
        this.decodeResult = new PopupViewModel(this, rawResult);
    }


    public void scanPalletOne() {
        if (this.palletScanAllowed) {
            // Beeps and vibrates once, and only while palletScanAllowed is true.
            flexController.playBeepAndVibrate(true, 1);
        }
    }

    public void scanPallet(int times) {
        if (this.palletScanAllowed) {
            // Same as scanPalletOne with a caller-chosen count.
            flexController.playBeepAndVibrate(true, times);
        }
    }

    @Override
    public Handler getHandler() {
        return decodeHandler;
    }

    @Override
    public void onClick(View view) {
        // The superclass sees every click first, then the view id picks the action.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.button_manual_scan: {
                LogUtility.log(ScanningActivity.class.getSimpleName(), LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "button_manual_scan pressed");
                if (permissionsController.isPermissionGranted(Manifest.permission.CAMERA)) {
                    // Without camera permission the click is logged and ignored; with it, the flag
                    // read by consumeManualScanClick is set and the preview restarts after 500 ms.
                    SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).putBoolean("isManualScanButtonClicked", true);
                    restartPreviewAfterDelay(500L);
                }

                break;
            }
            case R.id.buttonFlashlight: {
                LogUtility.log(ScanningActivity.class.getSimpleName(), LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "buttonFlashlight pressed");
                toggleFlash();
                break;
            }
            case R.id.button_manual_barcode: {
                Log.d(TAG, "button_manual_barcode");
                LogUtility.log(ScanningActivity.class.getSimpleName(), LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "button_manual_barcode pressed");
                startManualBarcodePopup();
                break;
            }
            default:
                break;
        }

    }


    public void checkPalletScanning(long planningId, LocationLevel planningLevel) {
        String[] configArray = PlanningConfig.getInstance().getPlanningValues("205", planningId, planningLevel);
        boolean isManualScanButtonEnabled = false;
        // checking and allowing palletScanning
        if (configArray != null && configArray.length > 0 && "2".equalsIgnoreCase(configArray[0])) {
            // Based on planning type, permissions will be given for pallet scan
            if (planningLevel != LocationLevel.PRODUCT) {
                isManualScanButtonEnabled = true;
            }
        }

        if (configArray != null && configArray.length > 1) {
            // Based on planning type, permissions will be given for pallet scan
            if (planningLevel != LocationLevel.JOB) {
                if ("2".equalsIgnoreCase(configArray[1])) {
                    isManualScanButtonEnabled = true;
                }
            }
        }

        LogUtility.log(ScanningActivity.class.getSimpleName(), LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "checkAndAllowPalletScanning : configArray : " + Arrays.toString(configArray) + " planningLevel : " + planningLevel + " : planningId - " + planningId + " isManualScanButtonEnabled : " + isManualScanButtonEnabled);
        this.setManualScanVisible(isManualScanButtonEnabled);
    }

    public void isManualJobScanAllowed(long planningId, LocationLevel planningLevel) {

        String[] configArray = PlanningConfig.getInstance().getPlanningValues("205", planningId, planningLevel);
        String isAllowedForJob = "2";
        // A null or empty config keeps the default "2", so the button is shown.
        if (configArray != null && configArray.length > 0) {
            isAllowedForJob = configArray[0];
        }
        LogUtility.log(ScanningActivity.class.getSimpleName(), LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "isManualJobScanAllowed : configArray : " + Arrays.toString(configArray) + " planningLevel : " + planningLevel);
        boolean isManualScanButtonEnabled = isAllowedForJob.equalsIgnoreCase("2");
        this.setManualScanVisible(isManualScanButtonEnabled);
    }


    public void isManualProductScanAllowed(long planningId, LocationLevel planningLevel) {
        final String[] configArray = PlanningConfig.getInstance().getPlanningValues("205", planningId, planningLevel);
        // Same as isManualJobScanAllowed but reads index 1; a config with fewer than two entries
        // keeps the default "2".
        String isAllowedForJob = "2";
        if (configArray != null && configArray.length > 1) {
            isAllowedForJob = configArray[1];
        }
        LogUtility.log(ScanningActivity.class.getSimpleName(), LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "isManualProductScanAllowed : configArray : " + Arrays.toString(configArray) + " planningLevel : " + planningLevel);
        boolean isManualScanButtonEnabled = isAllowedForJob.equalsIgnoreCase("2");
        this.setManualScanVisible(isManualScanButtonEnabled);
    }

    @Override
    public void onDeletePlanning(){
        PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onGoToPlanningOverview(){
        PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
    }

    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean useDeepLevelPopup){
        // true shows the popup only when allowed, as onGoToPlanningOverview does; false shows the
        // forced popup, as onDeletePlanning does.
        if(useDeepLevelPopup) {
            PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
        } else { //use forced popup
            PlanningNotificationUtility.showForcedPopup(this);
        }
    }

    @Override
    public void onGoToHomeClearFb(){
        // The superclass handler runs before the home screen is started.
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    @Override
    public void onGoToTechnicalConfigurationPopup(){
        Utility.parseTechnicalConfig(this, 4);
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "surfaceCreated");
        // A null holder is only logged; the method still goes on.
        if (surfaceHolder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first creation after a destroy marks the surface ready and asks an existing
        // handler to restart preview and decoding.
        if (!surfaceReady) {
            surfaceReady = true;
            if (decodeHandler != null) {
                decodeHandler.restartPreviewAndDecode();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        Log.d(TAG, "surfaceDestroyed");
        surfaceReady = false;
        // The driver is closed here, not in pauseActions, so it is released when the surface goes
        // away.
        if (cameraManager != null)
            cameraManager.closeDriver();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        Log.d(TAG, "surfaceChanged");
        try {
            // Reopens the driver on the changed holder; a failure is only logged, with no crash
            // dialog.
            if (cameraManager != null)
                cameraManager.openDriver(holder);
        } catch (IOException ioe) {
            Log.e(TAG, "Exception while opening the camera driver", ioe);
        }
    }

}
