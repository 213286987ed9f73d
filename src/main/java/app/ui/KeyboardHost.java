package app.ui;

/**
 * A screen that gives list adapters the colour of the current theme.
 */
public interface KeyboardHost {
    /**
     * @return the theme colour as a colour value (not a resource id)
     */
    int getThemeColorCompat();
}
