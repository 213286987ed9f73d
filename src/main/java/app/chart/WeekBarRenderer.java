package app.chart;

import M2.h_2;

import O2.f_2;

import U2.e_2;
import U2.g_2;
import U2.i_2;
import U2.j_2;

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

/**
 * Bar renderer that fills each bar with a bitmap made from a background color plus an icon. It
 * draws the entry's attached integer in place of the bar height.
 */
public final class WeekBarRenderer extends T2.c_2 {

    public P2.a_2 chart;

    public J2.b_2[] barBuffers;

    public Paint shadowPaint;

    public Paint borderPaint;

    public int backgroundColor;

    public Drawable drawable;

    public boolean drawValues;

    public RectF barRect = new RectF();

    public RectF clipRect = new RectF();

    public Bitmap cachedBitmap;

    public WeekBarRenderer(final P2.a_2 chartView,
                           final I2.a_2 animator, final j_2 viewPortHandler) {

        super(animator, viewPortHandler);
        this.chart = chartView;

        // Semi-transparent black used to paint highlights; drawHighlighted replaces its color and
        // alpha later.
        this.d = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.d.setStyle(Paint.Style.FILL);
        this.d.setColor(Color.rgb(0, 0, 0));
        this.d.setAlpha(120);
        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void b(final Canvas c) {

        final h_2 barData = this.chart.getBarData();

        for (int i = 0; i < barData.f(); i++) {

            final Q2.a_2 set = (Q2.a_2) barData.e(i);

            if (set.isVisible()) {
                drawDataSet(c, set, i);
            }
        }
    }

    /**
     * Draws one data set: first the optional shadows, then the bars built from the buffer for this
     * index.
     */
    public void drawDataSet(final Canvas c, final Q2.a_2 dataSet, final int index) {

        final g_2 trans = this.chart.e(dataSet.M());

        this.borderPaint.setColor(dataSet.c());
        this.borderPaint.setStrokeWidth(i_2.e(dataSet.i()));

        final boolean drawBorder = dataSet.i() > 0f;

        final float phaseX = this.b.c();
        final float phaseY = this.b.d();

        // draw the bar shadow before the values
        if (this.chart.b()) {
            this.shadowPaint.setColor(dataSet.v());

            final float barWidth = this.chart.getBarData().v() / 2f;

            // With an animation phase of 0.5 and 10 entries, only the first 5 shadows are drawn.
            final int count =
                    (int) Math.min(Math.ceil((double) (dataSet.O()) * phaseX), dataSet.O());

            for (int j = 0; j < count; j++) {

                final float x = dataSet.q(j).f();

                this.clipRect.left = x - barWidth;
                this.clipRect.right = x + barWidth;

                trans.j(this.clipRect);

                // The loop skips bars left of the viewport and stops at the first bar past its
                // right edge, since x values are in ascending order.
                if (!this.a_5.x(this.clipRect.right)) {
                    continue;
                }

                if (!this.a_5.y(this.clipRect.left)) {
                    break;
                }

                this.clipRect.top = this.a_5.j();
                this.clipRect.bottom = this.a_5.f();

                c.drawRect(this.clipRect, this.shadowPaint);
            }
        }

        // The buffers are allocated in f(), which must run before drawing; a mismatch in the data
        // set count would break the indexing here.
        final J2.b_2 buffer = this.barBuffers[index];

        buffer.b(phaseX, phaseY);
        buffer.g(index);
        buffer.h(this.chart.a(dataSet.M()));
        buffer.f(this.chart.getBarData().v());
        buffer.e(dataSet);

        trans.e(buffer.b);

        final boolean isSingleColor = dataSet.A().size() == 1;

        if (isSingleColor) {
            this.c.setColor(dataSet.getColor());
        }

        drawBarBuffer(c, dataSet, drawBorder, buffer, isSingleColor);
    }

    /**
     * Each bar takes four floats in the buffer: left, top, right, bottom.
     */
    public final void drawBarBuffer(final Canvas canvas,
                               final Q2.a_2 dataSet,
                               final boolean drawBorder,
                               final J2.b_2 buffer, final boolean isSingleColor) {

        for (int j = 0; j < buffer.c(); j += 4) {

            if (!this.a_5.x(buffer.b[j + 2])) {
                continue;
            }

            if (!this.a_5.y(buffer.b[j])) {
                break;
            }

            if (!isSingleColor) {
                // Set the color for the currently drawn value.
                this.c.setColor(dataSet.t(j / 4));
            }

            final RectF bounds =
                    new RectF(buffer.b[j],
                              buffer.b[j + 1],
                              buffer.b[j + 2],
                              buffer.b[j + 3]);

            // Draws the cached bitmap stretched into the bar bounds, so the paint color set above
            // does not affect the fill.
            canvas.drawBitmap(cachedBitmap, null, bounds, null);

            if (drawBorder) {
                canvas.drawRect(buffer.b[j],
                                buffer.b[j + 1],
                                buffer.b[j + 2],
                                buffer.b[j + 3],
                                this.borderPaint);
            }
        }
    }

    /**
     * Stores the highlight rectangle in barRect in pixel space, scaled by the Y animation phase.
     */
    public void prepareBarHighlight(final float x, final float y1, final float y2,
                                       final float barWidthHalf,
                                       final g_2 trans) {

        final float left = x - barWidthHalf;
        final float right = x + barWidthHalf;
        final float top = y1;
        final float bottom = y2;

        this.barRect.set(left, top, right, bottom);

        trans.h(this.barRect, this.b.d());
    }

    @Override
    public void e(final Canvas canvas) {

        if (g(this.chart)) {

            final List<Q2.a_2> dataSets = this.chart.getBarData().g();

            // The distance between a value label and its bar, converted from dp.
            final float valueOffsetPlus = i_2.e(4.5f);
            float posOffset = 0f;
            float negOffset = 0f;
            final boolean drawValueAboveBar = this.chart.c();

            for (int i = 0; i < this.chart.getBarData().f(); i++) {
                final Q2.a_2 dataSet = dataSets.get(i);

                if (!i(dataSet)) {
                    continue;
                }

                a(dataSet);

                final boolean isInverted = this.chart.a(dataSet.M());

                // The height of a digit is used for line height when placing labels above or below
                // a bar.
                final float lineHeight =
                        i_2.a(this.f, "8");
                posOffset =
                        (drawValueAboveBar ? -valueOffsetPlus : lineHeight + valueOffsetPlus);
                negOffset =
                        (drawValueAboveBar ? lineHeight
                                + valueOffsetPlus
                                : -valueOffsetPlus);

                // An inverted axis flips the offsets so labels stay on the outside of the bar.
                if (isInverted) {
                    posOffset = -posOffset - lineHeight;
                    negOffset = -negOffset - lineHeight;
                }

                final J2.b_2 buffer = this.barBuffers[i];

                final float phaseY = this.b.d();

                e_2 iconsOffset =
                        e_2
                                .d(dataSet.P());
                iconsOffset.c =
                        i_2.e(iconsOffset.c);
                iconsOffset.d =
                        i_2.e(iconsOffset.d);

                if (!dataSet.H()) {

                    // Only visits as much of the buffer as the X animation phase has revealed.
                    for (int j = 0; j < buffer.b.length * this.b.c(); j += 4) {

                        final float x = (buffer.b[j] + buffer.b[j + 2]) / 2f;

                        if (!this.a_5.y(x)) {
                            break;
                        }

                        if (!this.a_5.B(buffer.b[j + 1])
                                || !this.a_5.x(x)) {
                            continue;
                        }

                        final int index = j / 4;
                        final M2.c_2 e = dataSet.q(index);

                        float value = e.c();

                        // Shows the attached data (an Integer or Float) when there is one;
                        // otherwise the bar's y value is used.
                        Object en = e.a();

                        if (en != null) {
                            if (en instanceof Integer) {
                                value = (int) en;
                            }
                            if (en instanceof Float) {
                                value = (float) en;
                            }
                        }

                        if (dataSet.I()) {
                            // With drawValues on, a non-negative label is placed inside the bar
                            // near its bottom instead of above it.
                            if (drawValues) {
                                drawValue(
                                          canvas,
                                          String.valueOf(value),
                                          x,
                                          (value >= 0) ? (buffer.b[j + 3] - (negOffset / 2f))
                                                  : buffer.b[j + 3] + negOffset,
                                          dataSet.y(index));
                            }
                            else {
                                drawValue(
                                          canvas,
                                          String.valueOf(value),
                                          x,
                                          (value >= 0) ? (buffer.b[j + 1] + posOffset)
                                                  : buffer.b[j + 3] + negOffset,
                                          dataSet.y(index));
                            }
                        }

                        if (e.b() != null
                                && dataSet.f()) {

                            final Drawable icon = e.b();

                            float px = x;
                            float py =
                                    (value >= 0) ? (buffer.b[j + 1] + posOffset)
                                            : buffer.b[j + 3] + negOffset;

                                i_2.f(canvas, icon, (int) (px + iconsOffset.c), (int) (py + iconsOffset.d),
                                                               icon.getIntrinsicWidth(),
                                                               icon.getIntrinsicHeight());

                        }
                    }

                }
                else {

                    final g_2 trans =
                            this.chart.e(dataSet.M());

                    int bufferIndex = 0;
                    int index = 0;

                    // For stacked data, bufferIndex advances by 4 for each stack slice and index
                    // advances by 1 for each entry.
                    while (index < dataSet.O() * this.b.c()) {

                        final M2.c_2 e = dataSet.q(index);

                        final float[] vals = e.j();
                        final float x = (buffer.b[bufferIndex] + buffer.b[bufferIndex + 2]) / 2f;

                        final int color = dataSet.y(index);

                        if (vals == null) {
                            if (!this.a_5.y(x)) {
                                break;
                            }

                            if (!this.a_5.B(buffer.b[bufferIndex + 1])
                                    || !this.a_5.x(x)) {
                                bufferIndex += 4;
                                index++;
                                continue;
                            }

                            if (dataSet.I()) {
                                drawValue(
                                          canvas,
                                          String.valueOf(e.c()),
                                          x,
                                          buffer.b[bufferIndex + 1]
                                                  + (e.c() >= 0 ? posOffset : negOffset),
                                          color);
                            }

                            if (e.b() != null
                                    && dataSet.f()) {

                                final Drawable icon = e.b();

                                float px = x;
                                float py =
                                        buffer.b[bufferIndex + 1] + (e.c() >= 0 ? posOffset : negOffset);

                                    i_2.f(canvas, icon, (int) (px + iconsOffset.c), (int) (py + iconsOffset.d),
                                                                   icon.getIntrinsicWidth(),
                                                                   icon.getIntrinsicHeight());

                            }

                        }
                        else {

                            final float[] transformed =
                                    new float[vals.length * 2];

                            float posY = 0f;
                            // Negative slices stack downward from the entry's total negative sum.
                            float negY = -e.g();

                            int k = 0;

                            for (int idx = 0; idx < transformed.length; idx += 2, k++) {

                                final float value = vals[k];
                                final float y;

                                // A zero slice at the start of either stack stays at 0 instead of
                                // stacking.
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

                                transformed[idx + 1] = y * phaseY;
                            }

                            trans.e(transformed);

                            for (int idx = 0; idx < transformed.length; idx += 2) {

                                final int iidx = idx / 2;
                                    final float val = vals[iidx];
                                final float y;
                                if (val == 0.0 && negY == 0.0 && posY > 0.0) {
                                    y = (transformed[idx + 1] + negOffset);
                                }
                                else if (val < 0.0) {
                                    y = (transformed[idx + 1] + negOffset);
                                }
                                else {
                                    y = (transformed[idx + 1] + posOffset);
                                }

                                if (!this.a_5.y(x)) {
                                    break;
                                }

                                if (!this.a_5.B(y)
                                        || !this.a_5.x(x)) {
                                    continue;
                                }
                                if (dataSet.I()) {
                                    drawValue(
                                              canvas,
                                              String.valueOf(vals[iidx]),
                                              x,
                                              y,
                                              color);
                                }

                                if (e.b() != null && dataSet.f()) {

                                    final Drawable icon = e.b();

                                    float px = x;
                                    float py = y;

                                        i_2.f(canvas, icon, (int) (px + iconsOffset.c), (int) (py + iconsOffset.d),
                                                              icon.getIntrinsicWidth(),
                                                              icon.getIntrinsicHeight());

                                }
                            }
                        }

                        if (vals == null) {
                            bufferIndex += 4;
                        }
                        else {
                            bufferIndex += 4 * vals.length;
                        }

                        index++;
                    }
                }

                e_2.f(iconsOffset);
            }
        }
    }

    /**
     * Rounds the text to an int, so "3.6" is drawn as 4. Text that fails to parse leaves an empty
     * label, and negative values are not drawn at all.
     */
    public void drawValue(final Canvas c,
                          final String valueText,
                          final float x, final float y, final int color) {

        this.f.setColor(color);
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
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS,
                           LogType.FLEX,
                           "Value for chart in float failed: " + ex.getMessage());
        }
        if (!value.startsWith("-")) {
            c.drawText(value, x, y, this.f);
        }

    }

    /**
     * Rebuilds the bar bitmap and one buffer per data set. The buffer size is 4 floats per bar,
     * times the stack size for stacked sets.
     */
    @Override
    public void f() {

        // The bitmap is built from the current background color and drawable, so colors set later
        // only apply after this runs again.
        final LayerDrawable layerDrawable = createLayerDrawable();
        this.cachedBitmap = createBitmap(layerDrawable);

        final h_2 barData = this.chart.getBarData();
        this.barBuffers = new J2.b_2[barData.f()];

        for (int i = 0; i < this.barBuffers.length; i++) {

            final Q2.a_2 set = (Q2.a_2) barData.e(i);

            this.barBuffers[i] =
                    new J2.b_2(4
                                                 *
                                                 (set.H() ? set.B() : 1) *
                                                 set.O(),
                                         barData.f(),
                                         set.H());
        }
    }

    @Override
    public void c(final Canvas c) {
    }

    @Override
    public void d(final Canvas c, final O2.c_2[] indices) {

        final M2.a_2 barData =
                this.chart.getBarData();

        for (final O2.c_2 high : indices) {

            final Q2.a_2 set =
                    barData.e(high.c());

            // Skips highlights for data sets that are missing or not highlightable.
            if (set == null || !set.Q()) {
                continue;
            }

            final M2.c_2 e =
                    set.e(high.e(), high.g());

            if (!h(e, set)) {
                continue;
            }

            final g_2 trans =
                    this.chart.e(set.M());

            this.d.setColor(set.L());
            this.d.setAlpha(set.E());

            // A highlight counts as a stack entry only when the stack index is 0 or higher and the
            // entry has stacked values.
            final boolean isStack = high.d() >= 0 && e.k();

            final float y1;
            final float y2;

            if (isStack) {

                // highlighting a single stack entry is not supported
                if (!this.chart.d()) {
                    final f_2 stackedValue =
                            e.i()[high.d()];
                    throw null;
                }

                // The whole stack is highlighted, running from the positive sum down to the
                // negative sum.
                y1 = e.h();
                y2 = -e.g();
            }
            else {
                y1 = e.c();
                y2 = 0f;
            }

            prepareBarHighlight(e.f(),
                                y1,
                                y2,
                                barData.v() / 2f,
                                trans);

            setHighlightPoint(high, this.barRect);

            c.drawRect(this.barRect, this.d);
        }
    }

    /**
     * The background color goes at the bottom layer with the icon drawn on top of it.
     */
    public final LayerDrawable createLayerDrawable() {
        final Drawable[] layers = new Drawable[] {
                new ColorDrawable(backgroundColor),
                drawable
        };

        return new LayerDrawable(layers);
    }
    
    /**
     * The bitmap is sized from the drawable's intrinsic size; a drawable without one (-1) makes
     * createBitmap throw.
     */
    public final Bitmap createBitmap(final LayerDrawable layerDrawable) {
        final Bitmap bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(),
                                                  layerDrawable.getIntrinsicHeight(),
                                                  Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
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
     * Anchors the highlight at the top center of the bar.
     */
    public void setHighlightPoint(final O2.c_2 high, final RectF bar) {
        high.i(bar.centerX(), bar.top);
    }
}
