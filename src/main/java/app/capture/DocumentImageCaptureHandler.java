package app.capture;

import app.context.FlexApplication;
import app.control.CameraSettings;
import app.flexconfig.PreferencePictureSettings;
import app.helpers.AtWorkChecker;
import app.util.Utility;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.galdavik.txflexapp.exceptions.PictureSizeException;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.IOException;

import app.model.PictureSettings;
import app.scanner.SessionManager;

/**
 * Compresses a captured document image in place, or hands it to the scanner app when at-work
 * capture applies.
 */
public final class DocumentImageCaptureHandler extends PictureProcessor {
   public final CameraSettings settings;

    public DocumentImageCaptureHandler(CameraSettings settings) {
        this.settings = settings;
    }

    /**
     * The bounds decode below only reads dimensions; its result is not used further in this
     * method.
     */
    public final void compressAndStore(String capturedBitmapPath) throws IOException, PictureSizeException {
        // Decode the image file to determine its original dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // Only decode bounds, not the entire image
        BitmapFactory.decodeFile(capturedBitmapPath, options); // Get image dimensions

        // load the picture settings
        PictureSettings pictureSettings = (new PreferencePictureSettings()).loadPictureSettings(FlexApplication.getAppContext());
        int compression = pictureSettings.getQuality();	//set preference for quality
        int width = pictureSettings.getWidth();
        int height = pictureSettings.getHeight();
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "picture compression uses (H-W-Q) " + height + " " + width + " " + compression);

        // Not the best practice: compress and over write the very same file
        try {
            PictureProcessor.compressImageFile(capturedBitmapPath, compression, width, height,"DocumentImageCaptureHandler");
        } catch (IOException ex) {
            LogUtility.logException("DocumentImageCaptureHandler", LogType.FLEX, "Issue loading picture.", ex);
            // Rethrown after logging so the caller sees the failure and the size check is skipped.
            throw ex;
        }

        //check that final image is smaller than defined size in preferences
        PictureProcessor.checkPictureSize(FlexApplication.getAppContext(), capturedBitmapPath, true, "DocumentImageCaptureHandler");
    }

    /**
     * Returns the path the scanner will write to, the unchanged path when compressed here, or null
     * in the third branch.
     */
    public String captureDocument(Activity activity, String capturedBitmapFile, boolean atWorkMode) throws IOException, PictureSizeException {

        // Decode the image file to determine its original dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // Only decode bounds, not the entire image
        BitmapFactory.decodeFile(capturedBitmapFile, options); // Get image dimensions

        // Get the original dimensions of the image
        int capturedImageWidth = options.outWidth;
        int capturedImageHeight = options.outHeight;

        Log.d("DocumentImageCaptureHandler", "Camera image dimension ==> width = " + capturedImageWidth + ", height = " + capturedImageHeight);

        int atWorkState = Utility.getConfigInt("atWork", 8);
        // Only at-work states 1 and 3 require capture through the scanner; the default 8 means no.
        boolean atWorkCapture = (atWorkState == 1 || atWorkState == 3);
        if (!atWorkCapture) {
            // at-work is not required
            this.compressAndStore(capturedBitmapFile);
        } else if (!AtWorkChecker.checkAtWorkRestriction(activity, atWorkMode)) {
            // forwarding the compressAndStore job to the cam-scanner app
            capturedBitmapFile = settings.launchCapture(activity, capturedBitmapFile, SessionManager.getInstance(activity), 1256);
        } else {
            this.compressAndStore(capturedBitmapFile);
            // null tells the caller the image was already processed here and no scan result will
            // follow.
            capturedBitmapFile = null;
        }
        return capturedBitmapFile;
    }
}
