package app.control;

import android.app.Activity;

import app.scanner.SessionManager;

/**
 * Hands a captured document picture to the scanner app.
 */
public interface CameraSettings {

    /**
     * Starts the scanner on the picture at capturedPath; its result arrives in the activity's
     * onActivityResult with requestCode.
     *
     * @return the path the scanned picture will be written to
     */
    String launchCapture(Activity activity, String capturedPath, SessionManager sessionManager, int requestCode);
}
