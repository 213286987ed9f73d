/*
 * NestedScrollView that stores a scroll bar color, taken from R.color.c_30 at construction and
 * replaceable through setScrollBarColor.
 */
package com.galdavik.txflexapp.core.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.galdavik.txflexapp.R;

public final class CustomNestedScrollView extends NestedScrollView {
    public int scrollBarColor;

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollBarColor = ContextCompat.getColor(context, R.color.c_30);
    }

    public void setScrollBarColor(int color) {
        this.scrollBarColor = color;
    }

}
