/*
 * Draws a round stroke marker on a canvas and answers hit tests against the same circle. Both the
 * radius and the stroke width are turned from dp into pixels for the density passed to draw, and
 * contains measures against the radius for the last density drawn.
 */
package shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.columns.Column;

/**
 * The mark the driver places on a picture in the picture editor: a circle outline around its
 * centre, drawn in the colour held as its paint configuration. DrawingView creates it through
 * setShapeClass, so it needs a public no-argument constructor.
 */
public class Shape extends Column {

    /** Radius in density-independent pixels. */
    private static final int RADIUS_DP = 24;

    /** Stroke width in density-independent pixels. */
    private static final int STROKE_DP = 3;

    public Shape() {
    }

    @Override
    public void draw(Canvas canvas, int densityDpi, Integer paintConfiguration) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // For example, at 480 dpi the 3 dp stroke becomes 9 px and the 24 dp radius becomes 72 px.
        paint.setStrokeWidth(toPixels(STROKE_DP, densityDpi));
        // With a null colour, the Paint keeps its default colour.
        if (paintConfiguration != null) {
            paint.setColor(paintConfiguration);
        }
        canvas.drawCircle(centerX, centerY, toPixels(RADIUS_DP, densityDpi), paint);
        lastDensityDpi = densityDpi;
    }

    @Override
    public boolean contains(int x, int y) {
        float radius = toPixels(RADIUS_DP, lastDensityDpi);
        float dx = x - centerX;
        float dy = y - centerY;
        // Comparing squared distances avoids a square root, and a point exactly on the rim counts
        // as inside.
        return dx * dx + dy * dy <= radius * radius;
    }

    /** Density of the last draw, so hit tests use the drawn size; mdpi until first drawn. */
    private int lastDensityDpi = 160;

    private static float toPixels(int dp, int densityDpi) {
        // dp * densityDpi is multiplied as int and then divided as float, so fractions survive: 24
        // dp at 200 dpi gives 30.0.
        return dp * densityDpi / 160f;
    }
}
