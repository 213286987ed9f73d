// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. The members of a data set that the app and the stand-in renderers use.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public interface IDataSet<T extends Entry> {

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The entry whose x is closest to xValue (of several, the one whose y is closest to closestToY). */
    T getEntryForXValue(float xValue, float closestToY);

    int getEntryIndex(T e);

    YAxis.AxisDependency getAxisDependency();

    List<Integer> getColors();

    int getColor();

    int getColor(int index);

    boolean isHighlightEnabled();

    void setHighlightEnabled(boolean enabled);

    void setValueTextColor(int color);

    void setValueTypeface(Typeface tf);

    /** The size is given in dp. */
    void setValueTextSize(float size);

    int getValueTextColor(int index);

    Typeface getValueTypeface();

    float getValueTextSize();

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();

    boolean isDrawIconsEnabled();

    MPPointF getIconsOffset();

    boolean isVisible();
}
