// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. An axis: its value range, label formatter and line settings. The stand-in's renderers
// draw no axis or grid lines, so those settings are only kept.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected ValueFormatter mAxisValueFormatter;

    protected boolean mDrawGridLines = true;

    protected boolean mDrawAxisLine = true;

    protected int mGridColor = Color.GRAY;

    protected float mGridLineWidth = 1f;

    protected boolean mCustomAxisMin = false;

    public float mAxisMinimum = 0f;

    public float mAxisMaximum = 0f;

    public float mAxisRange = 0f;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    /** Fixes the lower end of the axis instead of taking it from the data. */
    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - min);
    }

    public void setValueFormatter(ValueFormatter f) {
        mAxisValueFormatter = f;
    }

    /** The formatter set, or one that prints the plain value. */
    public ValueFormatter getValueFormatter() {
        if (mAxisValueFormatter == null) {
            // With no formatter set, this stub prints the value with String.valueOf, unlike
            // MPAndroidChart, which supplies a DefaultAxisValueFormatter rounded to the axis's
            // computed number of decimals.
            mAxisValueFormatter = new ValueFormatter() {
            };
        }
        return mAxisValueFormatter;
    }

    /** Sets the axis range from the data's range (a fixed minimum is kept). */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = dataMax;
        if (max - min == 0f) {
            max = max + 1f;
            if (!mCustomAxisMin) {
                min = min - 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }
}
