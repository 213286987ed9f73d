/*
 * Button that uses the font from FontLoader and is made non-focusable on scanner devices.
 */
package com.galdavik.txflexapp.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import font.FontLoader;

import app.scanner.ScanMethodDetector;

public final class CustomButton extends Button {
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Typeface fontTypeFace = FontLoader.loadTypeface(context);
        this.setTypeface(fontTypeFace);
        if (ScanMethodDetector.isScannerDevice()) {
            this.setFocusable(false);
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Consuming every hover event keeps the default Button hover handling from running.
        return true;
    }
}
