/*
 * Shows a grid of 23 service-time rows for either the primary driver or the co-driver. Each row
 * has a label, planned, actual and remaining time, and in landscape a percentage bar. Data comes
 * from a lazily created ServiceTimesController through loadServiceTimes, which passes it to
 * applyServiceTimes. On a first load every row is drawn; on later loads only rows whose value or
 * boundary changed are redrawn, and their bars slide from the old percentage. Views that need
 * styling are recorded in layeredViewIds while rows are bound, and applyViewLayers styles them
 * during renderView. A main-thread handler re-checks sync freshness every minute and blinks the
 * last-sync time once the stored update stamp is more than two minutes old.
 */
package com.galdavik.txflexapp.activities;

import app.model.ServiceTime;
import app.model.ServiceTimesData;

import app.util.TimeUtility;
import app.util.ViewClickUtility;
import app.util.ViewUtils;
import app.util.Utility;

import app.context.FlexApplication;

import io.reactivex.disposables.Disposable;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomNestedScrollView;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.control.ServiceTimesController;
import app.control.LanguageRegistry;
import app.control.ComplianceRulesController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public final class ServiceTimesActivity extends BaseActivity {
    public View topBar = null;
    public ImageView homeButton = null;
    public TextView titleView = null;
    public ImageView switchDriverButton = null;
    /**
     * Maps each row view to the child ids that applyViewLayers must style. bindRow fills it
     * through addLayerView, and the shown code never removes entries, so ids recorded on earlier
     * binds are styled again.
     */
    public HashMap<View, ArrayList<Integer>> layeredViewIds = new HashMap();
    /**
     * Cached data for the shown driver, null until the first load. applyServiceTimes compares
     * incoming rows against it and writes changed rows back into its list. isLateShiftEmpty and
     * the sync check both read it.
     */
    public ServiceTimesData serviceTimes = null;
    public LinearLayout timesLayout;
    /**
     * 1 selects the primary driver; any other value, in practice 2 from the switch button, selects
     * the co-driver. onSaveInstanceState saves it under "current_driver" and onCreate restores it.
     */
    public int currentDriver = 1; // defaults to 1

    /**
     * Bound to the main looper, so the posted runnable runs on the UI thread and may touch views
     * directly.
     */
    public Handler handler = new Handler(Looper.getMainLooper()); // Handler to post delayed tasks
    /**
     * Each run posts itself again, so the single post in onCreate starts a loop every 60000 ms
     * that only onDestroy's removeCallbacks ends.
     */
    public Runnable syncCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkSyncStatus();
            // Schedule the next execution after the delay
            handler.postDelayed(this, 60000);
        }

        // The last-update stamp is stored as a string of epoch milliseconds, with a separate key
        // for the co-driver. A missing key reads as "0", which always counts as stale. A stored
        // value that is not a number makes Long.parseLong throw.
        public final void checkSyncStatus() {
            SharedPreferencesWrapper sharedData = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            long lastSyncTime;
            if (1 == currentDriver) {
                lastSyncTime = Long.parseLong(sharedData.readString("ST_LASTUPDATE", "0"));
            } else {
                lastSyncTime = Long.parseLong(sharedData.readString("ST_LASTUPDATE_CODRV", "0"));
            }
            long currentTime = System.currentTimeMillis();
            // Worked example: last update 1,000,000 ms and now 1,130,000 ms gives 130000 > 120000,
            // so the status is shown. At 1,100,000 ms the gap is 100000 and nothing changes. A
            // fresh stamp does not hide an already visible status here; only applyServiceTimes or
            // a driver switch hides it.
            if (currentTime - lastSyncTime > 120000) {
                if (serviceTimes != null) {
                    // Passing "false" gets past formatTime's early null return for "true", so the
                    // HH:mm text is always built from the cached last-sync stamp.
                    setSyncStatus(true, formatTime("false", serviceTimes.getLastSyncTime()));
                    com.galdavik.txflexapp.logging.Log.d("ServiceTimesActivity", "showStatusSync for inSync = false, after timeout of 2 minutes.");
                }
            }
        }
    };

    /**
     * Display strings for one row plus its bar percent, built by buildRowData. plannedTime and
     * remainingTime are null and percent is -1 when the row has no boundary.
     */
    public class ServiceTimeSlot {
        public String plannedTime;
        public String remainingTime;
        public String actualTime;
        public int percent;
    }

    public ServiceTimesActivity() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById. currentDriver is restored before
        // refreshDriverData so the saved driver's data is loaded, and the first sync check runs
        // one second after creation.
        this.setContentView(R.layout.service_times_layout);
        this.topBar = this.findViewById(R.id.top_bar);
        this.homeButton = (ImageView) this.findViewById(R.id.setting_home);
        this.titleView = (TextView) this.findViewById(R.id.service_times_title_layout);
        ViewUtils.setLeftOf(this.titleView, R.id.service_times_driverswitch);
        this.titleView.setSelected(true);
        this.timesLayout = (LinearLayout) this.findViewById(R.id.service_times_grid_layout_id);
        this.switchDriverButton = (ImageView) this.findViewById(R.id.service_times_driverswitch);
        this.switchDriverButton.setOnClickListener(ServiceTimesActivity.this);
        // The home button's click wiring returns a Disposable, which is kept in the base class's
        // compositeDisposable. Both the home button and the switch button end up in onClick.
        Disposable cancelDisposable = ViewClickUtility.setClickListener(homeButton, ServiceTimesActivity.this);
        this.compositeDisposable.add(cancelDisposable);
        if (savedInstanceState != null) {
            this.currentDriver = savedInstanceState.getInt("current_driver", 1);
        }
        this.refreshDriverData();
        handler.postDelayed(syncCheckRunnable, 1000); // First sync check after one second
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so titles, labels, layering and theme colors
        // are re-applied after returning to the screen.
        this.renderView();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Without this removal the self-posting runnable would keep firing after destruction and
        // keep referring to this activity.
        handler.removeCallbacks(syncCheckRunnable); // Remove the callback to stop when activity is destroyed
    }

    /**
     * Creates a list only the first time a parent is seen, then appends the id. The same id can be
     * added more than once for one parent.
     */
    public final void addLayerView(View parent, int layerId) {
        ArrayList layeringIds = new ArrayList();
        if (!this.layeredViewIds.containsKey(parent)) {
            this.layeredViewIds.put(parent, layeringIds);
        }

        ((ArrayList) this.layeredViewIds.get(parent)).add(layerId);
    }

    /**
     * Recorded TextViews get the bar_segment layer only when their text is empty, but always get
     * the text color. Any other recorded view always gets the layer. The four header rows are then
     * given their label texts and colors.
     */
    public void applyViewLayers() {
        Iterator parentIterator = this.layeredViewIds.keySet().iterator();

        View layerView;
        while (parentIterator.hasNext()) {
            View parent = (View) parentIterator.next();
            ArrayList<Integer> layeredIds = (ArrayList) this.layeredViewIds.get(parent);
            Iterator idIterator = layeredIds.iterator();

            while (idIterator.hasNext()) {
                Integer layeredId = (Integer) idIterator.next();
                layerView = parent.findViewById(layeredId);
                if (layerView instanceof TextView) {
                    TextView layoutTextLayer = (TextView) layerView;
                    if (TextUtils.isEmpty(layoutTextLayer.getText().toString())) {
                        this.layerView(parent.findViewById(layeredId), R.drawable.bar_segment);
                    }

                    this.setTextColor(layoutTextLayer);
                } else {
                    this.layerView(parent.findViewById(layeredId), R.drawable.bar_segment);
                }
            }
        }
        // Init the column headers
        initRowLabels(R.id.service_times_grid_column_header_tuesday);
        initRowLabels(R.id.service_times_grid_column_header_monday);
        initRowLabels(R.id.service_times_grid_column_header_wednesday);
        initRowLabels(R.id.service_times_grid_column_header_saturday);
    }

    /**
     * The null checks cover calls made before onCreate has looked the views up. updateUi then
     * re-colors the top bar through setTopBarColor.
     */
    public void clearBackgrounds() {
        if (this.topBar != null) {
            this.topBar.setBackground(null);
        }
        if (homeButton != null) {
            homeButton.setBackground(null);
        }
    }

    /**
     * Order matters here. setCurrentDriver refreshes the title, bindLabels writes the static
     * texts, applyViewLayers styles whatever bindRow recorded, and updateUi applies the theme
     * colors last.
     */
    @Override
    public void renderView() {
        super.renderView();
        this.setCurrentDriver(this.currentDriver);
        this.bindLabels();
        this.applyViewLayers();
        this.updateUi();
    }

    @Override
    public void updateUi() {
        this.clearBackgrounds();
        // getThemeColorCompat and setTopBarColor come from BaseActivity. The two invalidate calls
        // force a redraw with the new colors.
        CustomNestedScrollView scrollView = findViewById(R.id.service_times_layout_scrollview);
        scrollView.setScrollBarColor(this.getThemeColorCompat());
        setTopBarColor(this.topBar);
        this.topBar.invalidate();
        this.homeButton.invalidate();
    }

    /**
     * Uses GONE so the row takes no space. Every child id must exist in the row, or the
     * setVisibility calls throw. Only bindRow makes these parts visible again.
     */
    public void hideRow(int rowLayoutId) {
        View rowView = findViewById(rowLayoutId);
        View graphView = rowView.findViewById(R.id.service_times_graph);
        TextView percentTxt = (TextView) rowView.findViewById(R.id.service_times_percent_tag);
        TextView plannedTxt = (TextView) rowView.findViewById(R.id.service_time_content_txt);
        TextView remainingTxt = (TextView) rowView.findViewById(R.id.remaining_time_content_txt);
        TextView cellLblTxt = (TextView) rowView.findViewById(R.id.service_times_cell_label);
        TextView actualTime = (TextView) rowView.findViewById(R.id.service_times_right_text);
        actualTime.setVisibility(View.GONE);
        // hide the row
        cellLblTxt.setVisibility(View.GONE);
        plannedTxt.setVisibility(View.GONE);
        remainingTxt.setVisibility(View.GONE);
        percentTxt.setVisibility(View.GONE);
        graphView.setVisibility(View.GONE);
    }

    /**
     * Expects each header row to contain the three label ids. The Monday header gets its own
     * "current" text, and every other header gets the shared one.
     */
    public void initRowLabels(int rowLayoutId) {
        View rowView = findViewById(rowLayoutId);
        TextView plannedLabelTxtView = (TextView) rowView.findViewById(R.id.service_times_lblFrom);
        TextView actualLabelTxtView = (TextView) rowView.findViewById(R.id.service_times_lblCurrent);
        TextView remainingLabelTxtView = (TextView) rowView.findViewById(R.id.service_times_lblLeft);
        setTextColor(plannedLabelTxtView);
        setTextColor(actualLabelTxtView);
        setTextColor(remainingLabelTxtView);
        plannedLabelTxtView.setText(getString(R.string.st_service_times_from));
        if (rowLayoutId == R.id.service_times_grid_column_header_monday){
            actualLabelTxtView.setText(getString(R.string.st_current_duty_time_Monday));
        } else{
            actualLabelTxtView.setText(getString(R.string.st_current_duty_time));
        }
        remainingLabelTxtView.setText(getString(R.string.st_left_duty_time));
    }

    /**
     * Returns -1 when there is no boundary, truncates the share below the boundary, and caps at
     * 100 otherwise. Example: value 90 and boundary 540 gives 90*100.0/540 = 16.67, returned as
     * 16. Value 600 and boundary 540 gives 100. Value -1 and boundary 540 gives -0.18, which the
     * int cast turns into 0.
     */
    public int computePercent(ServiceTime data) {
        if (data.getBoundary() == 0)
            return -1;
        if (data.getBoundary() >  data.getValue())
            return (int) (data.getValue() * 100.0 /  data.getBoundary());
        return 100; // value has reached the boundary
    }

    // row index -> view id of the row
    public final int getRowBackgroundRes(int type) {
        // Ids 0 to 22 map to the 23 row layouts that applyServiceTimes walks. Any other id returns
        // 0, which no generated R.id equals, so a later findViewById on it finds no row.
        switch (type)  {
            case 0:
                return R.id.service_times_row_type0;
            case 1:
                return R.id.service_times_row_type1;
            case 2:
                return R.id.service_times_row_type2;
            case 3:
                return R.id.service_times_row_type3;
            case 4:
                return R.id.service_times_row_type4;
            case 5:
                return R.id.service_times_row_type5;
            case 6:
                return R.id.service_times_row_type6;
            case 7:
                return R.id.service_times_row_type7;
            case 8:
                return R.id.service_times_row_type8;
            case 9:
                return R.id.service_times_row_type9;
            case 10:
                return R.id.service_times_row_type10;
            case 11:
                return R.id.service_times_row_type11;
            case 12:
                return R.id.service_times_row_type12;
            case 13:
                return R.id.service_times_row_type13;
            case 14:
                return R.id.service_times_row_type14;
            case 15:
                return R.id.service_times_row_type15;
            case 16:
                return R.id.service_times_row_type16;
            case 17:
                return R.id.service_times_row_type17;
            case 18:
                return R.id.service_times_row_type18;
            case 19:
                return R.id.service_times_row_type19;
            case 20:
                return R.id.service_times_row_type20;
            case 21:
                return R.id.service_times_row_type21;
            case 22:
                return R.id.service_times_row_type22;
        }
        return 0;
    }

    /**
     * The row layout and its label come from oldData's id, and the contents come from newData.
     * Value -1 means no data, so the row is hidden instead of bound.
     */
    public final void updateRow(ServiceTime oldData, ServiceTime newData, int oldPercent)
    {
        if (newData.getValue() != -1) {//-1 is for not available data
            ServiceTimeSlot slotData = buildRowData(newData);
            // Update text fields
            bindRow(getString(getRowLabelRes(oldData.getId())), slotData.actualTime,
                    slotData.plannedTime, slotData.remainingTime, slotData.percent, getRowBackgroundRes(oldData.getId()), oldPercent);
        } else {
            // hide the row
            hideRow(getRowBackgroundRes(oldData.getId()));
        }
    }

    /**
     * Populates the given row with textual and bar information using views from the given time row
     *
     * @param cellLabelText  the row label
     * @param actualTimeText the passed value for time consumed
     * @param boundText      the plannedTime time text
     * @param remainingText  the remaining value
     * @param percentage     the percentage of the bar to show
     * @param layoutId       the layout id of the top level layout
     * @param oldPercentage  the percentage the bar slides from
     */
    public void bindRow(String cellLabelText, String actualTimeText, String boundText, String remainingText,
                           int percentage, int layoutId, int oldPercentage) {
        // Get the row to populate
        View rowLayout = findViewById(layoutId);
        // set value
        View barLayout = rowLayout.findViewById(R.id.service_time_345);
        // Every row layout must contain all of these child ids, because the calls below use them
        // without null checks.
        View graphLayout = rowLayout.findViewById(R.id.service_times_graph);
        TextView percentText = (TextView) rowLayout.findViewById(R.id.service_times_percent_tag);
        TextView plannedText = (TextView) rowLayout.findViewById(R.id.service_time_content_txt);
        TextView remainingTimeText = (TextView) rowLayout.findViewById(R.id.remaining_time_content_txt);
        TextView actualText = (TextView) rowLayout.findViewById(R.id.service_times_right_text);
        TextView cellLabel = (TextView) rowLayout.findViewById(R.id.service_times_cell_label);
        // Everything is forced visible first, because hideRow or an earlier INVISIBLE choice may
        // have hidden parts of a reused row.
        cellLabel.setVisibility(View.VISIBLE);
        actualText.setVisibility(View.VISIBLE);
        plannedText.setVisibility(View.VISIBLE);
        remainingTimeText.setVisibility(View.VISIBLE);
        percentText.setVisibility(View.VISIBLE);
        graphLayout.setVisibility(View.VISIBLE);

        // A negative percentage, such as computePercent's -1 for a row without a boundary, becomes
        // 0. The bar and tag are hidden with INVISIBLE, which keeps their layout space. Values
        // above 100 are capped.
        if (percentage > 100){
            percentage = 100;
        }else if (percentage < 0){
            percentage = 0;
            percentText.setVisibility(View.INVISIBLE);
            graphLayout.setVisibility(View.INVISIBLE);
        }

        // A start of 0 happens on every first load and for rows that had no progress. That case
        // slides over 1000 ms; an update from a non-zero start moves almost at once over 10 ms.
        // Example: first load, target 16, gives a 1000 ms slide from 0 to 16.
        if (oldPercentage == 0) {
            ViewUtils.slideView(barLayout, oldPercentage, percentage, true, 1000);
        } else {
            ViewUtils.slideView(barLayout, oldPercentage, percentage, true, 10);
        }

        // The percentage has already been clamped to 0..100, so setRowTexts' negative branch is
        // not reached from here. A clamped 0 is written as "0%" even when the tag was made
        // invisible above.
        setRowTexts(percentage, percentText, cellLabel, plannedText, remainingTimeText, actualText, cellLabelText, boundText, remainingText, actualTimeText);
        setTextColor(cellLabel);
        // The label is only recorded here. Its layer and color are applied again later by
        // applyViewLayers during renderView.
        addLayerView(rowLayout, R.id.service_times_cell_label);

        // The bar and percentage tag are shown only when not in portrait. In portrait they become
        // GONE, which overrides the visibility set earlier in this method.
        if (this.getResources().getConfiguration().orientation !=
                Configuration.ORIENTATION_PORTRAIT) {
            this.layerView(barLayout, R.drawable.bar_segment);
            this.addLayerView(rowLayout, R.id.service_time_345);
            setTextColor(percentText);
            addLayerView(rowLayout, R.id.service_times_percent_tag);
        } else {
            percentText.setVisibility(View.GONE);
            graphLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty string hides its field with INVISIBLE and leaves its old text in place. Only
     * a later bindRow makes that field visible again.
     */
    public final void setRowTexts(int percentage, TextView percentText, TextView cellLabel, TextView plannedText, TextView remainingText, TextView actualText, String cellLabelText, String boundText, String remainingText2, String actualTimeText){
        if (percentage >= 0){
            percentText.setText(percentage + "%");
        }else{
            percentText.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(cellLabelText)) {
            cellLabel.setText(cellLabelText);
        } else {
            cellLabel.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(boundText)) {
            plannedText.setText(boundText);
        } else {
            plannedText.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(remainingText2)) {
            remainingText.setText(remainingText2);
        } else {
            remainingText.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(actualTimeText)) {
            actualText.setText(actualTimeText);
        } else {
            actualText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides or shows the whole times grid. applyServiceTimes hides it when rows 12 to 22 all lack
     * data.
     */
    public final void setContainerHidden(boolean isHidden) {
        if (isHidden) {
            this.timesLayout.setVisibility(View.GONE);
        } else {
            this.timesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps between the scrollable data area and the "no data" label, so exactly one of the two is
     * visible after each call.
     */
    private void setEmptyVisible(boolean isVisible) {
        TextView empty = (TextView)this.findViewById(R.id.service_times_empty);
        View data = this.findViewById(R.id.service_times_layout_scrollview);
        if (isVisible) {
            data.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            data.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }


    /**
     * This rather complex method is used by different entry points in the activity to fill the UI
     *
     * @param newServiceTimes the service times to show
     * @param update              true if we want to update previous rows
     */
    public final void applyServiceTimes(ServiceTimesData newServiceTimes, boolean update) {
        // Both caches must be non-null, and each must hold at least 23 rows, or get(i) throws.
        // When update is false, every row is rebound. When update is true, only rows whose value
        // or boundary differs from the cache are rebound, and each changed row is written back
        // into the cached list.
        if (this.serviceTimes != null && newServiceTimes != null) {

            setEmptyVisible(false);
            // The status is shown only when inSync equals "false". getInSync must not be null. For
            // "true", formatTime returns null, but the status is hidden in that case anyway.
            setSyncStatus(newServiceTimes.getInSync().equals("false"),formatTime(newServiceTimes.getInSync(), newServiceTimes.getLastSyncTime()));
            com.galdavik.txflexapp.logging.Log.d("ServiceTimesActivity", "showStatusSync for user type " + newServiceTimes.getUserType() + " inSync is " + newServiceTimes.getInSync() + " time " + newServiceTimes.getLastSyncTime());

            // Stays 0 when not updating, so first-load bars animate from zero over 1000 ms. In
            // update mode it holds the old row's percentage, so a bar slides from its previous
            // width.
            int oldPercentage = 0;
            // go through current service times, check to see if anything has changed
            for (int i = 0; i < 23; i++) {
                ServiceTime oldServiceTime = this.serviceTimes.getDataRows().get(i);
                ServiceTime newServiceTime = newServiceTimes.getDataRows().get(i);
                if (update == false || oldServiceTime.getValue() != newServiceTime.getValue()
                        || oldServiceTime.getBoundary() != newServiceTime.getBoundary()) {
                    if (update) {
                        oldPercentage = computePercent(oldServiceTime);
                    }
                    updateRow(oldServiceTime, newServiceTime, oldPercentage);
                    // Store the data received in memory as well
                    this.serviceTimes.getDataRows().set(i, newServiceTime);
                }
            }
            // Runs after the loop, so isLateShiftEmpty reads the rows just written into the cache.
            setContainerHidden(isLateShiftEmpty());

        } else {
            // A null on either side shows the "no data" label and leaves the rows untouched.
            setEmptyVisible(true);
        }
    }

    // this should compute the row label string resource
    public final int getRowLabelRes(int type)
    {
        // Uses the same 0 to 22 mapping as getRowBackgroundRes. Returning 0 for any other id makes
        // the getString call in updateRow throw Resources.NotFoundException.
        switch (type) {
            case 0:
                return R.string.service_times_row_0;
            case 1:
                return R.string.service_times_row_1;
            case 2:
                return R.string.service_times_row_2;
            case 3:
                return R.string.service_times_row_3;
            case 4:
                return R.string.service_times_row_4;
            case 5:
                return R.string.service_times_row_5;
            case 6:
                return R.string.service_times_row_6;
            case 7:
                return R.string.service_times_row_7;
            case 8:
                return R.string.service_times_row_8;
            case 9:
                return R.string.service_times_row_9;
            case 10:
                return R.string.service_times_row_10;
            case 11:
                return R.string.service_times_row_11;
            case 12:
                return R.string.service_times_row_12;
            case 13:
                return R.string.service_times_row_13;
            case 14:
                return R.string.service_times_row_14;
            case 15:
                return R.string.service_times_row_15;
            case 16:
                return R.string.service_times_row_16;
            case 17:
                return R.string.service_times_row_17;
            case 18:
                return R.string.service_times_row_18;
            case 19:
                return R.string.service_times_row_19;
            case 20:
                return R.string.service_times_row_20;
            case 21:
                return R.string.service_times_row_21;
            case 22:
                return R.string.service_times_row_22;
        }
        // indicate no such string exists
        return 0;
    }

    /**
     * Reads the cached rows, not the incoming data, so it must run after applyServiceTimes has
     * copied changed rows in. Example: if only row 15 holds 30 and the rest hold -1, it returns
     * false and the grid stays visible.
     */
    public final boolean isLateShiftEmpty() {
        boolean areAllTimesEmpty = true;
        // true when none of the rows 12 to 22 has a value
        for (int i = 12; i < 23; ++i) {
            ServiceTime newServiceTime = this.serviceTimes.getDataRows().get(i);
            if (newServiceTime.getValue() != -1) {
                areAllTimesEmpty = false;
            }
        }
        return areAllTimesEmpty;
    }

    // Rows whose values are shown as plain numbers instead of HH:MM
    public final boolean isDurationField(int id) {
        // For these ids, formatDuration prints the raw number instead of splitting it into hours
        // and minutes.
        return (id == 2 ||
                id == 5 ||
                id == 11);
    }

    /**
     * Example: 135 gives "02:15", while 135 with integer format gives "135". Hours are not capped
     * at two digits, so 6000 gives "100:00".
     */
    public final String formatDuration(long minutes, boolean isIntegerFormat) {
        if (isIntegerFormat) {
            return String.valueOf(minutes);
        }
        long hours = minutes / 60;
        minutes %= 60;
        return String.format("%1$02d:%2$02d", hours, minutes);
    }

    /**
     * Example without integer format: value 90 and boundary 540 give actual "01:30", planned
     * "09:00", remaining 540-90=450 as "07:30", and percent 16. With value 600, remaining is
     * "00:00". With boundary 0, planned and remaining are null, so setRowTexts hides them.
     */
    public final ServiceTimeSlot buildRowData(ServiceTime serviceTime) {
        ServiceTimeSlot rowObject = new ServiceTimeSlot();
        boolean isIntegerFormat = isDurationField(serviceTime.getId());

        rowObject.actualTime = formatDuration(serviceTime.getValue(), isIntegerFormat);
        rowObject.plannedTime = serviceTime.getBoundary() == 0 ? null : formatDuration(serviceTime.getBoundary(), isIntegerFormat);

        if (serviceTime.getBoundary() == 0) {
            rowObject.remainingTime = null;
        } else {
            if (serviceTime.getBoundary() > serviceTime.getValue()) {
                rowObject.remainingTime = formatDuration(serviceTime.getBoundary() - serviceTime.getValue(), isIntegerFormat);
            } else {
                rowObject.remainingTime = formatDuration(0, isIntegerFormat);
            }
        }

        rowObject.percent = computePercent(serviceTime);
        return rowObject;
    }

    /**
     * Returns null when inSync is "true" and an empty string when the stamp is 0. Otherwise it
     * returns HH:mm in the stored time zone, using the current app language's locale. The stamp is
     * a string of seconds, and a non-numeric value makes parseLong throw. TimeZone.getTimeZone
     * falls back to GMT for an id it does not recognise.
     */
    public final String formatTime(String inSync, String time) {
        if (inSync.equals("true")) return null;
        long currentTimeValue = Long.parseLong(time);
        if (currentTimeValue != 0) {
            // Seconds are turned into milliseconds and shifted by TimeUtility.Y2K_EPOCH_MILLIS
            // before formatting.
            long epochMillis = currentTimeValue * 1000L + TimeUtility.Y2K_EPOCH_MILLIS;
            Date date = new Date(epochMillis);
            SharedPreferencesWrapper sharedData = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            String timeZoneName = sharedData.readString("TimeZone", "Etc/Utc");
            Locale activeLocale = new Locale(LanguageRegistry.getInstance().getLanguageCode());
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", activeLocale);
            formatter.setTimeZone(TimeZone.getTimeZone(timeZoneName));
            return formatter.format(date);
        }
        return "";
    }
    /**
     * Source of service times for both drivers. getProvider creates it on first use.
     */
    public ServiceTimesController serviceTimesProvider;

    /**
     * Lazy creation means the first caller builds a ComplianceRulesController. Later calls reuse
     * the same instance.
     */
    public final ServiceTimesController getProvider() {
        if (this.serviceTimesProvider == null) {
            this.serviceTimesProvider = new ComplianceRulesController();
        }
        return this.serviceTimesProvider;
    }

    /**
     * This method is called when the service times are received.
     */
    @Override
    public void onServiceTimesUpdate() {
        com.galdavik.txflexapp.logging.Log.d("ServiceTimesActivity", "ServiceTimesActivity, entering updateServiceTimesReceived");
        // The fetch may return null, in which case loadServiceTimes fetches again itself before
        // applying.
        loadServiceTimes(getProvider().getServiceTimes(this.currentDriver));
    }

    /**
     * The title is reset to the plain page title on every call, so repeated calls never stack
     * prefixes. A non-empty name N gives "N - " followed by the page title. Null or empty keeps
     * the plain title.
     */
    public void setTitle(String titleValue) {
        this.titleView.setText(this.getString(R.string.page_title_service_times));
        if (!TextUtils.isEmpty(titleValue)) {
            String originalTitle = this.titleView.getText().toString();
            if (!TextUtils.isEmpty(originalTitle)) {
                this.titleView.setText(titleValue + " - " + originalTitle);
            }
        }

    }

    /**
     * Without a co-driver, the switch is hidden. Then either the empty view and plain title are
     * shown when nobody is logged in, or driver 1 is forced and loaded. With a co-driver, the
     * switch is shown only when the primary driver is logged in, and the current selection is kept
     * and loaded.
     */
    public final void refreshDriverData() {
        boolean hasPrimaryDriver = driverController.isLoggedIn();
        if (!driverController.hasCoDriver()) {
            this.setSwitchVisible(false);
            if (!hasPrimaryDriver) {
                this.setEmptyVisible(true);
                this.setTitle((String) null);
            } else {
                this.setCurrentDriver(1);
                this.loadServiceTimes(getProvider().getServiceTimes(this.currentDriver));
            }
        } else {
            if (hasPrimaryDriver) {
                this.setSwitchVisible(true);
            }
            this.setCurrentDriver(this.currentDriver);
            this.loadServiceTimes(getProvider().getServiceTimes(this.currentDriver));
        }
    }

    /**
     * Both name getters must return non-null, because isEmpty is called on the result. An empty
     * name falls back to the plain page title.
     */
    public final void setCurrentDriver(int driverId) {
        this.currentDriver = driverId;
        String driverName = driverId == 1?driverController.getDriverName():driverController.getCoDriverName();
        if (driverName.isEmpty())
            this.setTitle((String) null);
        else
            this.setTitle(driverName);
    }

    /**
     * There are three cases. A null argument fetches again and caches the result, drawing every
     * row. A first non-null set is cached and also drawn in full. A non-null set with a cache
     * present is diffed row by row. After applying, the cache points at the incoming object
     * whenever it is non-null.
     */
    public final void loadServiceTimes(ServiceTimesData currentTimes) {
        boolean isUpdating = false;

        if (currentTimes == null) {
            currentTimes = this.getProvider().getServiceTimes(currentDriver);
            this.serviceTimes = currentTimes;
        } else {
            if (this.serviceTimes == null) {
                this.serviceTimes = currentTimes;
            } else {
                isUpdating = true;
            }
        }

        this.applyServiceTimes(currentTimes, isUpdating);
        if (currentTimes != null) {
            this.serviceTimes = currentTimes;
        }

        com.galdavik.txflexapp.logging.Log.d("ServiceTimesActivity", "ServiceTimesActivity, loadAllServiceTimes after updating UI");
    }

    /**
     * The three stacked TextViews always get the same text and share one Animation instance. The
     * 1000 ms duration overrides whatever fade_toggle defines. Hiding clears the animations first
     * so no fade keeps running on the hidden views.
     */
    public final void setSyncStatus(boolean isVisible, final String time) {
        final TextView statusTextWhite = findViewById(R.id.service_times_status_text_1);
        final TextView statusTextRed = findViewById(R.id.service_times_status_text_2);
        final TextView statusTextYellow = findViewById(R.id.service_times_status_text_3);
        // Make the text visible/invisible
        if (isVisible) {
            // If isVisible is true, show the TextView
            statusTextWhite.setVisibility(View.VISIBLE);
            statusTextRed.setVisibility(View.VISIBLE);
            statusTextYellow.setVisibility(View.VISIBLE);
            statusTextWhite.setText(time);
            statusTextRed.setText(time);
            statusTextYellow.setText(time);

            // Load the fade-in and fade-out animations
            Animation fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_toggle);
            // Set the duration to 1 second
            fadeAnimation.setDuration(1000);
            // Apply the animations to the TextView
            statusTextWhite.startAnimation(fadeAnimation);
            statusTextRed.startAnimation(fadeAnimation);
            statusTextYellow.startAnimation(fadeAnimation);
        } else {
            // If isVisible is false, hide the TextView
            statusTextWhite.clearAnimation();
            statusTextRed.clearAnimation();
            statusTextYellow.clearAnimation();

            statusTextWhite.setVisibility(View.INVISIBLE);
            statusTextRed.setVisibility(View.INVISIBLE);
            statusTextYellow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden switch takes no layout space.
     */
    public void setSwitchVisible(boolean isVisible) {
        if (isVisible) {
            this.switchDriverButton.setVisibility(View.VISIBLE);
        } else {
            this.switchDriverButton.setVisibility(View.GONE);
        }
    }

    /**
     * The row must contain service_times_cell_label, since the result is used without a null
     * check.
     */
    public void setRowLabel(String text, int rowId) {
        View rowLayout = findViewById(rowId);
        final TextView rowLabel = (TextView) rowLayout.findViewById(R.id.service_times_cell_label);
        rowLabel.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Reached through two paths: the Disposable-based listener on the home button and the
        // plain listener on the switch.
        int viewId = v.getId();
        if (viewId == R.id.setting_home) {
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "Service Times activity  setting_home pressed");
            finish();
        } else if (viewId == R.id.service_times_driverswitch) {
            // The status is hidden before switching so the previous driver's stale-sync time is
            // not shown. The next run of the sync runnable checks the new driver's own stamp.
            setSyncStatus(false, "00:00");
            com.galdavik.txflexapp.logging.Log.d("ServiceTimesActivity", "showStatusSync set to false since user switched");

            // Toggles between 1 and 2. refreshDriverData then reloads the data and may force
            // driver 1 again when no co-driver is present.
            if (currentDriver == 1) {
                this.setCurrentDriver(2);
            } else {
                this.setCurrentDriver(1);
            }
            refreshDriverData();
        }
    }

    /**
     * Writes fixed texts into the three "from" labels, all 23 row labels and the empty-state
     * label. Each row id gets its own string, so the order of the calls has no effect.
     */
    public final void bindLabels() {
        TextView field_label_1 = (TextView) findViewById(R.id.service_times_lblFrom_1);
        TextView field_label_2 = (TextView) findViewById(R.id.service_times_lblFrom_2);
        TextView field_label_3 = (TextView) findViewById(R.id.service_times_lblFrom_3);
        field_label_1.setText(this.getString(R.string.st_label_begins_from));
        field_label_2.setText(this.getString(R.string.service_times_from_2));
        field_label_3.setText(this.getString(R.string.service_times_from_3));

        setRowLabel(getString(R.string.service_times_row_0), R.id.service_times_row_type0);
        setRowLabel(getString(R.string.service_times_row_1), R.id.service_times_row_type1);
        setRowLabel(getString(R.string.service_times_row_2), R.id.service_times_row_type2);
        setRowLabel(getString(R.string.service_times_row_3), R.id.service_times_row_type3);
        setRowLabel(getString(R.string.service_times_row_4), R.id.service_times_row_type4);
        setRowLabel(getString(R.string.service_times_row_5), R.id.service_times_row_type5);
        setRowLabel(getString(R.string.service_times_row_6), R.id.service_times_row_type6);
        setRowLabel(getString(R.string.service_times_row_7), R.id.service_times_row_type7);
        setRowLabel(getString(R.string.service_times_row_8), R.id.service_times_row_type8);
        setRowLabel(getString(R.string.service_times_row_9), R.id.service_times_row_type9);
        setRowLabel(getString(R.string.service_times_row_10), R.id.service_times_row_type10);
        setRowLabel(getString(R.string.service_times_row_11), R.id.service_times_row_type11);
        setRowLabel(getString(R.string.service_times_row_12), R.id.service_times_row_type12);
        setRowLabel(getString(R.string.service_times_row_13), R.id.service_times_row_type13);
        setRowLabel(getString(R.string.service_times_row_19), R.id.service_times_row_type19);
        setRowLabel(getString(R.string.service_times_row_20), R.id.service_times_row_type20);
        setRowLabel(getString(R.string.service_times_row_14), R.id.service_times_row_type14);
        setRowLabel(getString(R.string.service_times_row_15), R.id.service_times_row_type15);
        setRowLabel(getString(R.string.service_times_row_16), R.id.service_times_row_type16);
        setRowLabel(getString(R.string.service_times_row_17), R.id.service_times_row_type17);
        setRowLabel(getString(R.string.service_times_row_18), R.id.service_times_row_type18);
        setRowLabel(getString(R.string.service_times_row_21), R.id.service_times_row_type21);
        setRowLabel(getString(R.string.service_times_row_22), R.id.service_times_row_type22);

        final TextView noDataLabel = (TextView) findViewById(R.id.service_times_empty);
        noDataLabel.setText(R.string.no_data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState == null) {
            outState = new Bundle();
        }

        // Read back in onCreate, so after recreation the same driver's data is loaded.
        outState.putInt("current_driver", this.currentDriver);
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 27);
    }

    @Override
    public void onLoginReceived() {
        // Reloads driver state and data for the new login before the base class handles the login.
        this.refreshDriverData();
        super.onLoginReceived();
    }
}
