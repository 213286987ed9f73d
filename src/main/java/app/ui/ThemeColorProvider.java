package app.ui;

/**
 * A screen part that gives the colour resource id of the current theme.
 */
public interface ThemeColorProvider {
    /**
     * @return the theme colour as a colour resource id
     */
    int getColor();
}
