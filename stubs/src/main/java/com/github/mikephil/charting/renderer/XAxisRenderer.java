// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. Draws the x axis labels (no axis or grid lines): one label at every whole x value of the
// axis range, above or below the content as the axis position says.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends Renderer {

    protected XAxis mXAxis;

    protected Transformer mTrans;

    protected Paint mAxisLabelPaint;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler);
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void renderAxisLabels(Canvas c) {
        // Unlike MPAndroidChart, this does not also skip when label drawing is turned off on the
        // axis.
        if (!mXAxis.isEnabled()) {
            return;
        }
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());

        final XAxis.XAxisPosition position = mXAxis.getPosition();
        if (position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.BOTH_SIDED) {
            drawLabels(c, mViewPortHandler.contentTop() - mXAxis.getYOffset(), MPPointF.getInstance(0.5f, 1f));
        }
        if (position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTH_SIDED) {
            drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.getYOffset(), MPPointF.getInstance(0.5f, 0f));
        }
        if (position == XAxis.XAxisPosition.TOP_INSIDE) {
            drawLabels(c, mViewPortHandler.contentTop() + mXAxis.getYOffset(), MPPointF.getInstance(0.5f, 0f));
        }
        if (position == XAxis.XAxisPosition.BOTTOM_INSIDE) {
            drawLabels(c, mViewPortHandler.contentBottom() - mXAxis.getYOffset(), MPPointF.getInstance(0.5f, 1f));
        }
    }

    /** Draws the labels with their anchor point at height pos. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        final float[] pt = new float[2];
        // Labels go at every whole value from the axis minimum to the maximum, where
        // MPAndroidChart uses the axis's computed label entries.
        for (int value = (int) Math.ceil(mXAxis.mAxisMinimum); value <= mXAxis.mAxisMaximum; value++) {
            pt[0] = value;
            pt[1] = 0f;
            mTrans.pointValuesToPixel(pt);
            if (mViewPortHandler.isInBoundsX(pt[0])) {
                // The angle is always 0 here, so the axis label rotation is ignored.
                drawLabel(c, mXAxis.getValueFormatter().getAxisLabel(value, mXAxis), pt[0], pos, anchor, 0f);
            }
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor,
                             float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
