// Stand-in for the session facade of the document-scanner app SDK (CamScanner-style open API; no
// registry serves it). The app uses it for three things: the scanner app's status (permission
// state and whether its service runs, for the at-work check), the scanner app status code sent in
// the sensors report, and the scanner itself (start a scan, read the scan result). This stand-in
// talks to no scanner app: a scan is started as an image-capture intent that writes to the output
// path, and the activity result is handed back as success, cancel or error.
package app.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import app.scan.ScanCallback;

import java.io.File;

public final class SessionManager {

    /** Return code the SDK uses for success. */
    public static final int RETURN_CODE_OK = 6000;

    private static SessionManager instance;

    private final Context context;

    private SessionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    public Status getStatus(Context context) {
        return new Status(1, true);
    }

    /**
     * Status code of the scanner app as reported in the sensors message.
     */
    public int getNetworkType() {
        return RETURN_CODE_OK;
    }

    public Scanner getScanner(Context context) {
        return new Scanner();
    }

    /** Permission state (0: permissions missing) and service state of the scanner app. */
    public static final class Status {
        private final int permissionState;
        private final boolean serviceEnabled;

        public Status(int permissionState, boolean serviceEnabled) {
            this.permissionState = permissionState;
            this.serviceEnabled = serviceEnabled;
        }

        public int getPermissionState() {
            return permissionState;
        }

        public boolean isServiceEnabled() {
            return serviceEnabled;
        }
    }

    public static final class Scanner {

        private static String lastOutputPath;

        /**
         * Starts a scan of the picture at inputPath; the result is written to outputPath and comes
         * back to the activity's onActivityResult with requestCode.
         */
        public void scan(Activity activity, String inputPath, String outputPath, int requestCode) {
            lastOutputPath = outputPath;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
            activity.startActivityForResult(intent, requestCode);
        }

        public void handleScanResult(int requestCode, int resultCode, Intent data, ScanCallback callback) {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK) {
                Uri image = data != null ? data.getData() : null;
                if (image == null && lastOutputPath != null) {
                    image = Uri.fromFile(new File(lastOutputPath));
                }
                callback.onSuccess(image, image, image);
            } else {
                callback.onError(resultCode);
            }
        }
    }
}
