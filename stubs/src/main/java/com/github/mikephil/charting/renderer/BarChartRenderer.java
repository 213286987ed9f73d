// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. The bar chart's default renderer, kept simple: plain colored rectangles with the value
// above (or inside the top of) each bar; no shadows, borders, stacks or highlights.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends BarLineScatterCandleBubbleRenderer {

    protected BarDataProvider mChart;

    /** One buffer per data set, made in initBuffers. */
    protected BarBuffer[] mBarBuffers;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
        final BarData barData = mChart.getBarData();
        mBarBuffers = new BarBuffer[barData.getDataSetCount()];
        for (int i = 0; i < mBarBuffers.length; i++) {
            final IBarDataSet set = barData.getDataSetByIndex(i);
            // The stub sizes every buffer for four floats per entry and passes false for stacking,
            // unlike MPAndroidChart, which multiplies by the stack size and passes isStacked for
            // stacked sets.
            mBarBuffers[i] = new BarBuffer(4 * set.getEntryCount(), barData.getDataSetCount(), false);
        }
    }

    @Override
    public void drawData(Canvas c) {
        final BarData barData = mChart.getBarData();
        for (int i = 0; i < barData.getDataSetCount(); i++) {
            final IBarDataSet set = barData.getDataSetByIndex(i);
            if (set.isVisible()) {
                drawDataSet(c, set, i);
            }
        }
    }

    /** Fills the set's buffer (in pixels) and draws its bars that lie in the content. */
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        final BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(mAnimator.getPhaseX(), mAnimator.getPhaseY());
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);
        mChart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(buffer.buffer);

        for (int j = 0; j + 3 < buffer.size(); j += 4) {
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                continue;
            }
            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                break;
            }
            mRenderPaint.setColor(dataSet.getColor(j / 4));
            c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3],
                       mRenderPaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        if (!isDrawingValuesAllowed(mChart)) {
            return;
        }
        final BarData barData = mChart.getBarData();
        final float offset = Utils.convertDpToPixel(4.5f);
        for (int i = 0; i < barData.getDataSetCount(); i++) {
            final IBarDataSet dataSet = barData.getDataSetByIndex(i);
            if (!shouldDrawValues(dataSet) || !dataSet.isDrawValuesEnabled()) {
                continue;
            }
            applyValueTextStyle(dataSet);
            final float textHeight = Utils.calcTextHeight(mValuePaint, "8");
            final float[] pts = mBarBuffers[i].buffer;
            for (int j = 0; j + 3 < pts.length && j / 4 < dataSet.getEntryCount(); j += 4) {
                final float x = (pts[j] + pts[j + 2]) / 2f;
                if (!mViewPortHandler.isInBoundsX(x)) {
                    continue;
                }
                final float y = mChart.isDrawValueAboveBarEnabled()
                        ? pts[j + 1] - offset
                        : pts[j + 1] + textHeight + offset;
                // The stub prints the raw y and always places the text at the top edge pts[j+1],
                // unlike MPAndroidChart, which uses the set's value formatter and moves negative
                // values below the bar, swapping sides on an inverted axis.
                drawValue(c, String.valueOf(dataSet.getEntryForIndex(j / 4).getY()), x, y,
                          dataSet.getValueTextColor(j / 4));
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    /** The stand-in chart makes no highlights (no touch handling), so there is nothing to draw. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }
}
