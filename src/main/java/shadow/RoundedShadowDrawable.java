/*
 * Gives static helpers that work out how much padding a card needs around its shadow, next to a
 * drawable whose drawing, alpha and colour-filter calls do nothing. Vertical padding is 1.5 times
 * the shadow size and horizontal padding is the shadow size, each plus a corner term when corner
 * padding is asked for.
 */
package shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class RoundedShadowDrawable extends Drawable {

    public final static double COS_45_DEGREES = Math.cos(Math.toRadians(45));

    public static float horizontalPadding(float maxShadowSize,
                                          float cornerRadius,
                                          boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // Adds the gap between a rounded corner and its square at 45 degrees: shadow 4 and
            // radius 10 give 4 + (1 - 0.7071) * 10, about 6.93.
            return (float) (maxShadowSize + (1 - COS_45_DEGREES) * cornerRadius);
        } else {
            return maxShadowSize;
        }
    }

    public static float verticalPadding(float maxShadowSize,
                                        float cornerRadius,
                                        boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // With the same inputs: 6 + 2.93, about 8.93.
            return (float) (maxShadowSize * 1.5f + (1 - COS_45_DEGREES) * cornerRadius);
        } else {
            return maxShadowSize * 1.5f;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // NOOP
    }

    @Override
    public void setAlpha(int alpha) {
        // NOOP
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // NOOP
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
