/*
 * Handles the outcome of a document scan. onActivityResult hands the activity result to the
 * session's scanner, whose success goes to onImageReturned and whose error code goes to onError.
 * onError stores and logs the code, then validates the originally captured file; if that file
 * passes, it is handled as though the scan had returned it. onImageReturned copies the image to
 * outputPath, deletes the source, validates the copy and, if usable, compresses it in place and
 * checks its size, reporting the result through Callbacks. Every validation result is recorded in
 * the shared ResultCodeRegistry, whose counts appear in retake messages.
 */
package app.capture;

import app.context.FlexApplication;
import app.flexconfig.CorruptionCutoutMode;
import app.flexconfig.GeneralConfig;
import app.flexconfig.PreferencePictureSettings;
import app.util.BitmapUtility;
import app.util.ColorAnalyzer;
import app.util.ToastUtility;
import app.util.Utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.exceptions.PictureSizeException;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import tracking.DocumentResultCallbacks;
import app.model.PictureSettings;
import app.scanner.SessionManager;
import app.scan.ScanCallback;

public final class CamScannerResultHandler {
   /**
    * Path of the picture as first captured. onError validates this file, and onImageReturned
    * compares it, ignoring case, with the returned URI path to choose between a direct file copy
    * and a URI copy.
    */
   public final String capturedPath;
   /**
    * Where the returned image ends up; it is validated, compressed in place and size-checked here,
    * or deleted when validation fails.
    */
   public final String outputPath;
   /**
    * Receives every validation result, decides whether corruption and cut-out analysis runs at
    * all, and supplies the current and maximum counts shown in retake toasts.
    */
   public final ResultCodeRegistry errorReporter;
   public final Callbacks callbacks;


    public CamScannerResultHandler(CamScannerResultHandler.Callbacks callbacks, String capturedPath, String outputPath, ResultCodeRegistry errorReporter) {
        this.callbacks = callbacks;
        this.capturedPath = capturedPath;
        this.outputPath = outputPath;
        this.errorReporter = errorReporter;
    }

    /**
     * onSuccess fires only after the size check passes; onPictureTooLarge is always followed by
     * onFailure.
     */
    public interface Callbacks {
        void onSuccess();
        void onFailure();
        void onPictureTooLarge(PictureSizeException ex);
    }

    /**
     * Checks run in order and the first one that fails decides the result: missing file,
     * zero-length file, then corruption and cut-out analysis. The analysis runs only if the power
     * mode is not BOTH_DISABLED and the registry enables validation, and each mode can mute one of
     * the two checks. Example: a corrupted, non-empty file under
     * CORRUPTION_DISABLED_CUTOUT_ENABLED skips IS_CORRUPTED, falls through to the cut-out test and
     * returns IS_OK if no cut-out areas are found.
     */
    public final PictureValidation validatePicture(File imageFile) {
        if (!imageFile.exists()) {
            return PictureValidation.IS_NOT_EXISTENT;
        } else if (FileUtils.sizeOf(imageFile) == 0) {
            return PictureValidation.IS_EMPTY;
        } else {
            CorruptionCutoutMode powerMode = GeneralConfig.getInstance().getPowerMode();
            // Returns before the registry is consulted, so neither image analysis runs in this
            // mode.
            if (powerMode == CorruptionCutoutMode.BOTH_DISABLED){
                return PictureValidation.IS_OK;
            }
            if (this.errorReporter.isValidationEnabled()) {
                if (BitmapUtility.isImageCorrupted(imageFile.getAbsolutePath(), true)
                        && powerMode != CorruptionCutoutMode.CORRUPTION_DISABLED_CUTOUT_ENABLED) {
                    return PictureValidation.IS_CORRUPTED;
                } else if (ColorAnalyzer.hasCutOutAreas(imageFile.getAbsolutePath(), 0.1f, 0.1f)
                        && powerMode != CorruptionCutoutMode.CORRUPTION_ENABLED_CUTOUT_DISABLED) {
                    return PictureValidation.IS_CUT_OUT;
                }
            }
            // Reached when the registry disables validation or when neither enabled check matched.
            return PictureValidation.IS_OK;
        }
    }
    /**
     * Looks up a localized string for a scan result code. Any code without a case keeps the
     * fallback, so 1234 yields "Return code = 1234". The code is logged before the lookup, whether
     * or not it is known.
     */
    public final String getErrorMessage(Context context, int errorCode) {
        String message = "Return code = " + errorCode;

        String location = "CamScannerResultHandler";
        LogLevel logLevel = LogLevel.LOGLEVEL_NORMAL;
        LogType logType = LogType.FLEX;

        LogUtility.log(location, logLevel, logType, "Cam Scanner Application Response code: " + errorCode);

        switch (errorCode){
            case 5003: {
                message = context.getString(R.string.camscanner_error_5003);
                break;
            }
            // This code maps to a result string rather than an error string. checkPictureSize
            // stores this same value under scanner_error_code after a picture passes the size
            // check.
            case 6000: {
                message = context.getString(R.string.camscanner_result_6000);
                break;
            }
            case 4002: {
                message = context.getString(R.string.camscanner_error_4002);
                break;
            }
            case 4003:{
                message = context.getString(R.string.camscanner_error_4003);
                break;
            }
            case 4004:{
                message = context.getString(R.string.camscanner_error_4004);
                break;
            }
            case 4005:{
                message = context.getString(R.string.camscanner_error_4005);
                break;
            }
            case 4006:{
                message = context.getString(R.string.camscanner_error_4006);
                break;
            }
            case 4007:{
                message = context.getString(R.string.camscanner_error_4007);
                break;
            }
            case 5006:{
                message = context.getString(R.string.camscanner_error_5006);
                break;
            }
            case 5007:{
                message = context.getString(R.string.camscanner_error_5007);
                break;
            }
            case 5008:{
                message = context.getString(R.string.camscanner_error_5008);
                break;
            }
            case 5009:{
                message = context.getString(R.string.camscanner_error_5009);
                break;
            }
            case 5010:{
                message = context.getString(R.string.camscanner_error_5010);
                break;
            }
            case 5011:{
                message = context.getString(R.string.camscanner_error_5011);
                break;
            }
            case 7001:{
                message = context.getString(R.string.camscanner_error_7001);
                break;
            }
            case 7002:{
                message = context.getString(R.string.camscanner_error_7002);
                break;
            }
            case 7003:{
                message = context.getString(R.string.camscanner_error_7003);
                break;
            }
        }
        return message;
    }
    public final void onError(int errorCode) {
        String location = "CamScannerResultHandler";
        LogLevel logLevel = LogLevel.LOGLEVEL_NORMAL;
        LogType logType = LogType.PIC;

        SharedPreferencesWrapper prefWriter = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // Persisted before any other step. checkPictureSize overwrites this key with 6000 if a
        // picture later passes the size check.
        prefWriter.writeLong("scanner_error_code", (long) errorCode);

        // The resolved message only goes into the log line below; this path shows no toast for the
        // code itself.
        String message = getErrorMessage(FlexApplication.getAppContext(), errorCode);

        LogUtility.log(location, logLevel, logType, "onError() : Received errorcode = " + errorCode + " from Camscanner. Handled message in code for error = "+ message);

        // Validate the originally captured picture and handle validation error
        File capturedFile = new File(this.capturedPath);
        // The scan failed, so the originally captured file is checked instead of any scan output.
        PictureValidation validationResult = validatePicture(capturedFile);
        // Recorded before the branch, so both passing and failing results reach the registry and
        // move its counter.
        this.errorReporter.recordResult(validationResult);

        // Validation failed
        if(validationResult != PictureValidation.IS_OK){
            // false selects the "Captured image" wording. On this path nothing is deleted and no
            // Callbacks method fires.
            showValidationError(validationResult, false);
        } else {
            LogUtility.log(location, logLevel, logType, "onError() : calling onSuccess() forcefully..");
            // Recovery path: the captured file is fed into the normal success flow. Its parsed
            // path is compared with capturedPath there, which selects the direct file copy.
            onImageReturned(Uri.parse(this.capturedPath));
        }
    }

    /**
     * Shows a toast and writes a log entry for a failed validation; insideOnSuccess only switches
     * the wording between the returned image and the captured image. Missing and empty files get
     * fixed texts. Corrupted and cut-out pictures share the retake string plus the registry
     * counter, e.g. " : (2/3)" for current count 2 and maximum 3. IS_OK has no case and shows
     * nothing. Every log line names capturedPath, even when the returned copy was checked.
     */
    public final void showValidationError(PictureValidation error, boolean insideOnSuccess) {
        String status = (insideOnSuccess) ? "onSuccess() : Returned image from cam-scanner " : "onError() : Original captured image ";
        String message = (insideOnSuccess) ? "Image is " : "Captured image is ";
        String counter = " : (" + this.errorReporter.getCurrentCount() + "/" + this.errorReporter.getMaxCount() + ")";

        switch(error) {
            case IS_NOT_EXISTENT:
                ToastUtility.showToastText(FlexApplication.getAppContext(), message + "missing, please try again");
                LogUtility.log("CamScannerResultHandler", LogLevel.LOGLEVEL_NORMAL, LogType.PIC, status + "is not existent " + this.capturedPath);
                break;
            case IS_EMPTY:
                ToastUtility.showToastText(FlexApplication.getAppContext(), message + "empty, please try again");
                LogUtility.log("CamScannerResultHandler", LogLevel.LOGLEVEL_NORMAL, LogType.PIC, status + "is empty " + this.capturedPath);
                break;
            case IS_CORRUPTED:
                String corruptedMessage = FlexApplication.getAppContext().getString(R.string.picture_unusable_retake) + counter;
                ToastUtility.showToastText(FlexApplication.getAppContext(), corruptedMessage);
                LogUtility.log("CamScannerResultHandler", LogLevel.LOGLEVEL_NORMAL, LogType.PIC, status + "is corrupted " + this.capturedPath);
                break;
            case IS_CUT_OUT:
                String cutoutMessage = FlexApplication.getAppContext().getString(R.string.picture_unusable_retake) + counter;
                ToastUtility.showToastText(FlexApplication.getAppContext(), cutoutMessage);
                LogUtility.log("CamScannerResultHandler", LogLevel.LOGLEVEL_NORMAL, LogType.PIC, status + "has cut out areas " + this.capturedPath);
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, DocumentResultCallbacks callback) {
        SessionManager sessionManager = SessionManager.getInstance(FlexApplication.getAppContext());
        sessionManager.getScanner(FlexApplication.getAppContext()).handleScanResult(requestCode, resultCode, data, new ScanCallback() {
            // A cancel is only logged, so the owner gets neither onSuccess nor onFailure.
            @Override
            public void onCancel() {
                LogUtility.log("CamScannerResultHandler", LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Scanned image onCancel");
            }

            @Override
            public void onSuccess(Uri imageUri, Uri contentUri, Uri orientedImageUri) {
                CamScannerResultHandler.this.onImageReturned(imageUri);
            }

            @Override
            public void onError(int errorCode) {
                CamScannerResultHandler.this.onError(errorCode);
            }
        });
    }

    /**
     * An IOException is logged and the size check is skipped, so neither onSuccess nor onFailure
     * is called in that case.
     */
    public final void compressPicture(String imagePath) {
        String location = "CamScannerResultHandler";

        // Settings are loaded from preferences on each call, so a changed setting applies to the
        // next picture.
        PictureSettings pictureSettings = (new PreferencePictureSettings()).loadPictureSettings(FlexApplication.getAppContext());
        int targetImageWidth = pictureSettings.getWidth();
        int targetImageHeight = pictureSettings.getHeight();
        int targetImageQuality = pictureSettings.getQuality();

        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "picture compression uses (H-W-Q) " + targetImageHeight + " " + targetImageWidth + " " + targetImageQuality);

        try {
            PictureProcessor.compressImageFile(imagePath, targetImageQuality, targetImageWidth, targetImageHeight, location);
            // Runs only after compression succeeds. It checks outputPath rather than imagePath, so
            // the two agree only when called with outputPath, as onImageReturned does.
            this.checkPictureSize();
        } catch (IOException ex) {
            LogUtility.logException(location, LogType.PIC, "IOException while saving picture (we will try to proceed): ", ex);
        }
    }

    /**
     * If the returned URI path equals capturedPath ignoring case, the file is copied directly;
     * otherwise its content is copied from the URI. The file at the URI path is then deleted,
     * whether or not the copy worked, and only the copy at outputPath is validated. A failing copy
     * gets the returned-image wording and is deleted, and no Callbacks method fires. A passing
     * copy goes to compressPicture, which ends in the Callbacks.
     */
    public final void onImageReturned(Uri imageUri) {
        String location = "CamScannerResultHandler";

        if (capturedPath.equalsIgnoreCase(imageUri.getPath())) {
            try {
                // A copy failure is only logged; validating outputPath below decides what happens
                // next.
                FileUtils.copyFile(new File(capturedPath), new File(outputPath)); // without compression
            } catch (IOException ex) {
                LogUtility.logException(location, LogType.PIC, "Failed to copy camera image", ex);
            }
        } else {
            Utility.copyImageUri(FlexApplication.getAppContext(), imageUri, outputPath);
        }

        // delete original file
        Utility.deleteFile(imageUri.getPath());

        // Validate the returned picture and handle validation error
        File scannedImage = new File(outputPath);
        // Checks the copy at outputPath, not the source, which was deleted just above.
        PictureValidation validationResult = validatePicture(scannedImage);
        this.errorReporter.recordResult(validationResult);

        // Validation failed
        if(validationResult != PictureValidation.IS_OK){
            showValidationError(validationResult, true);
            Utility.deleteFile(outputPath);
        } else {
            compressPicture(outputPath);
        }
    }

    /**
     * Checks outputPath against the configured limit with deletion off, so an oversized file stays
     * on disk. On success it stores 6000 under scanner_error_code before calling onSuccess.
     */
    public final void checkPictureSize() {
        try {
            PictureProcessor.checkPictureSize(FlexApplication.getAppContext(), outputPath, false, "CamScannerResultHandler");
            Log.d("CamScannerResultHandler", "CamScanner image size valid");
            SharedPreferencesWrapper prefWriter = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            prefWriter.writeLong("scanner_error_code", 6000L);
            this.callbacks.onSuccess();
        } catch (PictureSizeException ex) {
            this.callbacks.onPictureTooLarge(ex);
            this.callbacks.onFailure();
        }
    }
}
