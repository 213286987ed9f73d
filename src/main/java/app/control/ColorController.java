/*
 * Keeps one process-wide colour choice from 0 to 4. The value is read from shared preferences
 * under "Color" when the holder class first loads, changed through setColor and written back as a
 * string. Labels and theme colour resources are picked from the current value, and any other value
 * falls back to the entries for 0. defaultColor stays true until a stored value is found or
 * setColor makes a change, and isCustomized reports its inverse.
 */
package app.control;

import android.content.Context;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.context.FlexApplication;

public final class ColorController {
    public boolean defaultColor;

    public int color;

    /**
     * The holder is loaded on the first getInstance call, so the preferences are read lazily and
     * JVM class initialisation creates the instance once.
     */
    public static final class ColorHolder {
        public static final ColorController instance = new ColorController();
    }

    public final void saveColor() {
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("Color", String.valueOf(this.color));
    }

    /**
     * Out-of-range values map to 0. For example, 7 and -1 both give 0, while 3 stays 3.
     */
    public final int clampColor(int value)
    {
        if(value < 0 || value > 4)
          return 0;
        else
            return value;
    }

    private ColorController() {
        this.defaultColor = true;
        SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // A missing key keeps colour 0 with defaultColor true. A stored key marks the colour as
        // customised, even when it holds 0.
        if (preferences.readString("Color", null) == null) {
            this.defaultColor = true;
            this.color = Integer.valueOf(String.valueOf(0)).intValue();
            return;
        }
        this.defaultColor = false;
        // A stored value that is not an integer makes Integer.valueOf throw NumberFormatException
        // during holder initialisation.
        this.color = Integer.valueOf(preferences.readString("Color", String.valueOf(0))).intValue();
    }

    public static ColorController getInstance() {
        return ColorHolder.instance;
    }

    /**
     * The argument is clamped first, so setColor(9) while the colour is 0 returns false and writes
     * nothing. Only a real change logs, clears defaultColor and persists.
     */
    public boolean setColor(int color) {
        color = clampColor(color);
        if (color == this.color) {
            return false;
        }
        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.UI, "ColorController switching color to " + color);
        this.defaultColor = false;
        this.color = color;
        saveColor();
        return true;
    }

    public int getColor() {
        return this.color;
    }

    public String getLabel(Context context) {
        switch (this.color) {
            case 1:
                return context.getResources().getString(R.string.Color1);
            case 2:
                return context.getResources().getString(R.string.Color2);
            case 3:
                return context.getResources().getString(R.string.Color3);
            case 4:
                return context.getResources().getString(R.string.Color4);
            default:
                return context.getResources().getString(R.string.Color0);
        }
    }

    public int getThemeResId() {
        switch (this.color) {
            case 1:
                return R.color.theme_color1;
            case 2:
                return R.color.theme_color2;
            case 3:
                return R.color.theme_color3;
            case 4:
                return R.color.theme_color4;
            default:
                return R.color.theme_color0;
        }
    }

    /**
     * Indices and label ids line up by position: index i pairs with R.string.Color followed by i.
     */
    public int[] getIndices() {
        return new int[]{0, 1, 2, 3, 4};
    }

    public int[] getLabelResIds() {
        return new int[]{R.string.Color0, R.string.Color1, R.string.Color2, R.string.Color3, R.string.Color4};
    }

    public boolean isCustomized()
    {
        return !this.defaultColor;
    }
}
