/*
 * Prepares camera intents whose output goes to a new JPEG file in an app directory, and records
 * that file's path in the shared static currentPhotoPath. createTakePictureIntent checks the
 * button and camera availability, then creates the file under the document scans directory through
 * createImageFile and passes a FileProvider URI. createCameraIntent targets the pictures directory
 * and grants read and write access on its URI to every matching activity. createCustomCameraIntent
 * reads currentPhotoPath, so one of the other two must run first.
 */
package planning;

import app.context.FlexApplication;
import app.files.AppDirectories;
import app.files.FilesUtility;
import app.intents.ImageCaptureIntent;
import app.document.PictureInfo;
import app.util.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.galdavik.txflexapp.activities.CustomCameraActivity;
import com.galdavik.txflexapp.logging.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Logic that produces ready-to-use {@link Intent}s for various actions.
 *
 */
public final class TakePictureIntent {
    /**
     * createTakePictureIntent and createCameraIntent write this field and createCustomCameraIntent
     * reads it. It holds the path of the most recent output file and is null until one of the
     * writers runs.
     */
    public static String currentPhotoPath;

    public static File createImageFile(ImageCaptureIntent takePictureIntent) throws IOException {
        File dir = AppDirectories.getDocScansDir(FlexApplication.getAppContext());
        // mkdirs returns false when the directory already exists, so the error is logged only if
        // the directory is still missing afterwards.
        boolean success = dir.mkdirs();
        if (!dir.exists() && !success) {
            Log.e(TakePictureIntent.class.getSimpleName(), "Directory could not be created: " + dir.getAbsolutePath());
        }

        // Names have second resolution, so two calls in the same second produce the same name, and
        // the exists check below then reuses that file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = "PIC_" + timeStamp + ".jpg";
        File image = new File(dir, fileName);

        if (!image.exists()) {
            if (!image.createNewFile()) {
                Log.e(TakePictureIntent.class.getSimpleName(), "File already exists, file name: " +
                        fileName);
            }
        }

        // Remember the image path on the intent
        takePictureIntent.setImagePath(image.getAbsolutePath());

        // The returned file and the intent's stored image path refer to the same absolute path.
        return image;
    }

    /**
     * Requests picture capture from system. The picture is stored in a new file
     * in the document scans directory.
     *
     * @param activity activity which requests to take picture.
     * @param button  button which requests to take picture; returns null if it has no tag
     *                or already holds a {@link PictureInfo}.
     */
    public static ImageCaptureIntent createTakePictureIntent(
            Activity activity,
            View button) {
        // Returns null, before any file is created, when the button has no tag or its tag is
        // already a PictureInfo.
        if (button.getTag() == null || button.getTag() instanceof PictureInfo)
            return null;

        ImageCaptureIntent takePictureIntent = new ImageCaptureIntent();
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) == null) {
            // resolveActivity returns null when no installed activity handles the capture intent,
            // so no file is created in that case.
            return null;
        }
        // Create the File where the photo should go
        File pictureFile = null;
        try {
            // An IOException is logged and leaves pictureFile null, which the next check turns
            // into a null result.
            pictureFile = TakePictureIntent.createImageFile(takePictureIntent);
        } catch (IOException ex) {
            Log.e(TakePictureIntent.class.getSimpleName(), "Exception while creating image file", ex);
        }
        // Continue only if the File was successfully created
        if (pictureFile == null) {
            return null;
        }
        Uri photoFileUri = Uri.fromFile(pictureFile);
        // This stores the plain file-system path, which createCustomCameraIntent later passes to
        // the custom camera.
        currentPhotoPath = photoFileUri.getPath();

        Uri uri = null;
        try {
            // The content URI from FileProvider, not the file URI, becomes the output target for
            // the camera app. FileProvider requires the authority to match a provider the app
            // declares.
            uri = FileProvider.getUriForFile(activity,
                    "com.galdavik.txflexapp.solo.android.fileprovider",
                    pictureFile);
        } catch (Exception e) {
            Log.e(TakePictureIntent.class.getSimpleName(), "Exception while getting file URI", e);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                uri);
        return takePictureIntent;
    }

    /**
     * Unlike createTakePictureIntent, this method skips the button and resolve checks and does not
     * call createImageFile, so the output file is only named here, not created.
     */
    public static ImageCaptureIntent createCameraIntent() {
        File pictureDir = AppDirectories.getPicturesDir(FlexApplication.getAppContext());

        boolean success = pictureDir.mkdirs();

        if (!pictureDir.exists() && !success) {
            Log.e(TakePictureIntent.class.getSimpleName(), "Directory could not be created: " + pictureDir.getAbsolutePath());
        }

        // Milliseconds are added to the name, and the English locale keeps the digit formatting
        // the same on every device.
        String timeStamp = new SimpleDateFormat("yyyyMMddhhmmss.SSS", Locale.ENGLISH).format(new Date());
        File output = new File(pictureDir, timeStamp + ".jpg");

        final Uri outputUri = Uri.fromFile(output);
        // The intent is built with the file URI string, while the output extra below carries the
        // URI from FilesUtility.
        ImageCaptureIntent cameraIntent = new ImageCaptureIntent(outputUri.toString());

        currentPhotoPath = outputUri.getPath();

        Uri uri = FilesUtility.getUriForFile(output);

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // Every activity that can handle the intent gets read and write permission on the output
        // URI, because whichever camera app runs must be able to write the picture there.
        List<ResolveInfo> resInfoList = FlexApplication.getAppContext().getPackageManager()
                .queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String pckgName = resolveInfo.activityInfo.packageName;
            FlexApplication.getAppContext().grantUriPermission(pckgName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        return cameraIntent;
    }

    /**
     * Returns null unless a photo path has been recorded and the atWork config value is 3 or 4.
     * When the config lacks the value, the default of 8 applies, which also yields null.
     */
    public static Intent createCustomCameraIntent(Context context) {
        Intent customCameraIntent = null;
        final int atWorkRoles = Utility.getConfigInt("atWork", 8);
        final boolean isWithScanner = ((4 == atWorkRoles) || (3 == atWorkRoles));
        if ((null != TakePictureIntent.currentPhotoPath) && !TakePictureIntent.currentPhotoPath.isEmpty() && isWithScanner) {
            customCameraIntent = new Intent(context, CustomCameraActivity.class);
            // The custom camera receives the plain file path recorded by the last capture intent,
            // not a URI.
            customCameraIntent.putExtra("CUSTOM_CAMERA_URI_STRING", TakePictureIntent.currentPhotoPath);
        }
        return customCameraIntent;
    }
}
