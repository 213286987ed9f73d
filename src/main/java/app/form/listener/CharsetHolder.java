/*
 * Reads the input charset as InputType and sets it from an int code.
 */
package app.form.listener;

import app.form.model.InputType;

public interface CharsetHolder {
    InputType getCharset();

    void setCharsetCode(int p_characterConfig);
}
