// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. The data of a bar chart: its data sets and the width of a bar (in x units).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarData extends ChartData<IBarDataSet> {

    private float mBarWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return mBarWidth;
    }
}
