/*
 * Runs a camera screen. It shows a live preview through a CameraController, lets the user capture,
 * review, retake or confirm a picture, and drives the flash by hand or automatically from the
 * ambient light sensor. onCreate binds the views, looks up the light sensor, starts loading OpenCV
 * in the background and creates the controller. onResume either asks for camera permission or
 * starts the preview and registers the sensor. showPreview and setPreviewVisible switch between
 * review and live mode. Confirming hands the bitmap to the controller and finishes with RESULT_OK
 * on success. flashOn and autoFlash are shared by setFlashMode, the sensor callback and
 * applyDefaultFlashMode, and a held capture outlives recreation as a temporary JPEG.
 */
package com.galdavik.txflexapp.activities;

import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_MAXIMUM;
import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_NORMAL;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.files.AppDirectories;
import app.files.FilesUtility;
import app.context.FlexApplication;

import camera.CameraController;

import androidx.core.app.ActivityCompat;

import org.opencv.android.OpenCVLoader;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomGrids;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomCameraActivity extends BaseActivity implements SensorEventListener {
    private static final String TAG = "CustomCameraActivity";
    /**
     * Intent extra key whose value is the target location passed to CameraController.saveImage
     * when the capture is confirmed.
     */
    private static final String CUSTOM_CAMERA_URI_STRING = "CUSTOM_CAMERA_URI_STRING";
    private static final String BTN_CAPTURE_PRESSED = "btnCapturePressed";
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 101;
    /**
     * Mode codes understood by setFlashMode; AUTO only changes flags and leaves the torch to the
     * light sensor callback.
     */
    private static final int FLASH_AUTO = 0;
    private static final int FLASH_ON = 1;
    private static final int FLASH_OFF = 2;

    /**
     * Checked one by one in hasCameraPermissions and requested together in onResume.
     */
    public static final String[] REQUIRED_PERMISSIONS =
            new String[] {
                    Manifest.permission.CAMERA
            };
    public Sensor lightSensor = null;
    public SensorManager sensorManager;
    public Bundle savedState;
    public String targetUri = null;
    public CameraController cameraController = null;
    public ImageButton captureButton, retakeButton, confirmButton;
    public ImageView previewImage;
    public CustomGrids gridView;
    public LinearLayout controlsLayout;
    public ProgressBar progressBar;
    public View previewContainer;
    /**
     * True from a capture click until setPreviewVisible(false); while true, onPause keeps the
     * controller alive and back does not leave the activity.
     */
    public boolean capturePressed = false;
    /**
     * Return value of registerListener; onSensorChanged ignores readings while it is false.
     */
    public boolean sensorRegistered = false;
    public Bitmap capturedBitmap = null;
    /**
     * Path of the temporary JPEG written in onSaveInstanceState; deleteSavedImage removes that
     * file whenever a capture is dropped.
     */
    public String savedImagePath = null;

    /**
     * We want to switch to flash mode on only when we are on AUTO,
     * AND when the device is in very low brightness.
     */
    public boolean screenDark = false;
    /**
     * True while the torch was last switched on through setFlashMode(FLASH_ON); toggleFlashlight
     * and applyDefaultFlashMode branch on it.
     */
    public boolean flashOn = false;
    /**
     * True in automatic mode, where onSensorChanged may switch the torch; FLASH_OFF clears it.
     */
    public boolean autoFlash = false;
    public ImageView flashButton;

    public boolean isScreenDark() {
        return screenDark;
    }

    /**
     * On success the finally block clears the view, recycles the bitmap, deletes the temp file and
     * finishes even if interrupting the controller throws. On failure it shows a toast and returns
     * to live mode, which also drops the capture.
     */
    public void imageSavedAtFileLocation(boolean result) {
        if (result) {
            this.setResult(Activity.RESULT_OK);
            try {
                if (null != cameraController)
                    cameraController.interrupt();

            } catch (Exception e) {
                LogUtility.logException(TAG, LOGLEVEL_NORMAL, LogType.PIC,
                        "Exception for Thread in imageSavedAtFileLocation", e);
            } finally {
                // Detach the bitmap from the view before recycling it so the view never draws a
                // recycled bitmap.
                previewImage.setImageBitmap(null);
                if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
                    capturedBitmap.recycle();
                    capturedBitmap = null;
                }
                deleteSavedImage();
                this.finish();
            }
        } else {
            Toast.makeText(this, getString(R.string.picture_not_saved), Toast.LENGTH_LONG).show();
            setPreviewVisible(false);
        }
    }

    /**
     * The activity is the listener for every button and onClick dispatches by view id; null checks
     * let a layout omit any of them.
     */
    public final void registerClickListeners() {
        if (captureButton != null)
            captureButton.setOnClickListener(this);
        if (confirmButton != null)
            confirmButton.setOnClickListener(this);
        if (retakeButton != null)
            retakeButton.setOnClickListener(this);
        if (flashButton != null)
            flashButton.setOnClickListener(this);
    }

    public final void bindViews() {
       captureButton = findViewById(R.id.btnCapture);
       confirmButton = findViewById(R.id.btnConfirm);
       retakeButton = findViewById(R.id.btnRetake);
       flashButton = findViewById(R.id.btnFlashlight);
       previewImage = findViewById(R.id.previewImage);
       gridView = findViewById(R.id.grid);
       controlsLayout = findViewById(R.id.controlsLayout);
       progressBar = findViewById(R.id.progressBar);
       previewContainer = findViewById(R.id.layPreviewContainer);
    }

    /**
     * OpenCV loads on its own thread so onCreate does not block; if the first initDebug reports
     * failure it is called once more, and the result is only logged.
     */
    public final void loadOpenCv() {
        new Thread() {
            @Override
            public void run() {
                Thread.currentThread().setName("OpenCVLoader_" + Thread.currentThread().getName());
                if (OpenCVLoader.initDebug()) {
                    Log.d(TAG, "static initializer: OpenCV lib loaded..!!");
                } else {
                    OpenCVLoader.initDebug();
                    Log.d(TAG, "static initializer: OpenCV lib load executed");
                }
            }
        }.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_vision);
        // Keep the display awake for as long as the camera screen is in the window.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sensorManager = ((SensorManager) getSystemService(SENSOR_SERVICE));
        // Needs sensorManager set on the line above.
        findLightSensor();
        loadOpenCv();

        bindViews();

        if (flashButton != null && !hasFlashFeature()) {
            flashButton.setVisibility(View.GONE);
        }

        registerClickListeners();
        // The activity always starts in live mode: camera preview and grid shown.
        previewContainer.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);

        targetUri = getIntent().getStringExtra(CUSTOM_CAMERA_URI_STRING);
        // Creates the controller here so that restoreState, which requires a non-null controller,
        // can run below.
        cameraController = getCameraController();

        if (savedInstanceState != null) {
            savedState = savedInstanceState;
            restoreState();
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the camera in every case, including when onPause kept it for a pending capture.
        if (cameraController != null)
            cameraController.release();
    }

    @Override
    public void onPause() {
        if (cameraController != null) {
            // Make sure to turn off the flashlight when leaving the activity
            if (flashOn)
                cameraController.turnOffFlash();
        }

        // hide progress bar if camera initiated but activity isn't active anymore
        progressBar.setVisibility(View.GONE);

        // customCamera controller cannot be released if we want to store image in activity
        if (!capturePressed && cameraController != null)
            cameraController.release();
        // Stops light readings so the flash cannot change while paused.
        unregisterLightSensor();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Answer to the request made in onResume; on grant the preview starts as in onResume,
        // otherwise the screen closes.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (hasCameraPermissions()) {
                // Locks on the controller like every other startPreview call in this class.
                synchronized (cameraController) {
                    cameraController.startPreview(previewContainer, this);
                }
                applyDefaultFlashMode();
            } else {
                Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show();
                this.finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        capturePressed = false;
        // Returns the existing instance if the field is set, so a controller released in onPause
        // is reused here.
        cameraController = getCameraController();

        if (!hasCameraPermissions()) {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            synchronized (cameraController) {
                cameraController.startPreview(previewContainer, this);
                registerLightSensor();
            }
            applyDefaultFlashMode();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a held capture is saved: the bitmap goes to a JPEG, and its path and capturePressed
        // go into the bundle for restoreState. If writing fails the stored path is null and
        // nothing is restored.
        savedState = null;
        if (capturedBitmap != null) {
            savedImagePath = saveBitmapToFile(capturedBitmap);
            outState.putString("bitmapImage", savedImagePath);
            outState.putBoolean(BTN_CAPTURE_PRESSED, capturePressed);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!sensorRegistered)
            return;

        // For a light sensor values[0] is illuminance in lux. For example, a reading of 25 with
        // autoFlash true and flashOn false sets screenDark and turns the torch on. FLASH_ON leaves
        // autoFlash true, so a later reading of 80 turns it off again.
        if (event.values[0] < 60.0f) {
            if (autoFlash && !flashOn) {
                LogUtility.log(TAG, LOGLEVEL_NORMAL, LogType.PIC, "Screen Brightness is lesser than 60.0");
                // Switch flashlight on only when we are on AUTO
                screenDark = true;
                setFlashMode(FLASH_ON);
            }
        } else if (autoFlash) {
            screenDark = false;
            setFlashMode(FLASH_OFF);
            // setFlashMode(FLASH_OFF) cleared autoFlash, so it is set again to stay in automatic
            // mode.
            autoFlash = true;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // no use
    }

    @Override
    public void onBackPressed() {
        // While a capture is pending, back does not leave the activity. It drops the capture
        // reference and the temp file, and a shown capture returns to the live preview.
        if (!capturePressed) {
            super.onBackPressed();
        } else if (capturedBitmap != null) {
            setPreviewVisible(false);
        }

        // Runs on both branches, so a pending capture is always dropped.
        capturedBitmap = null;
        deleteSavedImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCapture:
                // Records whether the button reports itself pressed at click time; that value then
                // guards the controller in onPause.
                capturePressed = captureButton.isPressed();
                takePhoto();
                break;
            case R.id.btnFlashlight:
                toggleFlashlight();
                break;
            case R.id.btnConfirm:
                saveCapture();
                break;
            case R.id.btnRetake:
                setPreviewVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false at the first permission not granted.
     */
    public final boolean hasCameraPermissions() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (!permissionsController.isPermissionGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The sensor is only looked up when the device has a flash. Otherwise lightSensor stays null,
     * registerLightSensor does nothing and applyDefaultFlashMode always picks FLASH_OFF.
     */
    public final void findLightSensor() {
        if (hasFlashFeature()) {
            if (sensorManager != null) {
                boolean value = sensorManager.getSensorList(Sensor.TYPE_LIGHT).isEmpty();
                if (!value) {
                    lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                } else {
                    LogUtility.log(LOGLEVEL_NORMAL, LogType.PIC,"Light sensor not supported.");
                }
            }
        }
    }

    /**
     * Removes this listener from every sensor it was registered for.
     */
    public final void unregisterLightSensor() {
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    /**
     * Registers only when the controller holds a camera and a light sensor was found, at UI rate.
     */
    public final void registerLightSensor() {
        if (cameraController.getCamera() != null && lightSensor != null)
            sensorRegistered = sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Ensures the edit pictures directory exists and writes the bitmap as a JPEG at quality 100
     * under one fixed name, so each save overwrites the last. Returns the path, or null on any
     * failure.
     */
    public final String saveBitmapToFile(Bitmap bmp) {
        File f = AppDirectories.getEditPicturesDir(FlexApplication.getAppContext());
        if (!f.exists()) {
            if (!f.mkdirs()) {
                LogUtility.log(TAG, LOGLEVEL_NORMAL, LogType.PIC, "getEditPicturesDir: directory could not be created for path: " + f.getAbsolutePath());
            }
        }
        File file;
        try {
            file = new File(f, "bitmap_" + ".jpg");
            // createNewFile returns false when the file already exists; that case is only logged
            // and the stream below overwrites it.
            if (file.createNewFile()) {
            } else {
                LogUtility.log(TAG, LOGLEVEL_NORMAL, LogType.PIC, "File already exists: " + file.getAbsolutePath());
            }
        } catch (IOException e) {
            LogUtility.log(LOGLEVEL_NORMAL, LogType.PIC, "convertBitmapToJPEGSaveToSdCard error creating image - " + Log.getStackTraceString(e));
            return null;
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            LogUtility.logException(TAG, LOGLEVEL_NORMAL, LogType.PIC, "convertBitmapToJPEGSaveToSdCard error creating image - " + e.getMessage(), e);
            return null;
        } catch (Exception e) {
            LogUtility.logException(TAG, LOGLEVEL_NORMAL, LogType.PIC, "convertBitmapToJPEGSaveToSdCard error creating image - " + e.getMessage(), e);
            return null;
        }
        return file.getPath();
    }

    /**
     * Switches to review mode, which also turns the torch off, and then shows the given bitmap and
     * keeps it for saveCapture.
     */
    public void showPreview(Bitmap bitmap) {
        setPreviewVisible(true);
        capturedBitmap = bitmap;
        previewImage.setVisibility(View.VISIBLE);
        previewImage.setImageBitmap(bitmap);
    }

    public void saveCapture() {
        boolean result = cameraController.saveImage(capturedBitmap, targetUri);
        imageSavedAtFileLocation(result);
    }

    /**
     * The spinner stays up until setPreviewVisible hides it.
     */
    public void takePhoto() {
        LogUtility.log(TAG, LOGLEVEL_NORMAL, LogType.PIC, "buttonCapture pressed");
        // set to visible when the picture is taken
        progressBar.setVisibility(View.VISIBLE);
        cameraController.takePicture();
    }

    public void toggleFlashlight() {
        LogUtility.log(TAG, LOGLEVEL_MAXIMUM, LogType.UI, "buttonFlashlight pressed");
        if (flashOn) {
            setFlashMode(FLASH_OFF);
        } else {
            setFlashMode(FLASH_ON);
        }
    }

    public void updatePreviewVisibility(boolean visible) {
        setPreviewVisible(visible);
    }

    /**
     * true: review mode, with the torch off and the flash button hidden. false: live mode. It
     * discards the capture and its temp file, restarts the preview and resets the flash.
     */
    public void setPreviewVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.GONE);
            controlsLayout.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.GONE);
            previewContainer.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            setFlashMode(FLASH_OFF);

            flashButton.setVisibility(View.GONE);
        } else {
            capturePressed = false;
            captureButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            controlsLayout.setVisibility(View.GONE);
            previewContainer.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);

            if (!hasFlashFeature()) {
                flashButton.setVisibility(View.GONE);
            } else {
                flashButton.setVisibility(View.VISIBLE);
            }

            capturedBitmap = null;
            deleteSavedImage();

            synchronized (cameraController) {
                cameraController.startPreview(previewContainer, this);
            }
            // Cleared first so applyDefaultFlashMode picks AUTO whenever a light sensor exists
            // instead of OFF.
            flashOn = false;
            applyDefaultFlashMode();
        }
    }

    public final boolean hasFlashFeature() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public Sensor getLightSensor() {
        return lightSensor;
    }

    public CameraController getCameraController() {
        if (this.cameraController == null)
            this.cameraController = new CameraController(this);
        return cameraController;
    }

    /**
     * Chooses OFF when there is no sensor or the torch is marked on, otherwise AUTO. AUTO sends
     * nothing to the camera, so the torch stays as it was until the next light reading.
     */
    public void applyDefaultFlashMode() {
        if (lightSensor == null || flashOn)
            this.setFlashMode(FLASH_OFF);
        else
            this.setFlashMode(FLASH_AUTO);
    }

    /**
     * Updates flags, button icon and torch together; any other mode value is only logged.
     */
    public void setFlashMode(int mode) {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "SavedFlashMode value: " + mode);
        switch (mode) {
            case FLASH_ON:
                flashOn = true;
                flashButton.setImageResource(R.drawable.ic_camera_flash_on);
                cameraController.turnOnFlash();
                break;
            case FLASH_OFF:
                flashOn = false;
                autoFlash = false;
                flashButton.setImageResource(R.drawable.ic_camera_flash_off);
                cameraController.turnOffFlash();
                break;
            case FLASH_AUTO:
                flashOn = false;
                autoFlash = true;
                break;
        }
    }

    /**
     * Runs from onCreate with the bundle from onSaveInstanceState. It decodes the temp JPEG,
     * restores capturePressed, shows the review screen and deletes the file. flashOn is set so
     * that the applyDefaultFlashMode call in the following onResume picks FLASH_OFF while the
     * restored capture is shown.
     */
    public final void restoreState() {

        if (savedState != null && cameraController != null) {
            String bitmapImage = savedState.getString("bitmapImage");

            if (bitmapImage != null && !bitmapImage.equals("") && FilesUtility.fileExists(bitmapImage)) {
                Bitmap bitmap = BitmapFactory.decodeFile(bitmapImage);
                if (bitmap != null) {
                    capturePressed = savedState.getBoolean(BTN_CAPTURE_PRESSED);
                    showPreview(bitmap);
                    flashOn = true;
                    File file = new File(bitmapImage);
                    file.delete();
                }
            }

            // Cleared so that later deleteSavedImage calls do not look for the file just removed.
            savedState = null;
            savedImagePath = null;
        }
    }

    /**
     * Does nothing when no path is stored, the path is empty or the file is already gone.
     */
    public final void deleteSavedImage() {
        if (savedImagePath != null && !savedImagePath.equals("") && FilesUtility.fileExists(savedImagePath)) {
            File savedFile = new File(savedImagePath);
            savedFile.delete();
        }
    }
}
