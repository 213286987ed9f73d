/*
 * Wraps the construction of an Android BlendModeColorFilter from a color and a blend mode.
 */
package activity;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

public final class ColorFilterFactory {

    public static BlendModeColorFilter createColorFilter(int color, BlendMode mode) {
        return new BlendModeColorFilter(color, mode);
    }


}
