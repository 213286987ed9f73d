/*
 * Implements TimestampStore in two ways. Text lookup is handed to the given TextResolver. Capture
 * starts a scan through the session's scanner and hands back the path where the scanned copy is
 * meant to be written.
 */
package app.control;

import android.app.Activity;

import app.scanner.SessionManager;
import app.text.TextResolver;

import java.io.File;

public abstract class AbstractLocalizedTextProvider implements TimestampStore {
    @Override
    public String getText(Activity activity, String text, TextResolver textResolver, int defaultResId) {
        return textResolver.resolve(activity, text, defaultResId);
    }

    /**
     * The scanned picture goes next to the captured one, named "scan_" plus the captured name.
     */
    @Override
    public String launchCapture(Activity activity, String capturedPath, SessionManager sessionManager, int requestCode) {
        File captured = new File(capturedPath);
        // For capturedPath "/a/b/img.jpg" the output path becomes "/a/b/scan_img.jpg". A path with
        // no parent directory yields a null parent, so the name is resolved against the working
        // directory.
        String outputPath = new File(captured.getParentFile(), "scan_" + captured.getName()).getAbsolutePath();
        sessionManager.getScanner(activity).scan(activity, capturedPath, outputPath, requestCode);
        return outputPath;
    }
}
