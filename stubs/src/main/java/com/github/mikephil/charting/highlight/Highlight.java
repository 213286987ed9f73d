// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. A selected value of the chart (the stand-in chart does no touch handling, so it makes
// none itself).
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float mX;

    private final float mY;

    private final int mDataSetIndex;

    /** Index of the selected slice of a stacked bar, -1 for none. */
    private int mStackIndex = -1;

    private float mDrawX;

    private float mDrawY;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public int getStackIndex() {
        return mStackIndex;
    }

    /** Where (in pixels) the highlight is drawn. */
    public void setDraw(float x, float y) {
        mDrawX = x;
        mDrawY = y;
    }
}
