// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. Holds four floats per bar (left, top, right, bottom) in value space. The stand-in's
// BarEntry has no stacked values, so every entry gives one bar.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer extends AbstractBuffer<IBarDataSet> {

    protected int mDataSetIndex = 0;

    protected int mDataSetCount = 1;

    protected boolean mContainsStacks = false;

    protected boolean mInverted = false;

    protected float mBarWidth = 1f;

    public BarBuffer(int size, int dataSetCount, boolean containsStacks) {
        super(size);
        mDataSetCount = dataSetCount;
        mContainsStacks = containsStacks;
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    public void setDataSet(int index) {
        mDataSetIndex = index;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    protected void addBar(float left, float top, float right, float bottom) {
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    /**
     * One bar per entry revealed by the X phase, from 0 to the entry's y scaled by the Y phase; an
     * inverted axis swaps top and bottom.
     */
    @Override
    public void feed(IBarDataSet data) {
        final float count = data.getEntryCount() * phaseX;
        final float half = mBarWidth / 2f;

        // The loop stops once the buffer is full, whereas the library has no such check and sizes
        // the buffer for every entry.
        for (int i = 0; i < count && index + 4 <= buffer.length; i++) {
            final BarEntry e = data.getEntryForIndex(i);
            if (e == null) {
                continue;
            }
            final float y = e.getY() * phaseY;
            final float high = Math.max(y, 0f);
            final float low = Math.min(y, 0f);
            addBar(e.getX() - half, mInverted ? low : high, e.getX() + half, mInverted ? high : low);
        }
        reset();
    }
}
