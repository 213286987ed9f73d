// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. A y axis (left or right); its range leaves 10% free space above the data.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** The axis a data set is drawn against. */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;

    protected boolean mInverted = false;

    /** Free space above the highest value, in percent of the range. */
    protected float mSpacePercentTop = 10f;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public boolean isInverted() {
        return mInverted;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        final float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        final float range = Math.abs(dataMax - min);
        // Only top space is added, so the data minimum sits on the axis edge, unlike
        // MPAndroidChart, which also leaves a bottom space (10% by default) below an unfixed
        // minimum.
        super.calculate(dataMin, dataMax + range / 100f * mSpacePercentTop);
    }
}
