// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. Base of the chart's parts (axes, legend, description): on/off, text color, size, typeface.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {

    protected boolean mEnabled = true;

    /** Space between the component and the chart's content, in pixels. */
    protected float mYOffset = Utils.convertDpToPixel(5f);

    protected Typeface mTypeface = null;

    /** In pixels. */
    protected float mTextSize = Utils.convertDpToPixel(10f);

    protected int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /** The size is given in dp. */
    public void setTextSize(float size) {
        // This stub converts the size without limits, unlike MPAndroidChart, which first clamps it
        // to between 6 and 24 dp.
        mTextSize = Utils.convertDpToPixel(size);
    }

    public float getTextSize() {
        return mTextSize;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public float getYOffset() {
        return mYOffset;
    }
}
