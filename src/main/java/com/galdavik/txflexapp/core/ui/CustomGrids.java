/*
 * View that draws a white 3x3 grid, 3 pixels wide, sized to the whole screen.
 */
package com.galdavik.txflexapp.core.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class CustomGrids extends View {
    public CustomGrids(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag so that onDraw is called.
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Obtain system metrics
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Initialize the paint-object
        Paint classic = new Paint();
        classic.setAntiAlias(true);
        classic.setStrokeWidth(3);
        classic.setStyle(Paint.Style.STROKE);
        classic.setColor(Color.argb(255, 255, 255, 255));

        // Draw lines fitting for a 3x3 grid
        canvas.drawLine(width / 3f * 2, 0, width / 3f * 2, height, classic);
        canvas.drawLine(width / 3f, 0, width / 3f, height, classic);
        canvas.drawLine(0, height / 3f * 2, width, height / 3f * 2, classic);
        canvas.drawLine(0, height / 3f, width, height / 3f, classic);
    }
}
