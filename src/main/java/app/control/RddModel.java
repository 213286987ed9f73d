/*
 * Declares the view state of paired driver and co-driver panels: whether a start is allowed, a
 * percentage, an icon, title, subtitle, name, animation text and animated flag, with one getter of
 * each for driver and for co-driver. Reset, refresh and start setters change that state, and both
 * time formatters take a size flag.
 */
package app.control;

public interface RddModel {

    /**
     * Driver values come from the start side of the schedule status, codriver values from its end
     * side.
     */
    boolean isDriverStartAllowed();
    boolean isCodriverStartAllowed();

    byte getDriverPercent();
    byte getCodriverPercent();

    int getDriverIconRes();
    int getCodriverIconRes();

    String getDriverTitle();
    String getDriverSubtitle();
    String getDriverName();
    String getDriverAnimationText();
    String getCodriverTitle();
    String getCodriverSubtitle();
    String getCodriverName();
    String getCodriverAnimationText();

    boolean isDriverAnimated();
    boolean isCodriverAnimated();

    void resetDriverState();
    void resetCodriverState();
    void refreshCodriverState();

    void setCodriverStart(boolean isCodriver);
    void onRddInfoReceived();

    String formatDriverTime(Boolean small);
    String formatCodriverTime(Boolean small);
}
