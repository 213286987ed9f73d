// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. The chart's size and the rectangle its content (the bars) is drawn in. The stand-in
// chart does not zoom, so the scale is always 1.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();

    protected float mChartWidth = 0f;

    protected float mChartHeight = 0f;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
        // This resets the content to the whole chart and drops earlier offsets, where
        // MPAndroidChart keeps them when the size changes.
        mContentRect.set(0f, 0f, width, height);
    }

    /** Keeps the given space (pixels) free on each side of the content. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public float getScaleX() {
        return 1f;
    }

    // The bounds checks allow one pixel (left/right) or rounding (bottom) of slack.

    public boolean isInBoundsLeft(float x) {
        return x + 1f >= mContentRect.left;
    }

    public boolean isInBoundsRight(float x) {
        return x - 1f <= mContentRect.right;
    }

    public boolean isInBoundsX(float x) {
        return isInBoundsLeft(x) && isInBoundsRight(x);
    }

    public boolean isInBoundsTop(float y) {
        return y >= mContentRect.top;
    }

    public boolean isInBoundsBottom(float y) {
        return Math.round(y * 100f) / 100f <= mContentRect.bottom;
    }

    public boolean isInBoundsY(float y) {
        return isInBoundsTop(y) && isInBoundsBottom(y);
    }
}
