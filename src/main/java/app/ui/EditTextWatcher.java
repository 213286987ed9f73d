/*
 * Stubs the before and during callbacks of TextWatcher, so subclasses write only afterTextChanged.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher for listeners that only react once the text has changed.
 */
public abstract class EditTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Redeclared abstract so every subclass must implement it.
     */
    @Override
    public abstract void afterTextChanged(Editable s);
}
