/*
 * Lets screens turn a code or a literal into display text.
 */
package app.text;

import android.app.Activity;

/**
 * Turns a text (a code or a literal) into the text to show, falling back on the string resource
 * defaultResId.
 */
public interface TextResolver {

    String resolve(Activity activity, String text, int defaultResId);
}
