/*
 * EditText that applies the FontLoader font and appends an input filter rejecting any inserted
 * text that contains surrogate or other-symbol characters.
 */
package com.galdavik.txflexapp.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import font.FontLoader;

public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFilters(context);
    }

    public final void setupFilters(Context context) {
        final Typeface fontTypeFace = FontLoader.loadTypeface(context);
        this.setTypeface(fontTypeFace);

        // Existing filters, such as a maxLength one from XML, are kept, and the character filter
        // goes last; each further call appends another copy. characterFilter is already set here
        // because field initializers run before the constructor body.
        InputFilter[] filters = getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = characterFilter;

        this.setFilters(newFilters);
    }

    // Rejects input that contains surrogate (19) or other-symbol (28) characters.
    public static CharSequence filterControlCharacters(CharSequence source, int start, int end,
                                                       Spanned dest, int dstart, int dend) {
        // Characters are checked one char at a time, so a character outside the Basic Multilingual
        // Plane, such as most emoji, appears as surrogate halves and is rejected. Returning an
        // empty string drops the whole inserted range, while null accepts it unchanged.
        for (int index = start; index < end; index++) {
            int type = Character.getType(source.charAt(index));
            if (type == 19 || type == 28) {
                return "";
            }
        }
        return null;
    }

    public InputFilter characterFilter = (source, start, end, dest, dstart, dend) ->
            filterControlCharacters(source, start, end, dest, dstart, dend);
}
