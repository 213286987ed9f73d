/*
 * Draws bar data by stretching one cached bitmap, a solid background colour under a drawable, into
 * each bar rectangle, and prints value labels taken from each entry's attached data. initBuffers
 * builds that bitmap and one BarBuffer per data set. drawData feeds each visible set into its
 * buffer and converts it to pixels, and drawBarBuffer paints the bitmap per bar. drawValues later
 * reads the same pixel rectangles to place labels, so it relies on drawData having filled the
 * buffers first. backgroundColor and drawable take effect only the next time initBuffers runs.
 * Highlights are drawn as translucent rectangles over the chosen bar or stack segment.
 */
package app.chart;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarLineScatterCandleBubbleRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.List;

public final class WeekBarRenderer extends BarLineScatterCandleBubbleRenderer {

    /**
     * Source of the bar data, the transformers and the chart-wide drawing options.
     */
    public BarDataProvider chart;

    /**
     * Index i belongs to data set i; each bar takes four floats (left, top, right, bottom), first
     * in value units and, after drawDataSet, in pixels.
     */
    public BarBuffer[] barBuffers;

    public Paint shadowPaint;

    public Paint borderPaint;

    /**
     * Read only by createLayerDrawable, so a new colour shows only after initBuffers runs again.
     */
    public int backgroundColor;

    public Drawable drawable;

    /**
     * True puts positive value labels inside the bar near its base; false puts them above the bar
     * top.
     */
    public boolean drawValues;

    /**
     * Reused by prepareBarHighlight and drawHighlighted rather than allocating a rectangle per
     * highlight.
     */
    public RectF barRect = new RectF();

    /**
     * Reused for shadow rectangles in drawDataSet.
     */
    public RectF clipRect = new RectF();

    /**
     * Null until initBuffers runs; drawBarBuffer draws it into each bar.
     */
    public Bitmap cachedBitmap;

    public WeekBarRenderer(final BarDataProvider chartView,
                           final ChartAnimator animator, final ViewPortHandler viewPortHandler) {

        super(animator, viewPortHandler);
        this.chart = chartView;

        // Defaults only; drawHighlighted overwrites the colour and alpha from the data set on each
        // highlight.
        this.mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mHighlightPaint.setStyle(Paint.Style.FILL);
        this.mHighlightPaint.setColor(Color.rgb(0, 0, 0));
        this.mHighlightPaint.setAlpha(120);
        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void drawData(final Canvas c) {

        final ChartData barData = this.chart.getBarData();

        // The loop index is passed on so each set uses the barBuffers slot at the same position.
        for (int i = 0; i < barData.getDataSetCount(); i++) {

            final IBarDataSet set = (IBarDataSet) barData.getDataSetByIndex(i);

            if (set.isVisible()) {
                drawDataSet(c, set, i);
            }
        }
    }

    public void drawDataSet(final Canvas c, final IBarDataSet dataSet, final int index) {

        final Transformer trans = this.chart.getTransformer(dataSet.getAxisDependency());

        this.borderPaint.setColor(dataSet.getBarBorderColor());
        this.borderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        // A border width of zero means no border is drawn.
        final boolean drawBorder = dataSet.getBarBorderWidth() > 0f;

        final float phaseX = this.mAnimator.getPhaseX();
        final float phaseY = this.mAnimator.getPhaseY();

        // draw the bar shadow before the values
        if (this.chart.isDrawBarShadowEnabled()) {
            this.shadowPaint.setColor(dataSet.getBarShadowColor());

            final float barWidth = this.chart.getBarData().getBarWidth() / 2f;

            // The shadow count follows the X animation: 7 entries at phaseX 0.5 give ceil(3.5) = 4
            // shadows, capped at the entry count.
            final int count =
                    (int) Math.min(Math.ceil((double) (dataSet.getEntryCount()) * phaseX), dataSet.getEntryCount());

            for (int j = 0; j < count; j++) {

                final float x = dataSet.getEntryForIndex(j).getX();

                this.clipRect.left = x - barWidth;
                this.clipRect.right = x + barWidth;

                trans.rectValueToPixel(this.clipRect);

                // Entries are walked in x order, so a bar wholly left of the view is skipped and
                // the first bar past the right edge ends the loop.
                if (!this.mViewPortHandler.isInBoundsLeft(this.clipRect.right)) {
                    continue;
                }

                if (!this.mViewPortHandler.isInBoundsRight(this.clipRect.left)) {
                    break;
                }

                // Shadows span the full content height, whatever the bar's value.
                this.clipRect.top = this.mViewPortHandler.contentTop();
                this.clipRect.bottom = this.mViewPortHandler.contentBottom();

                c.drawRect(this.clipRect, this.shadowPaint);
            }
        }

        // The buffers are allocated in initBuffers(), which must run before drawing; a mismatch in the data
        // set count would break the indexing here.
        final BarBuffer buffer = this.barBuffers[index];

        // phaseY scales the fed heights, so during the grow animation each rectangle, and the
        // bitmap stretched into it, is shorter.
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(this.chart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(this.chart.getBarData().getBarWidth());
        // feed writes rectangles in value units, and the transform below converts them to pixels
        // in place.
        buffer.feed(dataSet);

        trans.pointValuesToPixel(buffer.buffer);

        final boolean isSingleColor = dataSet.getColors().size() == 1;

        // With one colour, the paint is set once here instead of per bar.
        if (isSingleColor) {
            this.mRenderPaint.setColor(dataSet.getColor());
        }

        drawBarBuffer(c, dataSet, drawBorder, buffer, isSingleColor);
    }

    public final void drawBarBuffer(final Canvas canvas,
                               final IBarDataSet dataSet,
                               final boolean drawBorder,
                               final BarBuffer buffer, final boolean isSingleColor) {

        // Four floats per bar, so j / 4 is the bar's position in the set; for 7 unstacked entries
        // j runs 0, 4 ... 24.
        for (int j = 0; j < buffer.size(); j += 4) {

            // Same rule as for shadows: a right edge left of the view skips the bar, and a left
            // edge past the right side stops the loop.
            if (!this.mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                continue;
            }

            if (!this.mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                break;
            }

            if (!isSingleColor) {
                // Set the color for the currently drawn value.
                this.mRenderPaint.setColor(dataSet.getColor(j / 4));
            }

            final RectF bounds =
                    new RectF(buffer.buffer[j],
                              buffer.buffer[j + 1],
                              buffer.buffer[j + 2],
                              buffer.buffer[j + 3]);

            // A null source rectangle takes the whole bitmap and scales it to the bar bounds, so
            // the icon is stretched to the bar's width and height.
            canvas.drawBitmap(cachedBitmap, null, bounds, null);

            // The border is drawn after the bitmap so it stays visible on top.
            if (drawBorder) {
                canvas.drawRect(buffer.buffer[j],
                                buffer.buffer[j + 1],
                                buffer.buffer[j + 2],
                                buffer.buffer[j + 3],
                                this.borderPaint);
            }
        }
    }

    /**
     * Builds the highlight rectangle in value units, half a bar width on each side of x, and
     * converts it to pixels with the Y phase so it matches the animated bar height.
     */
    public void prepareBarHighlight(final float x, final float y1, final float y2,
                                       final float barWidthHalf,
                                       final Transformer trans) {

        final float left = x - barWidthHalf;
        final float right = x + barWidthHalf;
        final float top = y1;
        final float bottom = y2;

        this.barRect.set(left, top, right, bottom);

        trans.rectToPixelPhase(this.barRect, this.mAnimator.getPhaseY());
    }

    @Override
    public void drawValues(final Canvas canvas) {

        if (isDrawingValuesAllowed(this.chart)) {

            final List<IBarDataSet> dataSets = this.chart.getBarData().getDataSets();

            // A gap of 4.5 dp between a label and the bar edge.
            final float valueOffsetPlus = Utils.convertDpToPixel(4.5f);
            float posOffset = 0f;
            float negOffset = 0f;
            final boolean drawValueAboveBar = this.chart.isDrawValueAboveBarEnabled();

            for (int i = 0; i < this.chart.getBarData().getDataSetCount(); i++) {
                final IBarDataSet dataSet = dataSets.get(i);

                if (!shouldDrawValues(dataSet)) {
                    continue;
                }

                applyValueTextStyle(dataSet);

                final boolean isInverted = this.chart.isInverted(dataSet.getAxisDependency());

                final float lineHeight =
                        Utils.calcTextHeight(this.mValuePaint, "8");
                // With labels above the bar, as the controller sets, posOffset lifts positive
                // labels 4.5 dp above the top and negOffset pushes negative labels a text line
                // plus 4.5 dp below the end; without it the roles flip so labels sit inside the
                // bar.
                posOffset =
                        (drawValueAboveBar ? -valueOffsetPlus : lineHeight + valueOffsetPlus);
                negOffset =
                        (drawValueAboveBar ? lineHeight
                                + valueOffsetPlus
                                : -valueOffsetPlus);

                // On an inverted axis bars grow downward, so each offset is mirrored and shifted
                // by one line height.
                if (isInverted) {
                    posOffset = -posOffset - lineHeight;
                    negOffset = -negOffset - lineHeight;
                }

                final BarBuffer buffer = this.barBuffers[i];

                final float phaseY = this.mAnimator.getPhaseY();

                // A pooled copy of the set's icon offset, converted to pixels here and returned to
                // the pool at the end of this data set.
                MPPointF iconsOffset =
                        MPPointF
                                .getInstance(dataSet.getIconsOffset());
                iconsOffset.x =
                        Utils.convertDpToPixel(iconsOffset.x);
                iconsOffset.y =
                        Utils.convertDpToPixel(iconsOffset.y);

                if (!dataSet.isStacked()) {

                    // The bound shrinks with phaseX: 28 floats for 7 bars at phaseX 0.5 give j <
                    // 14, so labels are drawn for the first four bars only.
                    for (int j = 0; j < buffer.buffer.length * this.mAnimator.getPhaseX(); j += 4) {

                        // x is the horizontal centre of the bar.
                        final float x = (buffer.buffer[j] + buffer.buffer[j + 2]) / 2f;

                        if (!this.mViewPortHandler.isInBoundsRight(x)) {
                            break;
                        }

                        // A label is skipped when its bar top is outside the vertical bounds or
                        // its centre lies left of the view.
                        if (!this.mViewPortHandler.isInBoundsY(buffer.buffer[j + 1])
                                || !this.mViewPortHandler.isInBoundsLeft(x)) {
                            continue;
                        }

                        final int index = j / 4;
                        final BarEntry e = dataSet.getEntryForIndex(index);

                        float value = e.getY();

                        // Attached data that is an Integer or Float replaces the bar height as the
                        // label; e.g. height 40 with data Integer 73 yields "73.0", which
                        // drawValue prints as 73.
                        Object en = e.getData();

                        if (en != null) {
                            if (en instanceof Integer) {
                                value = (int) en;
                            }
                            if (en instanceof Float) {
                                value = (float) en;
                            }
                        }

                        if (dataSet.isDrawValuesEnabled()) {
                            if (drawValues) {
                                // With drawValues on, a positive label sits half of negOffset
                                // above the bar bottom; e.g. a bottom at 500 px and negOffset of
                                // 29 px give a baseline at 485.5 px.
                                drawValue(
                                          canvas,
                                          String.valueOf(value),
                                          x,
                                          (value >= 0) ? (buffer.buffer[j + 3] - (negOffset / 2f))
                                                  : buffer.buffer[j + 3] + negOffset,
                                          dataSet.getValueTextColor(index));
                            }
                            else {
                                // Otherwise a positive label goes at the bar top plus posOffset;
                                // in both branches a negative value goes below the bar's lower
                                // edge by negOffset.
                                drawValue(
                                          canvas,
                                          String.valueOf(value),
                                          x,
                                          (value >= 0) ? (buffer.buffer[j + 1] + posOffset)
                                                  : buffer.buffer[j + 3] + negOffset,
                                          dataSet.getValueTextColor(index));
                            }
                        }

                        if (e.getIcon() != null
                                && dataSet.isDrawIconsEnabled()) {

                            final Drawable icon = e.getIcon();

                            float px = x;
                            // Icons use the above-bar or below-bar position whatever drawValues is
                            // set to.
                            float py =
                                    (value >= 0) ? (buffer.buffer[j + 1] + posOffset)
                                            : buffer.buffer[j + 3] + negOffset;

                                Utils.drawImage(canvas, icon, (int) (px + iconsOffset.x), (int) (py + iconsOffset.y),
                                                               icon.getIntrinsicWidth(),
                                                               icon.getIntrinsicHeight());

                        }
                    }

                }
                else {

                    // In a stacked set an entry may own several rectangles, so bufferIndex and the
                    // entry index advance separately.
                    final Transformer trans =
                            this.chart.getTransformer(dataSet.getAxisDependency());

                    int bufferIndex = 0;
                    int index = 0;

                    while (index < dataSet.getEntryCount() * this.mAnimator.getPhaseX()) {

                        final BarEntry e = dataSet.getEntryForIndex(index);

                        final float[] vals = e.getYVals();
                        final float x = (buffer.buffer[bufferIndex] + buffer.buffer[bufferIndex + 2]) / 2f;

                        final int color = dataSet.getValueTextColor(index);

                        // An entry without stack values uses one rectangle and is labelled like an
                        // unstacked bar, but with its raw y rather than its attached data.
                        if (vals == null) {
                            if (!this.mViewPortHandler.isInBoundsRight(x)) {
                                break;
                            }

                            if (!this.mViewPortHandler.isInBoundsY(buffer.buffer[bufferIndex + 1])
                                    || !this.mViewPortHandler.isInBoundsLeft(x)) {
                                // Both counters must advance before continue, or the next entry
                                // would read this entry's rectangle.
                                bufferIndex += 4;
                                index++;
                                continue;
                            }

                            if (dataSet.isDrawValuesEnabled()) {
                                drawValue(
                                          canvas,
                                          String.valueOf(e.getY()),
                                          x,
                                          buffer.buffer[bufferIndex + 1]
                                                  + (e.getY() >= 0 ? posOffset : negOffset),
                                          color);
                            }

                            if (e.getIcon() != null
                                    && dataSet.isDrawIconsEnabled()) {

                                final Drawable icon = e.getIcon();

                                float px = x;
                                float py =
                                        buffer.buffer[bufferIndex + 1] + (e.getY() >= 0 ? posOffset : negOffset);

                                    Utils.drawImage(canvas, icon, (int) (px + iconsOffset.x), (int) (py + iconsOffset.y),
                                                                   icon.getIntrinsicWidth(),
                                                                   icon.getIntrinsicHeight());

                            }

                        }
                        else {

                            // Only the odd slots, the y values, are filled; the x slots stay 0 and
                            // go unused, since x comes from the entry's first rectangle.
                            final float[] transformed =
                                    new float[vals.length * 2];

                            // Positive segments stack upward from 0 and negative ones run from the
                            // negative sum toward 0; for vals {3, -2, 5} with a negative sum of 2
                            // the label heights are 3, -2 and 8.
                            float posY = 0f;
                            float negY = -e.getNegativeSum();

                            int k = 0;

                            for (int idx = 0; idx < transformed.length; idx += 2, k++) {

                                final float value = vals[k];
                                final float y;

                                // A zero segment is placed at 0 while either running sum is still
                                // zero.
                                if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
                                    y = value;
                                }
                                else if (value >= 0.0f) {
                                    posY += value;
                                    y = posY;
                                }
                                else {
                                    y = negY;
                                    negY -= value;
                                }

                                // Scaled by phaseY so segment labels follow the grow animation.
                                transformed[idx + 1] = y * phaseY;
                            }

                            trans.pointValuesToPixel(transformed);

                            for (int idx = 0; idx < transformed.length; idx += 2) {

                                final int iidx = idx / 2;
                                    final float val = vals[iidx];
                                final float y;
                                // After the walk, posY and negY hold their end values; a zero
                                // segment, once the negative walk has reached 0 and the positive
                                // total is above 0, takes the below-bar offset.
                                if (val == 0.0 && negY == 0.0 && posY > 0.0) {
                                    y = (transformed[idx + 1] + negOffset);
                                }
                                else if (val < 0.0) {
                                    y = (transformed[idx + 1] + negOffset);
                                }
                                else {
                                    y = (transformed[idx + 1] + posOffset);
                                }

                                // All segments of an entry share one x, so this break ends only
                                // this entry's segment loop, and the outer loop moves on to the
                                // next entry.
                                if (!this.mViewPortHandler.isInBoundsRight(x)) {
                                    break;
                                }

                                if (!this.mViewPortHandler.isInBoundsY(y)
                                        || !this.mViewPortHandler.isInBoundsLeft(x)) {
                                    continue;
                                }
                                if (dataSet.isDrawValuesEnabled()) {
                                    drawValue(
                                              canvas,
                                              String.valueOf(vals[iidx]),
                                              x,
                                              y,
                                              color);
                                }

                                if (e.getIcon() != null && dataSet.isDrawIconsEnabled()) {

                                    final Drawable icon = e.getIcon();

                                    float px = x;
                                    float py = y;

                                        Utils.drawImage(canvas, icon, (int) (px + iconsOffset.x), (int) (py + iconsOffset.y),
                                                              icon.getIntrinsicWidth(),
                                                              icon.getIntrinsicHeight());

                                }
                            }
                        }

                        if (vals == null) {
                            bufferIndex += 4;
                        }
                        else {
                            // Skips every rectangle of the stack, e.g. 12 floats for three
                            // segments.
                            bufferIndex += 4 * vals.length;
                        }

                        index++;
                    }
                }

                // Returns the pooled point; a set skipped by the continue above never took one.
                MPPointF.recycleInstance(iconsOffset);
            }
        }
    }

    /**
     * The text is parsed back to a number because callers pass String.valueOf of a float: "73.0"
     * becomes 73 and "2.5" rounds to 3.
     */
    public void drawValue(final Canvas c,
                          final String valueText,
                          final float x, final float y, final int color) {

        this.mValuePaint.setColor(color);
        int numerical;
        String value = "";

        // values are drawn rounded; negative values are not drawn
        try {
            numerical = Math.round(Float.parseFloat(valueText));
            value = String.valueOf(numerical);
            Log.d(
                  "FlexBarChartRender",
                  "Value for chart in float " + valueText + " int " + numerical + " and in string "
                          + value);
        }
        catch (Exception ex) {
            // If parsing fails, value stays empty and drawText below draws an empty string.
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS,
                           LogType.FLEX,
                           "Value for chart in float failed: " + ex.getMessage());
        }
        // The check is made on the rounded text, so -0.4 rounds to 0 and is drawn, while -0.6
        // rounds to -1 and is not.
        if (!value.startsWith("-")) {
            c.drawText(value, x, y, this.mValuePaint);
        }

    }

    /**
     * Rebuilds the bar bitmap from the current backgroundColor and drawable on each call, so
     * setBackgroundColor and setDrawable take effect only once this runs again.
     */
    @Override
    public void initBuffers() {

        final LayerDrawable layerDrawable = createLayerDrawable();
        this.cachedBitmap = createBitmap(layerDrawable);

        final ChartData barData = this.chart.getBarData();
        this.barBuffers = new BarBuffer[barData.getDataSetCount()];

        for (int i = 0; i < this.barBuffers.length; i++) {

            final IBarDataSet set = (IBarDataSet) barData.getDataSetByIndex(i);

            // Four floats per rectangle, multiplied by the stack size for stacked sets: 7
            // unstacked entries need 28 floats, and 7 entries with 3-value stacks need 84.
            this.barBuffers[i] =
                    new BarBuffer(4
                                                 *
                                                 (set.isStacked() ? set.getStackSize() : 1) *
                                                 set.getEntryCount(),
                                         barData.getDataSetCount(),
                                         set.isStacked());
        }
    }

    @Override
    public void drawExtras(final Canvas c) {
    }

    /**
     * For each highlight it finds the set and entry, skips sets with highlighting off (the
     * controller turns it off for its set) and entries outside the animated x range, then fills
     * the bar or segment rectangle.
     */
    @Override
    public void drawHighlighted(final Canvas c, final Highlight[] indices) {

        final BarData barData =
                this.chart.getBarData();

        for (final Highlight high : indices) {

            final IBarDataSet set =
                    barData.getDataSetByIndex(high.getDataSetIndex());

            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }

            final BarEntry e =
                    set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(e, set)) {
                continue;
            }

            final Transformer trans =
                    this.chart.getTransformer(set.getAxisDependency());

            this.mHighlightPaint.setColor(set.getHighLightColor());
            this.mHighlightPaint.setAlpha(set.getHighLightAlpha());

            // A stack segment is highlighted only when the highlight names a stack index and the
            // entry has stack values.
            final boolean isStack = high.getStackIndex() >= 0 && e.isStacked();

            final float y1;
            final float y2;

            if (isStack) {

                // a single stack entry is highlighted across its own range
                if (!this.chart.isHighlightFullBarEnabled()) {
                    final Range stackedValue =
                            e.getRanges()[high.getStackIndex()];
                    y1 = stackedValue.from;
                    y2 = stackedValue.to;
                }
                else {
                    // A full-bar highlight spans from the positive sum down to the negative sum.
                    y1 = e.getPositiveSum();
                    y2 = -e.getNegativeSum();
                }
            }
            else {
                // An unstacked bar is highlighted from its value down to 0.
                y1 = e.getY();
                y2 = 0f;
            }

            prepareBarHighlight(e.getX(),
                                y1,
                                y2,
                                barData.getBarWidth() / 2f,
                                trans);

            setHighlightPoint(high, this.barRect);

            c.drawRect(this.barRect, this.mHighlightPaint);
        }
    }

    /**
     * The colour fill is the first layer, so the drawable is painted over it.
     */
    public final LayerDrawable createLayerDrawable() {
        final Drawable[] layers = new Drawable[] {
                new ColorDrawable(backgroundColor),
                drawable
        };

        return new LayerDrawable(layers);
    }
    
    /**
     * The size comes from the layer drawable's intrinsic size, which the drawable layer sets
     * because a ColorDrawable reports none. Bitmap.createBitmap rejects zero or negative sizes, so
     * the drawable needs a positive intrinsic size.
     */
    public final Bitmap createBitmap(final LayerDrawable layerDrawable) {
        final Bitmap bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(),
                                                  layerDrawable.getIntrinsicHeight(),
                                                  Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole bitmap so both layers fill it.
        layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        layerDrawable.draw(canvas);
        return bitmap;
    }

    public void setBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDrawable(final Drawable drawable) {
        this.drawable = drawable;
    }

    public void setDrawValues(final boolean drawValues) {
        this.drawValues = drawValues;
    }

    /**
     * Stores the top centre of the highlighted rectangle on the Highlight.
     */
    public void setHighlightPoint(final Highlight high, final RectF bar) {
        high.setDraw(bar.centerX(), bar.top);
    }
}
