/*
 * Sets up an MPAndroidChart bar chart that shows one bar per week entry and labels each bar with
 * its date and mileage. When an icon is given, bars are drawn through WeekBarRenderer. bindData
 * applies the chart, X-axis and Y-axis styling, then passes the list to updateData. updateData
 * stores the list in values and turns it into bar entries at x positions 1 to n. The X-axis
 * formatter reads that same values list through labelAt and buildLabel, so labels follow whatever
 * list updateData stored last. The custom renderer exists only when an icon was given, and
 * setBackground depends on it.
 */
package app.chart;

import app.util.TimeUtility;

import com.galdavik.txflexapp.R;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.charts.BarChart;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public final class WeekBarChartController {

    /**
     * Colour passed to the renderer, which paints it as the layer under the icon in the bar
     * bitmap.
     */
    public int backgroundColor;

    public Drawable icon;

    /**
     * Null until styleChart runs with a non-null icon.
     */
    public WeekBarRenderer renderer;
    
    public BarChart chart;
    
    /**
     * Last list given to updateData; buildLabel indexes it by bar position minus one.
     */
    public List<EcoAssistantWeekValue> values;

    public WeekBarChartController(final BarChart chart, final int backgroundColor, final Drawable icon) {
        this.backgroundColor = backgroundColor;
        this.icon = icon;
        this.chart = chart;
    }

    /**
     * Turns off touch, zoom and click handling so the chart is display-only, starts a 1.5-second
     * vertical grow animation and installs the custom renderers. bindData runs it before
     * updateData, so the renderer is in place when chart.setData makes it build its buffers and
     * bar bitmap.
     */
    public final void styleChart(final BarChart chart) {
        chart.setDrawBarShadow(false);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.animateY(1500);
        chart.setEnabled(false);
        chart.setFocusable(false);
        chart.setFocusableInTouchMode(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setClickable(false);
        chart.setFitBars(true);
        chart.setOnTouchListener(null);
        chart.getLegend().setWordWrapEnabled(true);
        chart.setExtraOffsets(0, 0, 0, 20);
        chart.setDrawValueAboveBar(true);

        // Without an icon the chart keeps the library's own bar renderer. With one, each bar is
        // drawn as the icon over backgroundColor, and setDrawValues(true) makes positive value
        // labels sit inside the bar near its base.
        if (icon != null) {
            this.renderer = new WeekBarRenderer(chart, chart.getAnimator(), chart.getViewPortHandler());
            this.renderer.setBackgroundColor(backgroundColor);
            this.renderer.setDrawable(icon);
            this.renderer.setDrawValues(true);
            chart.setRenderer(renderer);
        }
        // The X-axis renderer is replaced whether or not an icon was given.
        chart.setXAxisRenderer(new WeekXAxisRenderer(
                                                   chart.getViewPortHandler(),
                                                   chart.getXAxis(),
                                                   chart.getTransformer(YAxis.AxisDependency.LEFT)));

    }

    /**
     * Applies to every data set in data; here that is the single set built in updateData.
     */
    public final void styleDataSet(final BarData data) {
        data.setDrawValues(true);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(Typeface.DEFAULT_BOLD);
    }


    public final void styleXAxis(final BarChart chart) {
        final XAxis xAxis = chart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(0);
        xAxis.setGridLineWidth(0f);
        xAxis.setTextSize(chart.getContext().getResources().getInteger(R.integer.chart_textsize));
        xAxis.setDrawAxisLine(false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(final float value) {
                // The formatter gets the axis position as a float and the cast truncates, so 3.0
                // becomes buildLabel(3), which reads the third entry.
                return labelAt(WeekBarChartController.this, (int) value);
            }
        });
    }

    public final void styleYAxis(final BarChart chart) {
        final YAxis axisLeft = chart.getAxisLeft();
        axisLeft.setEnabled(false);
        // Bars grow from zero even though both axes are hidden.
        axisLeft.setAxisMinimum(0f);

        final YAxis axisRight = chart.getAxisRight();
        axisRight.setEnabled(false);
    }

    public static String labelAt(final WeekBarChartController controller, final int position) {
        return controller.buildLabel(position);
    }

    /**
     * Position p maps to values.get(p - 1), which matches the x of p given to that entry in
     * updateData; entries whose value is -1 get no label.
     */
    public final String buildLabel(final int position) {
        
        // Positions 1..size pass this check. A position of 0 or lower, or a null values list,
        // gives an empty label.
        if (this.values != null && position > 0 && !(this.values.size() < position) &&
                this.values.get(position-1).getValue() != -1) {
    
            // the day is an offset in seconds from the epoch calendar
            final Calendar calendar = new GregorianCalendar();
            // Example: a day value of 86400 gives a date exactly one day after
            // TimeUtility.EPOCH_CALENDAR.
            calendar.setTimeInMillis(this.values.get(position - 1).getDay() * 1000L +
                    TimeUtility.EPOCH_CALENDAR.getTimeInMillis());
    
            final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM");
    
            // The label has two lines: day/month, a line break, then the mileage followed by the
            // R.string.km text.
            return sdf.format(calendar.getTime())
                    + "\n"
                    + this.values.get(position - 1).getMileage() + chart.getContext().getString(R.string.km);
        }
        else {
            return "";
        }
    }

    /**
     * Styling runs first so the renderers are installed, then updateData with isFirstUpdate true
     * leaves the grow animation started in styleChart running.
     */
    public void bindData(final List<EcoAssistantWeekValue> values) {
        styleChart(chart);
        styleXAxis(chart);
        styleYAxis(chart);
        updateData(values,true);
    }


    public void updateData(final List<EcoAssistantWeekValue> values, final boolean isFirstUpdate) {
    
        if (!isFirstUpdate) {
            // On later updates, a running bar animation is ended (bars at full height) before the
            // data is swapped.
            clearAnimation();
        }
    
        // The list is stored even when null or empty, so labels turn empty at once while the chart
        // keeps its previous data, because setData is skipped below.
        this.values = values;
    
        if (values != null && !values.isEmpty()) {
            final ArrayList<BarEntry> yVals = new ArrayList<>();

            // Entry i gets x = i + 1 and y = bar height, and carries getValue() as an Integer that
            // WeekBarRenderer prints instead of the height; e.g. height 40 with value 73 draws a
            // 40-unit bar labelled 73.
            for (int i = 0; i < values.size(); i++) {
                yVals.add(new BarEntry(i + 1, values.get(i).getBarheight(), Integer.valueOf(values.get(i)
                                                                                                  .getValue())));
            }

            final BarDataSet set = new BarDataSet(yVals, "");
            set.setHighlightEnabled(false);
            set.setColors(ColorTemplate.COLORFUL_COLORS);
            set.setValueTypeface(Typeface.DEFAULT_BOLD);

            final int valueTextSize = chart.getContext().getResources().getInteger(R.integer.chart_value_textsize);
            set.setValueTextSize(valueTextSize);

            final BarData data = new BarData(set);
            styleDataSet(data);
    
            // setData makes the chart call the renderer's initBuffers, which sizes one buffer per
            // data set and rebuilds the bar bitmap.
            chart.setData(data);
        }
    }

    public void clearAnimation() {
        // A zero-duration Y animation moves the phase straight to its end.
        chart.getAnimator().animateY(0);
    }

    /**
     * Needs a renderer, which exists only if styleChart ran with an icon; notifyDataSetChanged
     * reruns initBuffers, so the cached bitmap is rebuilt with the new colour.
     */
    public void setBackground(final int color) {
        this.backgroundColor = color;
        renderer.setBackgroundColor(color);
        chart.notifyDataSetChanged();
    }
}
