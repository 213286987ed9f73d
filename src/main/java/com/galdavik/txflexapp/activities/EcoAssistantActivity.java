/*
 * Shows an eco-driving screen with three parts: per-state day rows, made by joining day values
 * with thresholds; week summary rows with a total footer; and a seven-bar week chart, or a
 * placeholder when there aren't seven values. onCreate inflates the layout and calls
 * populateViews, which builds everything once; after that, onEcoAssistantDayUpdate,
 * onEcoAssistantThresholdUpdate and onEcoAssistantWeekUpdate either refresh views in place or
 * rebuild them. Three pieces of state are shared across these methods: viewBindings, which
 * renderView replays on each render to reapply tint, text colour and labels; summaryViews, keyed
 * by week summary id; and rowsBuilt, which switches addDayRows between inflating new rows and
 * refreshing existing ones. In portrait, each day row is mirrored into extraRows as a second
 * column. renderView always ends by choosing between the content and the empty state.
 */
package com.galdavik.txflexapp.activities;

import com.galdavik.txflexapp.R;

import app.util.ViewClickUtility;
import app.util.ViewUtils;
import app.util.Utility;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.galdavik.txflexapp.core.ui.CustomNestedScrollView;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantDayValue;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantThreshold;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekSummary;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekValue;

import app.control.EcoAssistantController;
import app.control.EcoAssistantRepositoryImpl;
import app.chart.WeekBarChartController;
import app.model.StatusItem;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class EcoAssistantActivity extends BaseActivity {

    public View rootView;
    public LinearLayout dayRows;
    public LinearLayout weekRows;
    public TextView dayTotalView;
    public TextView weekTotalView;
    public View topBar;
    public BarChart weekBarChart;
    public TextView titleView;
    public LinearLayout extraRows;
    /**
     * Latest list from buildDayValues. getDayTotal sums it, updateEmptyState checks it, and
     * updateEmptyState clears it when the driver id is 0.
     */
    public List<StatusItem> dayItems;
    public WeekBarChartController weekChart;

    /**
     * Created lazily by getDataSource; every read of day, week and threshold data goes through
     * that getter.
     */
    public EcoAssistantController dataSource;

    public List<EcoAssistantWeekValue> weekValues;
    public List<EcoAssistantDayValue> dayValues;
    public List<EcoAssistantWeekSummary> weekSummaries;

    /**
     * Keyed by a row or container view. Each ViewBinding names a child id that renderView looks up
     * within that key view. addBinding appends without checking for an existing entry, so repeated
     * calls store repeated bindings.
     */
    public HashMap<View, ArrayList<ViewBinding>> viewBindings = new HashMap<>();

    /**
     * A textResId of -1 means renderView leaves the text alone. tintBackground layers bar_segment
     * in the theme colour, and tintText applies setTextColor.
     */
    public class ViewBinding {
        public Integer viewId;
        public Integer textResId;
        public boolean tintBackground;
        public boolean tintText;
    }

    /**
     * Only the right toolbar icon is handled: it logs and closes the screen. Any other id is
     * logged as an error.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_icon:
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "ECO assistant activity  setting_home pressed");
                finish();
                break;
            default:
                Log.e("EcoAssistantActivity", "clicked on something we don't handle: " + v.getId());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_eco_assistant, null);
        setContentView(rootView);
        dayRows = (LinearLayout) findViewById(R.id.eco_day_rows);
        weekRows = (LinearLayout) findViewById(R.id.eco_week_rows);
        topBar = findViewById(R.id.screen_top_bar);

        ImageView homeButton = (ImageView) findViewById(R.id.right_icon);
        TextView titleTextView = (TextView) findViewById(R.id.toolbar_title);
        titleTextView.setSelected(true);
        titleView = titleTextView;

        Disposable d = ViewClickUtility.setClickListener(homeButton, this);
        // The click subscription is held in the base class's compositeDisposable rather than
        // dropped.
        compositeDisposable.add(d);

        // populateViews needs rootView, dayRows, weekRows and topBar to be set first, so it runs
        // last here.
        this.populateViews();
    }

    /**
     * Build the day rows, the week rows and the week chart
     */
    public final void populateViews() {
        // The second-column container is only looked up in portrait. In landscape extraRows stays
        // null, and bindDayRow touches it only inside its portrait branch.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            extraRows = (LinearLayout) rootView.findViewById(R.id.eco_extra_rows);
        }
        // A label of -1 keeps the top bar's text untouched, while renderView still tints it.
        addDefaultBinding(rootView, R.id.screen_top_bar, -1);
        // The header is added first and the total row last, so in dayRows the state rows sit
        // between them.
        addDayHeaderRow();
        // dayItems must be assigned before addDayTotalRow, because getDayTotal sums this list.
        dayItems = buildDayValues();
        addDayRows(dayItems, dayRows);
        addDayTotalRow();

        // Week rows are only built when summaries exist. Otherwise weekRows stays empty,
        // weekTotalView stays null and summaryViews stays empty.
        weekSummaries = getDataSource().getWeekSummaries();
        if (weekSummaries != null && !weekSummaries.isEmpty()) {
            addWeekRows(weekSummaries, weekRows);
        }

        addDefaultBinding(rootView, R.id.eco_day_label, R.string.eco_week_label);
        addDefaultBinding(rootView, R.id.eco_week_label, R.string.eco_week_distance_label);

        weekBarChart = (BarChart) findViewById(R.id.eco_week_bar_chart);
        weekBarChart.clear();
        setupWeekChart(weekBarChart);

        // Applies every binding registered while the rows above were built.
        renderView();
    }

    /**
     * Show the week chart when a full week of values is available, else the placeholder
     */
    public final void setupWeekChart(BarChart chart) {
        weekValues = getDataSource().getWeekValues();

        // The chart needs exactly seven values. For example, six values leave the placeholder
        // visible and the chart gone.
        if (weekValues != null && weekValues.size() == 7) {
            weekChart = new WeekBarChartController(chart, getThemeColorCompat(), getDrawableCompat(R.drawable.bar_segment));
            weekChart.bindData(weekValues);
            ((TextView) findViewById(R.id.eco_chart_placeholder)).setVisibility(View.GONE);
            ((BarChart) findViewById(R.id.eco_week_bar_chart)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.eco_chart_placeholder)).setVisibility(View.VISIBLE);
            ((BarChart) findViewById(R.id.eco_week_bar_chart)).setVisibility(View.GONE);
        }
    }

    /**
     * Once rows exist, refreshes them in place. If rows were never built and items now exist, it
     * delegates to onEcoAssistantThresholdUpdate, which clears dayRows and rebuilds header, rows
     * and total in order. That is needed because appending rows here would put them after the
     * total row that populateViews already added.
     */
    @Override
    public void onEcoAssistantDayUpdate() {
        // update values and states for each row
        dayItems = buildDayValues();
        // Rows built for the first time after the total row exists are rebuilt whole, so the
        // total row stays last.
        if (!rowsBuilt && !dayItems.isEmpty()) {
            onEcoAssistantThresholdUpdate();
            return;
        }
        // With rowsBuilt true this goes to refreshDayRows. With an empty list it adds nothing and
        // rowsBuilt stays as it was.
        addDayRows(dayItems, dayRows);

        if (!dayItems.isEmpty()) {
            if (dayTotalView == null) {
                addDayTotalRow();
            } else {
                // The total is the sum of the items' extra values; for example, 3, 5 and 2 give
                // "10".
                dayTotalView.setText(getDayTotal() + "");
            }
        }


        this.renderView();
    }

    /**
     * Thresholds decide which day values become rows and supply their titles, so the whole day
     * section, including the mirrored column, is cleared and rebuilt.
     */
    @Override
    public void onEcoAssistantThresholdUpdate() {
        // rebuild the day rows
        dayRows.removeAllViews();
        if (extraRows != null){
            extraRows.removeAllViews();
        }
        // Resetting the flag makes addDayRows inflate fresh rows instead of refreshing children
        // that were just removed.
        rowsBuilt = false;
        addDayHeaderRow();
        dayItems = buildDayValues();
        addDayRows(dayItems, dayRows);
        addDayTotalRow();
        this.renderView();
    }

    /**
     * When summaries were shown before and every newly fetched id already has a stored row, values
     * and the footer total are updated in place. Otherwise addWeekRows clears weekRows and
     * rebuilds it. The chart then follows the same seven-value rule as setupWeekChart, binding on
     * first use and updating afterwards.
     */
    @Override
    public void onEcoAssistantWeekUpdate() {
        if (weekSummaries != null && !weekSummaries.isEmpty()) {
            int total = 0;
            // The fresh list replaces the one used for the emptiness check above, so the loops
            // below see the new ids.
            weekSummaries = getDataSource().getWeekSummaries();
            // Each id must already be in summaryViews. updateSummaryView is passed a null view, so
            // an unseen id makes the rows be rebuilt instead.
            boolean rowsKnown = true;
            for (EcoAssistantWeekSummary summary : weekSummaries) {
                if (!summaryViews.containsKey(summary.getId())) {
                    rowsKnown = false;
                }
            }
            if (!rowsKnown) {
                addWeekRows(weekSummaries, weekRows);
            } else {
                for (EcoAssistantWeekSummary summary : weekSummaries) {
                    // compute the total
                    updateSummaryView(null, summary);
                    // For example, values 4, 7 and 1 leave total at 12 for the footer.
                    total += summary.getValue();
                }
                weekTotalView.setText(String.valueOf(total));
            }

        } else {
            weekSummaries = getDataSource().getWeekSummaries();
            if (weekSummaries != null && !weekSummaries.isEmpty()) {
                addWeekRows(weekSummaries, weekRows);
            }
        }

        // update the week chart

        TextView chartPlaceholderTextView = (TextView) findViewById(R.id.eco_chart_placeholder);
        BarChart weekBarChart = (BarChart) findViewById(R.id.eco_week_bar_chart);
        weekValues = getDataSource().getWeekValues();

        if (weekValues != null && weekValues.size() == 7) {

            // weekChart is still null here if populateViews saw fewer than seven values, so the
            // controller is created on the first full week.
            if (weekChart == null) {
                weekChart = new WeekBarChartController(this.weekBarChart, getThemeColorCompat(), getDrawableCompat(R.drawable.bar_segment));
                weekChart.bindData(weekValues);
            } else {
                weekChart.updateData(weekValues, false);
            }

            chartPlaceholderTextView.setVisibility(View.GONE);
            weekBarChart.setVisibility(View.VISIBLE);

        } else {
            chartPlaceholderTextView.setVisibility(View.VISIBLE);
            weekBarChart.setVisibility(View.GONE);
        }

        renderView();
    }

    /**
     * Re-rendering lets the title and empty state pick up the driver name and id from
     * driverController.
     */
    @Override
    public void onLoginReceived() {
        super.onLoginReceived();
        renderView();
    }


    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        // display a technical configuration message
        Utility.parseTechnicalConfig(this, 15);
    }

    /**
     * Replays every stored binding: for each key view and child id it applies background tint,
     * text colour and label string. It runs after every build and update, so the theme colour
     * reaches each registered view.
     */
    @Override
    public void renderView() {
        super.renderView();

        // iterate through all views and bind the background and text color
        for (View target : viewBindings.keySet()) {

            List<ViewBinding> bindings = viewBindings.get(target);

            for (ViewBinding binding : bindings) {

                int viewId = binding.viewId;
                // View.findViewById also matches the view it is called on. So bindings keyed by
                // the state or warning TextView, using that view's own id as in bindDayRow,
                // resolve to the key itself.
                View bindingTarget = target.findViewById(viewId);

                if (binding.tintBackground) {
                    if (bindingTarget instanceof TextView) {
                        // A TextView gets the bar fill only while its text is empty; TextViews
                        // showing text keep their background.
                        if (TextUtils.isEmpty(((TextView) bindingTarget).getText().toString())) {
                            layerViewColor(target.findViewById(viewId), R.drawable.bar_segment, getThemeColorCompat());
                        }
                    } else {
                        layerViewColor(target.findViewById(viewId), R.drawable.bar_segment, getThemeColorCompat());
                    }
                }

                if (binding.tintText) {
                    if (bindingTarget instanceof TextView) {
                        setTextColor((TextView) bindingTarget);
                    }
                }

                // Any label other than -1 is reapplied on each render, so it overrides text set
                // when the row was bound.
                if (binding.textResId != -1) {
                    if (bindingTarget instanceof TextView) {
                        ((TextView) bindingTarget).setText(getString(binding.textResId));
                    }
                }
            }
        }

        // set the top bar color
        setTopBarColor(topBar);

        // the label for the empty state
        TextView emptyStateTextView = (TextView) findViewById(R.id.eco_empty_text);
        emptyStateTextView.setText(getString(R.string.place_driver_off_duty));

        // the chart label for no data available scenario
        TextView chartPlaceholderTextView = (TextView) findViewById(R.id.eco_chart_placeholder);
        chartPlaceholderTextView.setText(getString(R.string.eco_chart_no_data));

        // configure the chart
        if (weekChart != null) {
            // The running animation is cleared before the background is recoloured with the
            // current theme colour.
            weekChart.clearAnimation();
            weekChart.setBackground(getThemeColorCompat());
        }

        // setTitleText rebuilds the title from the base string each time, so repeated renders
        // don't stack the driver name.
        setTitleText(driverController.getDriverName());

        // Runs last so the empty-state decision sees the lists fetched during this update cycle.
        updateEmptyState();
    }


    /**
     * Keyed by week summary id. Each entry holds the row view whose value text is updated and the
     * last value shown. bindWeekRow fills it, and onEcoAssistantWeekUpdate uses it to choose
     * between updating in place and rebuilding.
     */
    public HashMap<String, WeekSummaryView> summaryViews = new HashMap<>();

    public class WeekSummaryView {
        public View view;
        public int value;
    }

    /**
     * Update the week summary view
     */
    public final void updateSummaryView(View target, EcoAssistantWeekSummary summary) {

        // onEcoAssistantWeekUpdate passes a null target, so for a known id the view stored earlier
        // by bindWeekRow is kept.
        WeekSummaryView summaryView;

        // The view is stored when the id is first seen. Later calls update the value, and replace
        // the view only when a new target is passed.
        if (!summaryViews.containsKey(summary.getId())) {
            // add a new entry
            summaryView = new WeekSummaryView();
            summaryView.view = target;
            summaryView.value = summary.getValue();
            summaryViews.put(summary.getId(), summaryView);
        } else {
            // just load an existing one
            summaryView = summaryViews.get(summary.getId());
            summaryView.value = summary.getValue();
            if (target != null) {
                summaryView.view = target;
            }
        }

        // update the view value
        TextView valueTextView = (TextView) summaryView.view.findViewById(R.id.eco_row_value);
        // The stored row's value text is rewritten from the summary's value.
        valueTextView.setText(String.valueOf(summaryView.value));
    }

    /**
     * Remove a particular binding from target
     */
    public final void removeBinding(View target, int viewId) {
        // Removes every binding on target with the given child id. The map entry is dropped when
        // its last binding is removed or when its list is already empty. For example, bindings
        // [seg1, seg2] minus seg2 leave [seg1]; removing seg1 next drops target from the map.
        if (viewBindings.containsKey(target)) {

            List<ViewBinding> bindings = viewBindings.get(target);

            if (!bindings.isEmpty()) {

                Iterator<ViewBinding> iterator = bindings.iterator();
                while (iterator.hasNext()) {
                    ViewBinding binding = iterator.next();
                    // viewId is an Integer compared with an int, so it is unboxed and compared by
                    // value.
                    if (binding.viewId == viewId) {

                        if (bindings.size() == 1) {
                            iterator.remove();
                            viewBindings.remove(target);
                        } else {
                            iterator.remove();
                        }
                    }
                }
            } else {
                // remove the empty binding list
                viewBindings.remove(target);
            }
        }
    }

    /**
     * Add a default binding for a view including both color and text changes
     */
    public final void addDefaultBinding(View target, int viewId, int labelResId) {
        addBinding(target, viewId, labelResId, true, true);
    }

    /**
     * Keep a reference to a view that at each render operation should update it's background or label value
     */
    public final void addBinding(View target, int viewId, int labelResId, boolean background, boolean text) {

        // Each key view gets its list on first use; later calls append to that same list.
        ArrayList<ViewBinding> bindings;

        if (!viewBindings.containsKey(target)) {
            bindings = new ArrayList<>();
            viewBindings.put(target, bindings);
        } else {
            bindings = viewBindings.get(target);
        }

        ViewBinding binding = new ViewBinding();
        binding.viewId = viewId;
        binding.textResId = labelResId;

        binding.tintBackground = background;
        binding.tintText = text;

        bindings.add(binding);
    }

    /**
     * Joins thresholds with day values on id, ignoring case, in threshold order. Each match gives
     * one StatusItem: code, value and state come from the day value; subtitle and title come from
     * the threshold. For example, thresholds [S, R] and values [r=5, i=2] give a single item "r"
     * with extra 5. If either list is null the result is empty.
     */
    public final List<StatusItem> buildDayValues() {
        // create an updated list of days and their respective values
        List<StatusItem> dayItems = new ArrayList<>();
        dayValues = getDataSource().getDayValues();
        List<EcoAssistantThreshold> thresholds = getDataSource().getThresholds();

        if (dayValues != null && thresholds != null) {

            for (EcoAssistantThreshold t : thresholds) {

                for (EcoAssistantDayValue dv : dayValues) {

                    if (t.getId().equalsIgnoreCase(dv.getId())) {
                        StatusItem statusItem = new StatusItem();

                        statusItem.setCode(dv.getId());
                        statusItem.setExtra(dv.getValue());
                        statusItem.setPriority(dv.getState());
                        statusItem.setSubtitle(t.getWarningLevel());
                        statusItem.setTitle(t.getAlertLevel());

                        dayItems.add(statusItem);
                    }
                }
            }
        }

        return dayItems;
    }

    public final EcoAssistantController getDataSource() {
        if (dataSource == null) {
            dataSource = new EcoAssistantRepositoryImpl();
        }
        return dataSource;
    }

    /**
     * Returns 0 when dayItems is null or empty.
     */
    public final int getDayTotal() {
        int amount = 0;

        if (dayItems != null && !dayItems.isEmpty()) {
            for (StatusItem item : dayItems) {
                amount += item.getExtra();
            }
        }

        return amount;
    }

    /**
     * Maps state codes S, R, A and I, in either case, to string resources. Any other code gives
     * -1, which renderView treats as "no label".
     */
    public final int getStateStringResId(String id) {
        return (id.equalsIgnoreCase("S") ? R.string.eco_state_standstill : (id
                .equalsIgnoreCase("R") ? R.string.eco_state_rolling : (id
                .equalsIgnoreCase("A") ? R.string.eco_state_accelerating : (id
                .equalsIgnoreCase("I") ? R.string.eco_state_idling : -1))));
    }

    /**
     * Update the priority views to reflect the changes
     */
    public final void updateStateIndicators(View target, int id, boolean animate) {

        // Priority n, from 0 to 3, fills the first n of the three segments. For example, 2 fills
        // segments 1 and 2 and clears 3; other values are only logged.
        switch (id) {
            case 0:
                updateSegment(target, 0, R.id.eco_segment_1, animate);
                updateSegment(target, 0, R.id.eco_segment_2, animate);
                updateSegment(target, 0, R.id.eco_segment_3, animate);
                break;
            case 1:
                updateSegment(target, 100, R.id.eco_segment_1, animate);
                updateSegment(target, 0, R.id.eco_segment_2, animate);
                updateSegment(target, 0, R.id.eco_segment_3, animate);
                break;
            case 2:
                updateSegment(target, 100, R.id.eco_segment_1, animate);
                updateSegment(target, 100, R.id.eco_segment_2, animate);
                updateSegment(target, 0, R.id.eco_segment_3, animate);
                break;
            case 3:
                updateSegment(target, 100, R.id.eco_segment_1, animate);
                updateSegment(target, 100, R.id.eco_segment_2, animate);
                updateSegment(target, 100, R.id.eco_segment_3, animate);
                break;
            default:
                Log.e("EcoAssistantActivity", "state we don't handle: " + id);
                break;
        }

    }

    /**
     * Update the individual segment, optionally animating it
     */
    public void updateSegment(View target, int percentage, int id, boolean animate) {

        // A filled segment gets bar_segment and a default binding so renderView keeps re-tinting
        // it. An unfilled one loses its background and its binding, so later renders don't refill
        // it. Percentages below 100 count as empty.
        View segment = target.findViewById(id);

        if (animate) {
            // The slide animation runs whether the segment is being filled or cleared.
            ViewUtils.slideView(segment, 0, 100, true, 1000);
        }

        if (percentage >= 100) {
            layerView(segment, R.drawable.bar_segment);
            addDefaultBinding(target, id, -1);
        } else {
            segment.setBackground(null);
            target.invalidate();
            removeBinding(target, id);
        }
    }

    /**
     * Set once addDayRows has built rows for a non-empty list; only onEcoAssistantThresholdUpdate
     * clears it.
     */
    public boolean rowsBuilt = false;

    /**
     * Add a day row item to the container
     */
    public final void addDayRows(List<StatusItem> statusItems, ViewGroup parentView) {

        if (!rowsBuilt) {

            LayoutInflater inflater = getLayoutInflater();
            for (StatusItem item : statusItems) {

                View target = inflater.inflate(R.layout.item_eco_day_row, parentView, false);
                // The item code is stored as the tag so refreshDayRows can find this row again.
                target.setTag(item.getCode());

                addBinding(target, R.id.eco_row_state, -1, false, false);

                bindDayRow(target, item, true, true);

                parentView.addView(target);

                // Priority above 1, that is 2 or 3, shows the blinking warning icon.
                if (item.getPriority() > 1) {
                    showWarningIcon(target);
                } else {
                    // hide the alert icon
                    target.findViewById(R.id.eco_row_warning_icon)
                            .setVisibility(View.INVISIBLE);
                }
            }

        } else {
            refreshDayRows(statusItems);
        }

        // An empty list leaves rowsBuilt false, so the first non-empty update goes through the
        // full rebuild in onEcoAssistantDayUpdate.
        if (!statusItems.isEmpty()) {
            rowsBuilt = true;
        }
    }

    /**
     * Fills one row's texts and segments. In portrait the row's own second column is hidden. With
     * cloneToSecondColumn true, a copy with state, value and icon hidden and only its second
     * column shown is inflated into extraRows; the recursive call passes false, so it doesn't
     * clone again.
     */
    public final void bindDayRow(View target, StatusItem item, boolean animate, boolean cloneToSecondColumn) {

        TextView stateView = (TextView) target.findViewById(R.id.eco_row_state);

        stateView.setText(getStateLabel(item.getCode()));
        setTextColor(stateView);

        // Keyed by stateView with its own id, so renderView resolves the binding to stateView
        // itself and reapplies the state label and text colour.
        addBinding(stateView, R.id.eco_row_state, getStateStringResId(item.getCode()), false, true);

        ((TextView) target.findViewById(R.id.eco_row_value)).setText(item.getExtra() + "");

        ((TextView) target.findViewById(R.id.eco_row_subtitle)).setText(item.getSubtitle());
        ((TextView) target.findViewById(R.id.eco_row_title)).setText(item.getTitle());

        TextView warningLabel = ((TextView) target.findViewById(R.id.eco_row_warning_label));

        warningLabel.setText(item.getLabel(getApplicationContext()));

        addBinding(warningLabel, R.id.eco_row_warning_label, item.getLabelResId(), false, false);

        updateStateIndicators(target, item.getPriority(), animate);

        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {

            target.findViewById(R.id.eco_row_second_column)
                    .setVisibility(View.GONE);

            if (cloneToSecondColumn) {

                View target2 = getLayoutInflater().inflate(R.layout.item_eco_day_row, extraRows, false);
                target2.findViewById(R.id.eco_row_state)
                        .setVisibility(View.GONE);
                target2.findViewById(R.id.eco_row_value)
                        .setVisibility(View.GONE);
                target2.findViewById(R.id.eco_row_warning_icon)
                        .setVisibility(View.GONE);

                bindDayRow(target2, item, animate, false);

                extraRows.addView(target2);

                target2.findViewById(R.id.eco_row_second_column)
                        .setVisibility(View.VISIBLE);

            } else {
                // dayRows starts with the header row but extraRows has no header, so mirrored rows
                // sit one index lower. For example, dayRows child 2 matches extraRows child 1. A
                // copy that lives in extraRows gets -1 here, so nothing more happens for it.
                int index = dayRows.indexOfChild(target);

                if (index > 0) {
                    View compareTarget = extraRows.getChildAt(index - 1);
                    if (compareTarget != null) {
                        updateStateIndicators(extraRows.getChildAt(index - 1), item.getPriority(), animate);
                    }
                }
            }
        }
    }

    /**
     * Same code mapping as getStateStringResId, but returns the text, with an empty string for
     * unknown codes.
     */
    public final String getStateLabel(String id) {
        return (id.equalsIgnoreCase("S") ? getString(R.string.eco_state_standstill) : (id
                .equalsIgnoreCase("R") ? getString(R.string.eco_state_rolling) : (id
                .equalsIgnoreCase("A") ? getString(R.string.eco_state_accelerating) : (id
                .equalsIgnoreCase("I") ? getString(R.string.eco_state_idling) : ""))));
    }

    /**
     * INVISIBLE keeps the icon's layout space, so the row's columns don't shift.
     */
    public final void hideWarningIcon(View target) {
        target.findViewById(R.id.eco_row_warning_icon)
                .clearAnimation();
        target.findViewById(R.id.eco_row_warning_icon)
                .setVisibility(View.INVISIBLE);
    }

    public final void showWarningIcon(View target) {
        View warning = target.findViewById(R.id.eco_row_warning_icon);
        // The earlier animation is cleared first so repeated calls restart the blink rather than
        // leave a stale animation. The duration is set to 1000 ms here, whatever the resource
        // says.
        warning.clearAnimation();
        Animation blinking = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        blinking.setDuration(1000);
        warning.startAnimation(blinking);
        warning.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the day row layout as a header. Its state frame is removed. The second column is GONE
     * in portrait, where extraRows holds that column, and INVISIBLE in landscape, where its space
     * is kept.
     */
    public final void addDayHeaderRow() {

        View dayHeaderRow = getLayoutInflater().inflate(R.layout.item_eco_day_row, dayRows, false);
        addBinding(dayHeaderRow, R.id.eco_row_value, R.string.eco_day_header, false, true);

        ((FrameLayout) dayHeaderRow.findViewById(R.id.eco_row_state_frame))
                .setVisibility(View.GONE);

        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            dayHeaderRow.findViewById(R.id.eco_row_state)
                    .setVisibility(View.INVISIBLE);
            dayHeaderRow.findViewById(R.id.eco_row_second_column)
                    .setVisibility(View.GONE);
        } else {
            dayHeaderRow.findViewById(R.id.eco_row_state)
                    .setVisibility(View.INVISIBLE);
            dayHeaderRow.findViewById(R.id.eco_row_second_column)
                    .setVisibility(View.INVISIBLE);
        }
        dayRows.addView(dayHeaderRow);

    }

    public final void addDayTotalRow() {
        View target = getLayoutInflater().inflate(R.layout.item_eco_day_row, dayRows, false);

        addBinding(target, R.id.eco_row_state, R.string.eco_day_total_label, false, true);

        // Kept so onEcoAssistantDayUpdate can rewrite the total without rebuilding the rows.
        dayTotalView = (TextView) target.findViewById(R.id.eco_row_value);
        dayTotalView.setText(getDayTotal() + "");

        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            target.findViewById(R.id.eco_row_second_column)
                    .setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.eco_row_title)
                    .setVisibility(View.INVISIBLE);
        } else {
            target.findViewById(R.id.eco_row_second_column)
                    .setVisibility(View.GONE);
            rootView.findViewById(R.id.eco_row_title)
                    .setVisibility(View.GONE);
        }

        dayRows.addView(target);
    }

    /**
     * Iterate over the generated rows and set text and animation
     */
    public final void refreshDayRows(List<StatusItem> statusItems) {

        if (statusItems == null || statusItems.isEmpty()) {
            return;
        }

        for (StatusItem item : statusItems) {

            // iterate over all generated views and update their value, state and based on that icon show or not
            for (int i = 0; i < dayRows.getChildCount(); i++) {

                View target = dayRows.getChildAt(i);
                if (target == null) {
                    continue;
                }

                if (target.getTag() == null) {
                    continue;
                }

                // if the item's code matches the tag id
                if (item.getCode().equals(target.getTag().toString())) {

                    // Rebinds without animation and without cloning; bindDayRow then updates the
                    // mirrored row's segments by position.
                    bindDayRow(target, item, false, false);

                    // re-adjust the warning icon
                    if (item.getPriority() > 1) {
                        showWarningIcon(target);
                    } else {
                        // hide the alert icon
                        hideWarningIcon(target);
                    }
                }
            }
        }
    }


    /**
     * Clears the container, then adds a header, one row per summary and a footer holding the sum.
     * For example, values 3 and 4 give a footer of 7.
     */
    public final void addWeekRows(List<EcoAssistantWeekSummary> summaries, ViewGroup parentView) {
        parentView.removeAllViews();

        // add a header first
        View target = getLayoutInflater().inflate(R.layout.item_eco_week_row, parentView, false);
        addBinding(target, R.id.eco_row_value, R.string.eco_day_header, false, true);
        parentView.addView(target);

        int total = 0;

        // iterate through all summaries and add a view entry for each one
        for (EcoAssistantWeekSummary summary : summaries) {

            target = getLayoutInflater().inflate(R.layout.item_eco_week_row, parentView, false);
            // bindWeekRow also stores or replaces this row in summaryViews, so in-place updates
            // reach the newly inflated view.
            bindWeekRow(target, summary);

            parentView.addView(target);
            total = total + summary.getValue();
        }

        // add a total footer
        target = getLayoutInflater().inflate(R.layout.item_eco_week_row, parentView, false);

        addBinding(target, R.id.eco_row_state, R.string.eco_week_total_label, false, true);
        ((TextView) target.findViewById(R.id.eco_row_value)).setText(String.valueOf(total));

        // Kept so onEcoAssistantWeekUpdate can rewrite the footer total in place.
        weekTotalView = (TextView) target.findViewById(R.id.eco_row_value);

        parentView.addView(target);
    }

    public final void bindWeekRow(View target, EcoAssistantWeekSummary summary) {
        TextView textView = (TextView) target.findViewById(R.id.eco_row_state);
        textView.setText(getStateLabel(summary.getId()));
        setTextColor(textView);
        addDefaultBinding(target, R.id.eco_row_state, getStateStringResId(summary.getId()));
        ((TextView) target.findViewById(R.id.eco_row_value)).setText(String.valueOf(summary.getValue()));
        updateSummaryView(target, summary);
    }

    /**
     * The screen counts as empty when dayItems, weekSummaries or dayValues is null or empty, or
     * when the driver id is 0. In the last case all three lists are also cleared.
     */
    public final void updateEmptyState() {

        boolean emptyState = false;

        if (dayItems == null || dayItems.isEmpty()) {
            emptyState = true;
        }

        // the same for the week summary
        if (weekSummaries == null || weekSummaries.isEmpty()) {
            emptyState = true;
        }

        // also check for day values
        if (dayValues == null || dayValues.isEmpty()) {
            emptyState = true;
        }

        // no driver id
        if (driverController.getDriverId() == 0L) {
            if (dayItems != null) {
                dayItems.clear();
            }
            if (weekSummaries != null) {
                weekSummaries.clear();
            }
            if (dayValues != null) {
                dayValues.clear();
            }
            emptyState = true;
        }

        showEmptyState(emptyState);

    }

    /**
     * The scroll bar colour is set in both branches, so it follows the theme even while hidden.
     */
    public final void showEmptyState(boolean emptyState) {

        TextView emptyView = (TextView) findViewById(R.id.eco_empty_text);
        CustomNestedScrollView scrollView = (CustomNestedScrollView) findViewById(R.id.eco_scroll_view);
        scrollView.setScrollBarColor(getThemeColorCompat());
        if (emptyState) {
            scrollView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Always resets to the base title first. With a non-empty name N the title becomes "N - "
     * followed by the base title; an empty name leaves the base title alone.
     */
    public void setTitleText(String text) {
        titleView.setText(getString(R.string.eco_assistant_title));
        if (!TextUtils.isEmpty(text)) {
            final String textView = titleView.getText()
                    .toString();
            if (!TextUtils.isEmpty(textView)) {
                final StringBuilder st = new StringBuilder();
                st.append(text)
                        .append(" - ")
                        .append(textView);
                titleView.setText(st.toString());
            }
        }
    }

    /**
     * Finishes this screen, then opens home with FLAG_ACTIVITY_CLEAR_TOP and extras that tell it
     * how it was launched.
     */
    @Override
    public void startHomeActivity() {
        finish();
        Intent goHome = new Intent(this, HomeActivity.class);
        goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        goHome.putExtra("HOME_SCREEN_LAUNCH", true);
        goHome.putExtra("KEY_HOME_SCREEN", "CALL_FOR_AT_WORK");
        startActivity(goHome);
    }
}
