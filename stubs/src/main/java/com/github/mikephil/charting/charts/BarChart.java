// Stand-in for the bar chart view of MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no
// registry reachable here serves. Only what the app calls (app/chart, EcoAssistantActivity): it holds
// the bar data, fits the data's range into the view (less offsets and the x labels' room), and draws
// the bars and their values with its renderer and the x labels with its x axis renderer. No touch,
// zoom, legend, description, grid or axis lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * This extends View, whereas the library's chart extends ViewGroup through its chart base classes.
 */
public class BarChart extends View implements BarDataProvider {

    protected BarData mData;

    protected final ChartAnimator mAnimator = new ChartAnimator(animation -> postInvalidate());

    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();

    protected final XAxis mXAxis = new XAxis();

    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);

    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);

    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);

    protected final Legend mLegend = new Legend();

    protected final Description mDescription = new Description();

    protected DataRenderer mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);

    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);

    private boolean mDrawBarShadow = false;

    private boolean mDrawValueAboveBar = true;

    private boolean mHighlightFullBar = false;

    /** Widens the x range by half a bar on each side, so the outer bars are shown whole. */
    private boolean mFitBars = false;

    private boolean mDrawGridBackground = false;

    private boolean mPinchZoomEnabled = false;

    private boolean mDoubleTapToZoomEnabled = true;

    private int mMaxVisibleCount = 100;

    /** Space kept free around the content, in dp. */
    private float mMinOffset = 15f;

    /** Extra space (dp) on each side, see setExtraOffsets. */
    private float mExtraLeftOffset = 0f;

    private float mExtraTopOffset = 0f;

    private float mExtraRightOffset = 0f;

    private float mExtraBottomOffset = 0f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Drops the chart's data and redraws the empty chart. */
    public void clear() {
        mData = null;
        invalidate();
    }

    public void setData(BarData data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public BarData getData() {
        return mData;
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    /** Rebuilds the renderer's buffers and the value-to-pixel mapping from the data, then redraws. */
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mRenderer.initBuffers();
        calcMinMax();
        calculateOffsets();
        invalidate();
    }

    /** Sets the axes' ranges from the data's range. */
    protected void calcMinMax() {
        final float half = mFitBars ? mData.getBarWidth() / 2f : 0f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        // Both y axes take the range of all the data, whereas the library gives each axis the
        // range of only the data sets bound to it.
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    /** Sets the content rectangle (offsets and x label room) and fits the axes' ranges into it. */
    protected void calculateOffsets() {
        // The minimum offset is added to the extra offset, whereas the library uses the larger of
        // the minimum offset and the space it computes from the extras, legend and axis labels.
        // The library also reserves width for the y axis labels.
        float left = Utils.convertDpToPixel(mExtraLeftOffset + mMinOffset);
        float top = Utils.convertDpToPixel(mExtraTopOffset + mMinOffset);
        final float right = Utils.convertDpToPixel(mExtraRightOffset + mMinOffset);
        float bottom = Utils.convertDpToPixel(mExtraBottomOffset + mMinOffset);

        if (mXAxis.isEnabled()) {
            final Paint labelPaint = new Paint();
            labelPaint.setTextSize(mXAxis.getTextSize());
            labelPaint.setTypeface(mXAxis.getTypeface());
            final float labelRoom = Utils.calcTextHeight(labelPaint, "Q") + mXAxis.getYOffset();
            final XAxis.XAxisPosition position = mXAxis.getPosition();
            if (position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTH_SIDED) {
                bottom += labelRoom;
            }
            if (position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.BOTH_SIDED) {
                top += labelRoom;
            }
        }
        mViewPortHandler.restrainViewPort(left, top, right, bottom);

        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange,
                                                  mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mLeftAxisTransformer.prepareMatrixOffset(mAxisLeft.isInverted());
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange,
                                                   mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixOffset(mAxisRight.isInverted());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        if (mData != null) {
            calculateOffsets();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without data, whereas the library draws its no-data text there.
        if (mData == null) {
            return;
        }
        mRenderer.drawData(canvas);
        mRenderer.drawExtras(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
    }

    /** Lets the bars grow from 0 to full height in the given time. */
    public void animateY(int durationMillis) {
        mAnimator.animateY(durationMillis);
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setRenderer(DataRenderer renderer) {
        if (renderer != null) {
            mRenderer = renderer;
        }
    }

    public void setXAxisRenderer(XAxisRenderer xAxisRenderer) {
        mXAxisRenderer = xAxisRenderer;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    @Override
    public boolean isInverted(YAxis.AxisDependency axis) {
        return getAxis(axis).isInverted();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Keeps extra space (dp) on each side of the content. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = left;
        mExtraTopOffset = top;
        mExtraRightOffset = right;
        mExtraBottomOffset = bottom;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return mDrawValueAboveBar;
    }

    @Override
    public boolean isHighlightFullBarEnabled() {
        return mHighlightFullBar;
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    /** Kept only: the stand-in draws no grid background. */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Kept only: the stand-in has no touch handling. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    /** Kept only: the stand-in has no touch handling. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    @Override
    public int getMaxVisibleCount() {
        return mMaxVisibleCount;
    }
}
