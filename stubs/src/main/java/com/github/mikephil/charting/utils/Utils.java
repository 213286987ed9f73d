// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. Helpers for sizes and drawing that the renderers use.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class Utils {

    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        // Uses the system display density with no Utils.init, where MPAndroidChart returns dp
        // unchanged until init has run.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Height in pixels of the given text drawn with the paint. */
    public static int calcTextHeight(Paint paint, String demoText) {
        final Rect r = new Rect();
        paint.getTextBounds(demoText, 0, demoText.length(), r);
        return r.height();
    }

    /** Draws the drawable with the given size, centred on x/y. */
    public static void drawImage(Canvas canvas, Drawable drawable, int x, int y, int width, int height) {
        final Rect old = drawable.copyBounds();
        drawable.setBounds(x - width / 2, y - height / 2, x - width / 2 + width, y - height / 2 + height);
        drawable.draw(canvas);
        drawable.setBounds(old);
    }

    /**
     * Draws one line of axis label text at x/y; the anchor gives which point of the text stands
     * there (0.5/0: top centre, 0.5/1: bottom centre). The text turns by angleDegrees about x/y.
     */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint,
                                      MPPointF anchor, float angleDegrees) {
        final Paint.Align oldAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        final Paint.FontMetrics fm = paint.getFontMetrics();
        final float width = paint.measureText(text);
        final float height = fm.descent - fm.ascent;
        final float drawX = x - width * anchor.x;
        final float drawY = y - height * anchor.y - fm.ascent;
        if (angleDegrees != 0f) {
            c.save();
            // The text is anchored as if unrotated and then turned about x/y, where MPAndroidChart
            // anchors the rotated text's bounds.
            c.rotate(angleDegrees, x, y);
            c.drawText(text, drawX, drawY, paint);
            c.restore();
        } else {
            c.drawText(text, drawX, drawY, paint);
        }
        paint.setTextAlign(oldAlign);
    }
}
