/*
 * Converts a margin in dp to pixels with the display density and subtracts it from a drawable's
 * intrinsic width; the drawable is loaded again on every call.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Sizes taken from drawables, used to give input fields the width of the segment they sit in.
 */
public final class DimensionUtil {

    private DimensionUtil() {
    }

    /**
     * Returns the drawable's intrinsic width in pixels less the given margin in dp, never below 0;
     * a drawable without an intrinsic width gives 0.
     */
    public static int getDrawableWidth(Context context, int drawableRes, int marginDp) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return 0;
        }
        // The cast truncates; e.g. 5 dp at density 2.625 is 13.125, kept as 13 px, so a 120 px
        // drawable gives 107.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp,
                context.getResources().getDisplayMetrics());
        return Math.max(0, drawable.getIntrinsicWidth() - margin);
    }
}
