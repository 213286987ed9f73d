/*
 * TextView that replaces its typeface with the font from FontLoader at construction.
 */
package com.galdavik.txflexapp.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import font.FontLoader;

public final class CustomTextView extends TextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Typeface fontTypeFace = FontLoader.loadTypeface(context);
        this.setTypeface(fontTypeFace);
    }
}
