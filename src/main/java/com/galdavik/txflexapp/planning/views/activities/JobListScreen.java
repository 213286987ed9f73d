/*
 * Lists the busy jobs of one place as an expandable list, with each job a group and its products
 * as children. Above three toggleable filters, it shows totals of missing, damaged and scanned
 * products. onCreate reads placeId and PlaceName, wires the views, builds the adapter and uses
 * place-level flag "205" to decide which buttons appear. onResume and onUpdatePlanning rebuild the
 * adapter and call renderView, which recounts products and repaints the filters through updateUi,
 * then restores the remembered group position and expansion. Tapping a job opens
 * JobLandingActivity, a long press opens PlanningItemDetailActivity, and the scan button opens a
 * job scanning screen.
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.planning.PlanningRepository;
import app.planning.Job;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;

import app.util.SharedPreferencesUtility;
import app.util.Utility;
import app.util.ViewClickUtility;
import app.util.ViewUtils;

import app.enums.LocationLevel;

import app.planning.PlanningConfig;

import app.planning.PlanningNotificationUtility;

import app.scanner.ScanMethodDetector;

import app.context.FlexApplication;

import app.control.SessionStore;

import androidx.core.content.ContextCompat;

import planning.adapters.JobListScreenAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomTextView;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JobListScreen
extends BaseActivity
implements ExpandableListView.OnItemLongClickListener {
    public ExpandableListView jobListView = null;
    public BaseExpandableListAdapter listAdapter = null;
    /**
     * Group to scroll to and select in renderView. It is set when a job is opened or long-pressed,
     * so returning to this screen lands on that group.
     */
    public int selectedGroupPosition = 0;
    /**
     * Whether that group was expanded at the time, so renderView can expand it again.
     */
    public boolean groupExpanded;
    /**
     * Toggled by the expand button and read through isAllExpanded.
     */
    public boolean allExpanded;
    /**
     * Place whose jobs are listed, taken from the "placeId" extra; it is 0 when the extra is
     * absent.
     */
    public Long placeId;
    public String placeName;
    /**
     * Jobs from the last reloadAdapter call. openJob indexes this list by group position, so it
     * must match the adapter's groups.
     */
    public List<Job> jobs;
    public RelativeLayout firstFilterLayout;
    public RelativeLayout secondFilterLayout;
    public RelativeLayout thirdFilterLayout;
    public CustomTextView emptyMessageView;
    public ImageView expandButton;
    public SessionStore sessionStore;
    public PlanningRepository jobRepository;
    public String logTag = "JobListScreen";
    /**
     * Set from jobRepository.canChangeStatus for the place; when true, startScanning only shows a
     * toast.
     */
    public boolean placeLocked = false;
    /**
     * Debounce flag for openJob, cleared on a tap and set again two seconds later.
     */
    public boolean clickEnabled = true;

    public void setAllExpanded(boolean fb) {
        allExpanded = fb;
    }

    /**
     * Makes the message view visible, since showWarnings may have hidden it.
     */
    public void showMessage(String message) {
        emptyMessageView.setVisibility(View.VISIBLE);
        emptyMessageView.setText(message);
    }

    public boolean isAllExpanded() {
        return allExpanded;
    }

    /**
     * Toggles one stored filter (0 first, 1 second, 2 third, as wired in onClick) and re-renders,
     * which recounts and repaints the filter backgrounds.
     */
    public void setFilterIndex(int idx) {
        Utility.toggleFlag(idx);
        renderView();
    }

    /**
     * An empty list hides the message view; otherwise one message lists the active filters.
     */
    public void showWarnings(List<String> warnings) {
        if (!warnings.isEmpty()) {
            showMessage(Utility.buildSelectionMessage(warnings));
        } else {
            emptyMessageView.setVisibility(View.GONE);
        }
    }

    public void updateFilterBackgrounds() {
        // Stored selection is "first;second;third", "0" meaning the filter is off
        final String[] filters = SharedPreferencesUtility.getScanStateFilter(FlexApplication.getAppContext()).split(";");
        final List<String> labels = new ArrayList<>();
        // Example: "1;0;1" lights the first and third filters and lists the scanned and missing
        // labels, while "0;0;0" hides the message. The stored string must split into at least
        // three parts.
        if (filters[0].equals("0")) {
            firstFilterLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(), R.drawable.button_ripple));
        } else {
            firstFilterLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(), R.drawable.button_ripple_on));
            labels.add(getString(R.string.banner_title_scanned));
        }
        if (filters[1].equals("0")) {
            secondFilterLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(), R.drawable.button_ripple));
        } else {
            secondFilterLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(), R.drawable.button_ripple_on));
            labels.add(getString(R.string.banner_title_damaged));
        }
        if (filters[2].equals("0")) {
            thirdFilterLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(), R.drawable.button_ripple));
        } else {
            thirdFilterLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(), R.drawable.button_ripple_on));
            labels.add(getString(R.string.banner_title_missing));
        }
        showWarnings(labels);
    }

    /**
     * Fills the three counter views with the totals from computeCounts.
     */
    public void setCounters(int missingCount, int damagedCount, int scannedCount) {
        ((TextView)this.findViewById(R.id.missing_counter)).setText(String.valueOf(missingCount));
        ((TextView)this.findViewById(R.id.txt_damaged_items)).setText(String.valueOf(damagedCount));
        ((TextView)this.findViewById(R.id.scanned_counter)).setText(String.valueOf(scannedCount));
    }

    /**
     * Fetches the busy jobs again and replaces the adapter, which drops its expanded-group state;
     * expandFlaggedGroups and renderView restore expansion afterwards.
     */
    public final void reloadAdapter() {
        jobs = jobRepository.getBusyItems(placeId);
        listAdapter = new JobListScreenAdapter(this, jobs, sessionStore);
        jobListView.setAdapter(listAdapter);
        // The selection is applied after setAdapter, so it refers to the new adapter's groups.
        this.jobListView.setSelectedGroup(this.selectedGroupPosition);
        jobListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        jobListView.setGroupIndicator(null);
        jobListView.setFocusable(false);
        // The listener is attached again on every reload.
        this.jobListView.setOnItemLongClickListener(this);
    }

    /**
     * Runs only while FlexApplication reports started, and it clears that flag, so the restoration
     * happens once each time the flag is set.
     */
    public final void expandFlaggedGroups() {
        if (FlexApplication.isStarted()) {
            FlexApplication.setStarted(false);
            // Re-expand the groups that were open before the adapter was rebuilt
            final Map<Integer, Boolean> snapshot = ((JobListScreenAdapter)listAdapter).getExpandedStates();
            // reloadAdapter runs only after the snapshot is read, because it replaces the adapter
            // that holds the expanded states. The cast holds because reloadAdapter builds a
            // JobListScreenAdapter.
            reloadAdapter();
            final Iterator<Map.Entry<Integer, Boolean>> iterator = snapshot.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<Integer, Boolean> entry = iterator.next();
                if (Boolean.TRUE.equals(entry.getValue())) {
                    jobListView.expandGroup(entry.getKey());
                }
                // Every entry is removed from the returned map once handled, whether or not it was
                // expanded.
                iterator.remove();
            }
        }
    }

    /**
     * Raises the missing count to cover the gap up to the job's limit. Example: limit 10, missing
     * 3 and scanned 4 gives 10 >= 7, so 6 is returned; limit 5 with the same counts gives 5 < 7,
     * so 3 stays. The result is never below missingCount.
     */
    public final int computeAdjustedCount(int missingCount, int scannedCount, long jobId) {
        final int limit = Utility.getParsedLimit(
                jobId, LocationLevel.JOB,
                jobRepository.loadActivityDetails(jobId, LocationLevel.JOB, false));
        if (limit >= missingCount + scannedCount) {
            return limit - scannedCount;
        }
        return missingCount;
    }

    /**
     * Recomputes the three totals from the repository rather than from jobs, and leaves the
     * counters unchanged when the repository returns null. Example: one job with 2 unscanned, 1
     * sentinel and 3 scanned products and a limit of 4 gives missing 2 (since 4 < 5), damaged 1
     * and scanned 3.
     */
    public final void computeCounts() {
        final List<Job> groups = jobRepository.getBusyItems(placeId);
        if (groups == null) {
            return;
        }
        int totalMissing = 0;
        int totalDamaged = 0;
        int totalScanned = 0;
        for (int gi = 0; gi < groups.size(); ++gi) {
            final long jobId = groups.get(gi).getJobId();
            final List<ProductPlanningItem> children = groups.get(gi).getTasks();
            int missingCount = 0;
            int scannedCount = 0;
            // Counting runs over the list that sessionStore returns for these tasks, not over the
            // raw tasks.
            final List<ProductScanInfo> filteredChildren = sessionStore.getFilteredPlannings(children, true);
            for (final ProductScanInfo child : filteredChildren) {
                // Each filtered product counts once: unscanned means missing, a sentinel planning
                // id means damaged, otherwise scanned. Damaged counts are summed across jobs
                // without the limit adjustment.
                if (child.getScanCount() < 1) {
                    ++missingCount;
                } else if (Utility.isSentinelTimestamp(child.getProductInfo().getPlanningId())) {
                    ++totalDamaged;
                } else {
                    ++scannedCount;
                }
            }
            // Missing is adjusted per job before it is added, so each job's limit applies only to
            // that job's own counts.
            totalMissing += computeAdjustedCount(missingCount, scannedCount, jobId);
            totalScanned += scannedCount;
        }
        setCounters(totalMissing, totalDamaged, totalScanned);
    }

    public final void reenableClick() {
        clickEnabled = true;
    }

    /**
     * Opens the landing screen for the tapped group. The position and its expansion are stored
     * first so renderView can restore them on return. The extras JobId, jobName and placeId are
     * the ones JobLandingActivity reads, with jobName formed as place name, comma, job label, e.g.
     * "Depot, J1". Exceptions are logged and not rethrown.
     */
    public final void openJob(int longClickedGroupPosition) {
        try {
            if (clickEnabled) {
                // The flag is cleared before anything else, so a second tap during the launch is
                // ignored.
                clickEnabled = false;
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,
                        "JobListScreen job_button pressed");
                selectedGroupPosition = longClickedGroupPosition;
                this.groupExpanded = this.jobListView.isGroupExpanded(longClickedGroupPosition);
                final Intent intent = new Intent(this, JobLandingActivity.class);
                intent.putExtra("JobId", jobs.get(longClickedGroupPosition).getJobId());
                intent.putExtra("jobName", placeName + ", "
                        + jobs.get(longClickedGroupPosition).getLabel());
                intent.putExtra("placeId", placeId);
                startActivity(intent);
                // Blocks repeated taps for two seconds
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> reenableClick(), 2000L);
            }
        } catch (Exception e) {
            Log.e(logTag, Log.getStackTraceString(e));
        }
    }

    /**
     * Opens job scanning for this place. If the place is locked, or no job has getReadOnly() equal
     * to 0, it shows the update-info toast and stops instead.
     */
    public final void startScanning() {
        try {
            if (placeLocked) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.d_update_infodata), Toast.LENGTH_SHORT).show();
                return;
            }
            // Scanning needs at least one job with read-only 0
            int lockedCount = 0;
            if (this.jobs != null)
                for ( Job temporaryOrder : this.jobs) {
                    if (temporaryOrder.getReadOnly() == 0) {
                        ++lockedCount;
                    }
                }
            if (lockedCount == 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.d_update_infodata), Toast.LENGTH_SHORT).show();
                return;
            }
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,
                    "JobListScreen scan_button pressed");
            // A dedicated scanner gets DedicatedJobScanning and anything else gets JobScanning;
            // both receive the same extras.
            final Intent scanIntent = ScanMethodDetector.isDedicatedScanner()
                    ? new Intent(getApplicationContext(), DedicatedJobScanning.class)
                    : new Intent(getApplicationContext(), JobScanning.class);
            scanIntent.putExtra("placeId", placeId);
            scanIntent.putExtra("PlaceName", placeName);
            // Forwards the planning level this screen received, falling back to the TRIP code.
            scanIntent.putExtra("PLANNING_LEVEL", getIntent().getIntExtra("PLANNING_LEVEL", LocationLevel.TRIP.getCode()));
            startActivity(scanIntent);
        } catch (Exception e) {
            Log.e(logTag, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_button: {
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,
                        "JobListScreen back_button pressed");
                finish();
                break;
            }
            case R.id.job_expand_button: {
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,
                        "JobListScreen job_expand_button pressed");
                // Flips the expand-all flag, updates the button's look and refreshes the list so
                // the groups redraw.
                setAllExpanded(!isAllExpanded());
                ViewUtils.setToggleBackground(this.expandButton, isAllExpanded());
                ((BaseAdapter)jobListView.getAdapter()).notifyDataSetChanged();
                break;
            }
            case R.id.party_button: {
                // The button's tag holds its group position as an Integer.
                openJob((Integer)view.getTag());
                break;
            }
            case R.id.second_filter_layout: {
                setFilterIndex(1);
                break;
            }
            case R.id.first_filter_layout: {
                setFilterIndex(0);
                break;
            }
            case R.id.back_button_mid: {
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,
                        "JobListScreen back_button_mid pressed");
                finish();
                break;
            }
            case R.id.img_home_logo: {
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,
                        "JobListScreen home_logo pressed");
                startHomeActivity();
                break;
            }
            case R.id.third_filter_layout: {
                setFilterIndex(2);
                break;
            }
            case R.id.scan_button: {
                startScanning();
                break;
            }
            default: {
                // Unknown ids are only logged.
                Log.e(logTag, "clicked on something we don't handle: " + view.getId());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any findViewById call below.
        setContentView(R.layout.job_list_screen);
        // Place id and name come from the caller's extras; placeId is 0 when absent.
        placeId = getIntent().getLongExtra("placeId", 0L);
        placeName = getIntent().getStringExtra("PlaceName");
        final Button bottomButton = findViewById(R.id.back_button);
        final Button scanButton = findViewById(R.id.scan_button);
        final Button backButton = findViewById(R.id.back_button_mid);
        final ImageView homeButton = findViewById(R.id.img_home_logo);
        final TextView locationLabel = findViewById(R.id.text_location);
        ViewUtils.setLeftOf(locationLabel, R.id.job_expand_button);
        // Clicks go to the outer filter layouts, whose ids onClick handles, while backgrounds are
        // painted on the inner background views kept in the fields.
        secondFilterLayout = findViewById(R.id.second_filter_background);
        ((LinearLayout)this.findViewById(R.id.second_filter_layout)).setOnClickListener(this);
        this.firstFilterLayout = findViewById(R.id.first_filter_background);
        ((LinearLayout)this.findViewById(R.id.first_filter_layout)).setOnClickListener(this);
        this.thirdFilterLayout = findViewById(R.id.third_filter_background);
        ((LinearLayout)this.findViewById(R.id.third_filter_layout)).setOnClickListener(this);
        emptyMessageView = findViewById(R.id.txt_empty_message);
        this.jobListView = findViewById(R.id.job_list);
        jobListView.setSelector(R.color.color_transparent);
        this.reloadAdapter();
        locationLabel.setText(placeName);
        locationLabel.setMarqueeRepeatLimit(-1);
        locationLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        locationLabel.setHorizontalFadingEdgeEnabled(true);
        locationLabel.setHorizontallyScrolling(true);
        locationLabel.setSingleLine(true);
        locationLabel.setSelected(true);
        expandButton = findViewById(R.id.job_expand_button);
        scanButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        compositeDisposable.add(ViewClickUtility.setClickListener((View)homeButton, this));
        expandButton.setOnClickListener(this);
        // Consulted by startScanning each time the scan button is pressed.
        placeLocked = jobRepository.canChangeStatus(LocationLevel.PLACE, placeId);
        // Flag "205": "1" offers scanning, "0" only the middle back button
        String[] statusFlags = PlanningConfig.getInstance().getPlanningValues("205", placeId, LocationLevel.PLACE);
        // Any value other than "0" or "1" leaves the buttons as the layout defines them.
        if (statusFlags[0].equals("0")) {
            scanButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
            bottomButton.setVisibility(View.INVISIBLE);
        } else if (statusFlags[0].equals("1")) {
            scanButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
            bottomButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeletePlanning() {
        PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    @Override
    public void onGoToPlanningOverview() {
        PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
    }

    /**
     * Deeper levels get the popup only when it is allowed; otherwise the popup is forced.
     */
    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean deeperLevel) {
        if (deeperLevel) {
            PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
        } else {
            PlanningNotificationUtility.showForcedPopup(this);
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 13);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows carry their model in the item_id tag: a Job for a group row and a
        // ProductPlanningItem for a child row.
        Object item = view.getTag(R.id.item_id);
        if (item == null) {
            Log.e(this.logTag, "Obj on itemLongClick is null");
        } else {
            final Intent detailIntent = new Intent(this, PlanningItemDetailActivity.class);
            if (item instanceof Job) {
                Job group = (Job) item;
                detailIntent.putExtra("JobId", Long.valueOf(group.getJobId()));
                // The flat list position is converted to a group index before it is remembered.
                selectedGroupPosition = ExpandableListView.getPackedPositionGroup(jobListView.getExpandableListPosition(position));
                groupExpanded = jobListView.isGroupExpanded(selectedGroupPosition);
            }
            if (item instanceof ProductPlanningItem) {
                ProductPlanningItem child = (ProductPlanningItem) item;
                detailIntent.putExtra("prodId", Long.valueOf(child.getItemId()));
                selectedGroupPosition = child.getQuantity();
                groupExpanded = true;
            }
            startActivity(detailIntent);
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onPlaceStartConfirmationFailed() {
        PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt before rendering, so changes made on other screens show up.
        reloadAdapter();
        renderView();
    }

    @Override
    public void onUpdatePlanning() {
        this.reloadAdapter();
        this.renderView();
        super.onUpdatePlanning();
    }

    @Override
    public void renderView() {
        super.renderView();
        updateUi();
        // Expansion from the snapshot is restored before the remembered group is scrolled to and
        // selected.
        expandFlaggedGroups();
        jobListView.smoothScrollToPosition(selectedGroupPosition);
        jobListView.setSelectedGroup(selectedGroupPosition);
        // Re-expands the group that was opened or long-pressed last, if it was expanded at that
        // time.
        if (groupExpanded) {
            jobListView.expandGroup(selectedGroupPosition);
        }
    }

    @Override
    public void updateUi() {
        ((TextView)this.findViewById(R.id.banner_top_text)).setText(getText(R.string.location_jobs));
        Button bottomButton = findViewById(R.id.back_button);
        bottomButton.setText(getText(R.string.button_back));
        setButtonColor(bottomButton);
        Button scanButton = findViewById(R.id.scan_button);
        scanButton.setText(getText(R.string.button_scan_orders));
        setButtonColor(scanButton);
        setTopBarColor(findViewById(R.id.top_bar));
        setTextColor(findViewById(R.id.banner_top_text));
        Button backButton = findViewById(R.id.back_button_mid);
        backButton.setText(getText(R.string.button_back));
        setButtonColor(backButton);
        layerView(findViewById(R.id.missing_filter_badge), R.drawable.circle_red_small);
        layerView(findViewById(R.id.sem_filter_badge), R.drawable.circle_orange_small);
        layerView(findViewById(R.id.first_filter_badge), R.drawable.circle_green_small);
        // The adapter is notified only once both the list and the adapter are set.
        if (jobListView != null && listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        // Counts are recomputed before the filter backgrounds and the message are repainted.
        computeCounts();
        updateFilterBackgrounds();
    }
}
