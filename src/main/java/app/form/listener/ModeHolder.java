/*
 * Reads the mode as a ScanMode but sets it from an int.
 */
package app.form.listener;

import app.form.model.ScanMode;

public interface ModeHolder {
    ScanMode getMode();

    void setMode(int logicMode);
}
