/*
 * CustomEditText that stays focusable but does not open the soft keyboard when it gains focus.
 */
package com.galdavik.txflexapp.core.ui;

import android.content.Context;
import android.util.AttributeSet;

public class DummyEditText extends CustomEditText {

    public DummyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableSoftInput();
    }

    public final void disableSoftInput() {
        this.setFocusable(true);
        this.setShowSoftInputOnFocus(false);
    }
}
