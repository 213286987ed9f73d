/*
 * Lazily creates one shared typeface on the first request and returns that same instance on every
 * later call.
 */
package font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Gives the typeface of the app's custom text views (CustomTextView, CustomButton,
 * CustomEditText). The app ships no font files of its own, so this is the system's default
 * sans-serif face; it is made once and shared by all views.
 */
public final class FontLoader {

    private static Typeface typeface;

    private FontLoader() {
    }

    /**
     * Synchronized, so two threads cannot both see null and each create a typeface; every caller
     * receives one shared object.
     */
    public static synchronized Typeface loadTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
        return typeface;
    }
}
