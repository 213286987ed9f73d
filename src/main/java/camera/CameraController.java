/*
 * Owns one Camera from the legacy android.hardware.Camera API and the SurfaceView it previews
 * into. The activity calls startPreview when it shows, takePicture to capture, interrupt to drop a
 * pending decode, saveImage for the confirmed bitmap and release when it leaves; the SurfaceHolder
 * callbacks start and stop the preview as the surface comes and goes. camera, surfaceView and
 * holder are shared by these calls, and only release frees the camera for other users.
 */
package camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.galdavik.txflexapp.activities.CustomCameraActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Runs the back camera for CustomCameraActivity: shows the live preview in a surface added to the
 * preview container, switches the flash as a torch, takes a picture (decoded on a worker thread and
 * handed to the activity's showPreview) and writes the confirmed bitmap as JPEG to the target path.
 */
public final class CameraController implements SurfaceHolder.Callback {
    private static final String TAG = "CameraController";

    private final CustomCameraActivity activity;
    private Camera camera;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    /**
     * Worked out in startPreview and used both for the preview and to turn the taken picture.
     */
    private int displayRotation;
    /**
     * The latest decode thread, kept so interrupt can reach it; each new picture replaces the
     * reference.
     */
    private Thread worker;

    public CameraController(CustomCameraActivity activity) {
        this.activity = activity;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Opens the camera if needed and shows its preview in the container. The surface is added to
     * the container once; the preview starts when the surface exists.
     */
    public void startPreview(View container, Activity host) {
        try {
            if (camera == null) {
                // Opens the first back-facing camera and returns null when there is none; it
                // throws when the camera is in use, which is caught below.
                camera = Camera.open();
            }
        } catch (RuntimeException e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Camera could not be opened", e);
            camera = null;
            return;
        }
        if (camera == null) {
            return;
        }
        displayRotation = getDisplayRotation(host);
        camera.setDisplayOrientation(displayRotation);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Set only where supported, because setParameters with an unsupported mode throws.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // A new surface is made the first time and whenever the container changed; index 0 keeps
        // the activity's controls drawn above it. Its preview starts in surfaceCreated.
        if (surfaceView == null || surfaceView.getParent() != container) {
            surfaceView = new SurfaceView(host);
            holder = surfaceView.getHolder();
            holder.addCallback(this);
            ((ViewGroup) container).addView(surfaceView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (holder.getSurface() != null && holder.getSurface().isValid()) {
            // The same surface is still attached and valid, so no creation callback will follow
            // and the preview is started here.
            showPreviewOn(holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        showPreviewOn(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        showPreviewOn(surfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (camera != null) {
            // The preview stops with the surface; the camera stays open until release.
            camera.stopPreview();
        }
    }

    /**
     * Synchronized with release, so the camera cannot be released between the null check and
     * startPreview.
     */
    private synchronized void showPreviewOn(SurfaceHolder surfaceHolder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Camera preview could not be started", e);
        }
    }

    /**
     * The JPEG is decoded and turned upright on a worker thread; the bitmap then goes to the
     * activity on the UI thread.
     */
    public void takePicture() {
        if (camera == null) {
            return;
        }
        // The third callback receives the JPEG bytes; the camera stops its preview after taking a
        // picture.
        camera.takePicture(null, null, (data, cam) -> {
            // Copied before the worker starts, so the worker uses the rotation current at capture.
            final int rotation = displayRotation;
            worker = new Thread(() -> {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null && rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    // e.g. a 4000x3000 picture turned by 90 becomes 3000x4000; true asks for
                    // filtering while turning.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                // Checked only after the slow decode, which does not stop early, so an interrupted
                // picture never reaches the activity.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                final Bitmap picture = bitmap;
                // picture is null when the data could not be decoded, and showPreview receives it
                // as is.
                activity.runOnUiThread(() -> activity.showPreview(picture));
            }, "CameraController_picture");
            worker.start();
        });
    }

    /** Stops a picture that is still being decoded. */
    public void interrupt() {
        if (worker != null) {
            worker.interrupt();
        }
    }

    public void turnOnFlash() {
        setTorch(true);
    }

    public void turnOffFlash() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // Devices without a flash report null or lack the mode, and then nothing changes.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /** Writes the bitmap as JPEG to the given file path; false if there is nothing or it fails. */
    public boolean saveImage(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 keeps the most detail; compress returns false on failure, and the stream
            // is closed either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Picture could not be saved to " + path, e);
            return false;
        }
    }

    public synchronized void release() {
        if (camera != null) {
            // The field is cleared after release, so later calls see no camera and return early.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // The surface is taken out of whatever container holds it, so the next startPreview adds a
        // fresh one.
        if (surfaceView != null && surfaceView.getParent() instanceof ViewGroup) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        surfaceView = null;
        holder = null;
    }

    /** Degrees the back camera image must turn to be upright on the current display. */
    private static int getDisplayRotation(Activity host) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int degrees = 0;
        switch (host.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        // e.g. sensor orientation 90 with the display at rotation 0 gives 90, at rotation 90 gives
        // 0; adding 360 keeps the result from going negative, e.g. 90 - 270 + 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }
}
