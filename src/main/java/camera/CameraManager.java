/*
 * Drives the device camera for a scanning screen and turns its preview frames into cropped ZXing
 * luminance sources. openDriver must come first: it opens the camera once, reads the screen size,
 * picks a preview size and attaches the surface. startPreview then sets the previewing flag, which
 * requestPreviewFrame, requestAutoFocus and cancelAutoFocus all require. Frames and focus results
 * come back only as handler messages, and the caller turns a frame's bytes into a PreviewFrame
 * with buildFrame. The screen framing rectangle and its preview-coordinate copy are computed
 * lazily, cached, and dropped by closeDriver, with all camera state guarded by the instance lock.
 */
package camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera used for barcode scanning: opens and configures it on a preview surface, runs
 * the preview, hands single preview frames and auto-focus callbacks to a handler, switches the
 * torch and knows the framing rectangle (on screen and in preview coordinates).
 */
public final class CameraManager {

    /**
     * Clamp bounds in screen pixels for the framing rectangle; width and height are clamped
     * separately, so on most screens the rectangle is wider than it is tall.
     */
    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MIN_FRAME_HEIGHT = 240;
    private static final int MAX_FRAME_WIDTH = 1200;
    private static final int MAX_FRAME_HEIGHT = 675;

    private final Context context;
    /**
     * Null while closed; every public camera method checks it and does nothing without it.
     */
    private Camera camera;
    /**
     * True between startPreview and stopPreview or closeDriver; it keeps start and stop from
     * running twice and gates frame and focus requests.
     */
    private boolean previewing;
    /**
     * Set only by configure, so both resolutions are null until the first openDriver.
     */
    private Point screenResolution;
    private Point cameraResolution;
    /**
     * Lazy caches that closeDriver resets.
     */
    private Rect framingRect;
    private Rect framingRectInPreview;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera (once) and shows its preview on the given surface. Called again when the
     * surface changes, it only sets the surface again.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Only the first call opens and configures; later calls, such as on a surface change, just
        // reattach the surface.
        if (camera == null) {
            // Camera.open() with no id returns the first back-facing camera, or null when there is
            // none, which the next check turns into an IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera available");
            }
            configure();
        }
        // If this throws, the camera is already stored and open, so it must still be released with
        // closeDriver.
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // The preview is stopped before the camera is released.
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
            // Clearing the caches makes the next open recompute both rectangles.
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // The one-shot callback is cleared first, so a frame requested just before stopping is
            // not delivered afterwards.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to the handler as message {@code what}: the NV21 data in obj,
     * width in arg1 and height in arg2.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing && handler != null) {
            // The callback is one-shot, so each frame needs a new request, typically sent after
            // the previous frame has been handled.
            camera.setOneShotPreviewCallback((data, cam) -> {
                // cameraResolution is read when the frame arrives; if it is null, the frame is
                // dropped and no message is sent.
                Point size = cameraResolution;
                if (size != null) {
                    handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * Starts an auto focus; when done, message {@code what} goes to the handler with the outcome
     * in obj.
     */
    public synchronized void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing && handler != null) {
            try {
                // success is boxed to a Boolean in the message's obj.
                camera.autoFocus((success, cam) -> handler.obtainMessage(what, success).sendToTarget());
            } catch (RuntimeException e) {
                // Auto focus is not supported in every mode; the scan goes on without it.
            }
        }
    }

    public synchronized void cancelAutoFocus() {
        if (camera != null && previewing) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                // Nothing to cancel.
            }
        }
    }

    public boolean isFlashAvailable() {
        // This is a device-wide feature check, not a test of the open camera, which is why
        // setTorch also checks the supported modes.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public boolean isFlashUnavailable() {
        return !isFlashAvailable();
    }

    public synchronized void setTorch(boolean on) {
        if (camera != null && isFlashAvailable()) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            // When the wanted mode is not listed, or the list is null, the parameters stay
            // unchanged and nothing signals it.
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }
    }

    /**
     * The camera's flash mode; off when there is no camera or no flash.
     */
    public synchronized String getFlashMode() {
        if (camera != null) {
            String mode = camera.getParameters().getFlashMode();
            if (mode != null) {
                return mode;
            }
        }
        return Camera.Parameters.FLASH_MODE_OFF;
    }

    public synchronized Camera.Size getPreviewSize() {
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    /**
     * The part of the screen the viewfinder frames: 5/8 of each side, centred, within fixed
     * bounds. Null until the camera is open.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null || screenResolution == null) {
                return null;
            }
            // Example on a 1080x1920 screen: width 5*1080/8 = 675, height 5*1920/8 = 1200 clamped
            // to 675, left (1080-675)/2 = 202, top (1920-675)/2 = 622, giving Rect(202, 622, 877,
            // 1297).
            int width = findDesiredDimensionInRange(screenResolution.x, MIN_FRAME_WIDTH, MAX_FRAME_WIDTH);
            int height = findDesiredDimensionInRange(screenResolution.y, MIN_FRAME_HEIGHT, MAX_FRAME_HEIGHT);
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }
        return framingRect;
    }

    /**
     * The framing rectangle in preview-frame coordinates, which are the coordinates of the decoded
     * result points.
     */
    public synchronized Rect getPreviewResolution() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null || cameraResolution == null) {
                return null;
            }
            // Copies the cached screen rectangle so the scaling below leaves it unchanged.
            Rect rect = new Rect(frame);
            // Each edge is scaled by camera size over screen size, multiplying before dividing so
            // integer division loses less; with a 1920x1080 preview and that 1080x1920 screen,
            // left 202 becomes 202*1920/1080 = 359.
            rect.left = rect.left * cameraResolution.x / screenResolution.x;
            rect.right = rect.right * cameraResolution.x / screenResolution.x;
            rect.top = rect.top * cameraResolution.y / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.y / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The preview frame cropped to the framing rectangle; null when the camera is not set up.
     */
    public PreviewFrame buildFrame(byte[] data, int width, int height) {
        Rect rect = getPreviewResolution();
        if (rect == null || data == null) {
            return null;
        }
        // ZXing's source throws IllegalArgumentException when the crop does not fit inside width
        // by height, so these must be the frame size the message carried.
        return new PreviewFrame(new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false));
    }

    private static int findDesiredDimensionInRange(int resolution, int hardMin, int hardMax) {
        // Five eighths of the side: 1080 gives 675, 320 gives 200 and is raised to 240, 2000 gives
        // 1250 and is cut to 1200.
        int dim = 5 * resolution / 8;
        if (dim < hardMin) {
            return hardMin;
        }
        return Math.min(dim, hardMax);
    }

    /**
     * Takes the screen size and chooses the largest supported preview size that fits in it.
     */
    private void configure() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        // Starts from the camera's current preview size, which is kept when no supported size fits
        // or the list is null.
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            // Widths are compared with the screen's longer side and heights with its shorter side,
            // so the choice is the same in portrait and landscape; on a 1080x2340 screen,
            // 1920x1080 fits while 2560x1440 does not.
            int maxX = Math.max(screenResolution.x, screenResolution.y);
            int maxY = Math.min(screenResolution.x, screenResolution.y);
            long bestArea = 0;
            for (Camera.Size size : sizes) {
                // The product is computed as a long so width times height cannot overflow.
                long area = (long) size.width * size.height;
                if (size.width <= maxX && size.height <= maxY && area > bestArea) {
                    best = size;
                    bestArea = area;
                }
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        camera.setParameters(parameters);
        // The size is read back after setting it, so cameraResolution holds the size the camera
        // reports, which is the size frames are delivered in.
        Camera.Size actual = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(actual.width, actual.height);
    }
}
