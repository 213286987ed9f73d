/*
 * Adds one text lookup to the camera settings. It takes the activity, a text, a resolver and a
 * fallback resource id.
 */
package app.control;

import android.app.Activity;

import app.text.TextResolver;

/**
 * The store behind a document scan screen (the at-work repository or the planning document
 * controller); it gives the screen its texts through a resolver.
 */
public interface TimestampStore extends CameraSettings {

    String getText(Activity activity, String text, TextResolver textResolver, int defaultResId);
}
