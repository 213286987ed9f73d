// Stand-in for the bar chart view of MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no
// registry reachable here serves. Only what the app's screens call on the view itself (inflation from
// a layout and clear()); it holds no chart data, so it draws nothing. The app's chart controller and
// renderer (app/chart) use the library's data, axis and renderer classes, which are not part of this
// stand-in.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BarChart extends View {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Drops the chart's data (there is none here) and redraws the empty chart. */
    public void clear() {
        invalidate();
    }
}
