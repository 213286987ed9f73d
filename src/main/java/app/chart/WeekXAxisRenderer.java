package app.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X axis renderer of the week chart that draws a label line by line, so the "dd/MM\n<mileage>km"
 * labels of WeekBarChartController stand as two lines under their bar.
 */
public final class WeekXAxisRenderer extends XAxisRenderer {

    public WeekXAxisRenderer(final ViewPortHandler viewPortHandler, final XAxis xAxis,
                             final Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    /**
     * Each line after the first is drawn one line height lower.
     */
    @Override
    protected void drawLabel(final Canvas c, final String formattedLabel, final float x, final float y,
                             final MPPointF anchor, final float angleDegrees) {
        final String[] lines = formattedLabel.split("\n");
        final float lineHeight = mAxisLabelPaint.getFontSpacing();

        for (int i = 0; i < lines.length; i++) {
            Utils.drawXAxisValue(c, lines[i], x, y + i * lineHeight, mAxisLabelPaint, anchor, angleDegrees);
        }
    }
}
