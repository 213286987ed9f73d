// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. A data set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IBarLineScatterCandleBubbleDataSet<BarEntry> {

    boolean isStacked();

    /** Values per bar: 1 for plain bars. */
    int getStackSize();

    int getBarShadowColor();

    float getBarBorderWidth();

    int getBarBorderColor();

    /** Alpha (0-255) of the highlight drawn over a bar. */
    int getHighLightAlpha();
}
