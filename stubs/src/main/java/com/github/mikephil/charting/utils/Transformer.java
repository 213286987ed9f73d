// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. Maps chart values to pixels of the content rectangle: x grows to the right, y upwards
// (downwards when the axis is inverted).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    protected ViewPortHandler mViewPortHandler;

    private float mXChartMin = 0f;

    private float mYChartMin = 0f;

    /** Pixels per value unit. */
    private float mScaleX = 1f;

    private float mScaleY = 1f;

    private boolean mInverted = false;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Fits the value range (from xChartMin / yChartMin, deltaX wide, deltaY high) into the content. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXChartMin = xChartMin;
        mYChartMin = yChartMin;
        // A zero range gives a scale of 1 here, where MPAndroidChart uses 0.
        mScaleX = deltaX == 0f ? 1f : mViewPortHandler.contentWidth() / deltaX;
        mScaleY = deltaY == 0f ? 1f : mViewPortHandler.contentHeight() / deltaY;
    }

    public void prepareMatrixOffset(boolean inverted) {
        mInverted = inverted;
    }

    private float xToPixel(float x) {
        return mViewPortHandler.contentLeft() + (x - mXChartMin) * mScaleX;
    }

    private float yToPixel(float y) {
        return mInverted
                ? mViewPortHandler.contentTop() + (y - mYChartMin) * mScaleY
                : mViewPortHandler.contentBottom() - (y - mYChartMin) * mScaleY;
    }

    /** The array holds x, y pairs of values, replaced by pixels. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = xToPixel(pts[i]);
            pts[i + 1] = yToPixel(pts[i + 1]);
        }
    }

    public void rectValueToPixel(RectF r) {
        // Corners are mapped one by one and not sorted, unlike MPAndroidChart's Matrix mapping,
        // which always yields top above bottom and left before right.
        r.set(xToPixel(r.left), yToPixel(r.top), xToPixel(r.right), yToPixel(r.bottom));
    }

    /** Like rectValueToPixel, with top and bottom first scaled by the animation phase. */
    public void rectToPixelPhase(RectF r, float phaseY) {
        r.top *= phaseY;
        r.bottom *= phaseY;
        rectValueToPixel(r);
    }
}
