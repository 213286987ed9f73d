/*
 * Shows one job's landing screen: a grid of feature entries built from the job's planning state,
 * with back navigation and signature checks driven by the job-level planning values under key
 * "201". onCreate reads JobId, placeId and jobName from the intent, creates planningInfo, and
 * loads statusFlags and the third-party share data. renderView runs on resume and on configuration
 * changes, refreshing the UI and rebuilding the grid. Popups started here report back through
 * onActivityResult, where request 796 leads to signature capture and 1253 to a document scan.
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.enums.LocationLevel;
import app.enums.ScreenSection;
import app.model.SlotEntry;
import app.model.TextRequest;

import app.planning.ValidationChecker;

import app.planning.PlanningConfig;
import app.planning.PlanningEntryManager;

import app.util.ViewClickUtility;
import app.util.Utility;

import app.planning.scanning.PlanningLandingActivity;

import planning.PlanningTimestamps;
import planning.adapters.JobLandingGridAdapter;

import database.AppDatabaseHelper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

public final class JobLandingActivity extends PlanningLandingActivity {
    /**
     * Job planning values for key "201". Index 1 decides whether leaving is blocked, and index 2
     * decides which signature popup is shown.
     */
    public String[] statusFlags;
    /**
     * Job taken from the "JobId" extra, 0 when absent; it is passed to the grid adapter, the
     * validator, the planning dialog and the document scan.
     */
    public long jobId;
    public ValidationChecker jobValidator;

    @Override
    public String getScreenTag() {
        return "JobLandingActivity";
    }

    /**
     * Rebuilds the grid from scratch: the feature list is replaced, filled from the job's feature
     * slots and status flags, and given a single "no entry" text item when nothing was added, so
     * the adapter never gets an empty list.
     */
    private void populateGrid() {
        final List<SlotEntry> flexCombos = flexApplication.getFeatureSlots(planningInfo);
        features = new ArrayList<>();
        buildFeatureList(flexCombos, planningInfo, statusFlags);
        if (features.isEmpty()) {
            features.add(new TextRequest(ScreenSection.PRODUCTS, getResources().getText(R.string.no_entry_text)));
        }
        final GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new JobLandingGridAdapter(this, features, jobId));
        // Item taps are routed back to this activity.
        grid.setOnItemClickListener(this);
    }

    @Override
    public boolean handleBackOrHome(boolean homeFlag) {
        // Statuses 2 and 3 block leaving until the job has a planning status
        final List<String> blockingFlags = new ArrayList<>();
        blockingFlags.add("2");
        blockingFlags.add("3");
        // Example: statusFlags[1] "1" returns true at once, while "2" or "3" falls through to the
        // planning-status check.
        if (!blockingFlags.contains(statusFlags[1])) {
            return true;
        }
        if (PlanningEntryManager.getInstance().hasPlanningStatus(LocationLevel.JOB, jobId)) {
            return true;
        }
        // The job has no planning status yet, so the popup is shown and false tells the caller not
        // to leave.
        showPopup(homeFlag);
        return false;
    }

    @Override
    public void addExtraIntentData(Intent popupIntent) {
    }

    /**
     * Returns true when no signature popup is needed and false after one has been started. Flags
     * are reloaded first because the job's values may have changed since onCreate. A popup appears
     * only when validation of the entries fails and no signature is stored for the job.
     */
    @Override
    public boolean isSignatureRequired() {
        statusFlags = PlanningConfig.getInstance().getPlanningValues("201", jobId,
                LocationLevel.JOB);
        if (!jobValidator.validateEntriesAgainst(statusFlags, jobId, planningInfo) && !AppDatabaseHelper
                .getInstance(getApplicationContext()).hasSignature(jobId)) {
            Intent signIntent;
            // Values "2" and "5" at index 2 select the stricter popup, which refuses an empty
            // comment and is started with request 797. Any other value uses request 796, whose OK
            // result opens signature capture.
            if (statusFlags[2].equals("2") || statusFlags[2].equals("5")) {
                signIntent = new Intent(this, Popup.class);
                signIntent.putExtra("POPUP_TITLE", getResources().getString(R.string.d_missing_job_signature));
                signIntent.putExtra("POPUP_TEXT", getResources().getString(R.string.d_force_job_signature));
                signIntent.putExtra("NO_EMPTY_COMMENT", 1);
                signIntent.putExtra("POPUP_TYPE",
                        Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
                startActivityForResult(signIntent, 797);
            } else {
                signIntent = new Intent(this, Popup.class);
                signIntent.putExtra("POPUP_TITLE", getResources().getString(R.string.d_missing_job_signature));
                signIntent.putExtra("POPUP_TEXT", getResources().getString(R.string.d_job_signature));
                signIntent.putExtra("POPUP_TYPE",
                        Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
                startActivityForResult(signIntent, 796);
            }
            return false;
        }
        return true;
    }

    @Override
    public String getDocScannerKey() {
        // The same key is written in onActivityResult when a document type is chosen, so the last
        // choice is stored for this level.
        return "docTYpeSelectionIndexJobLevel";
    }

    @Override
    public void onBackPressed() {
        // Leaves only when handleBackOrHome allows it; otherwise the activity stays open.
        if (handleBackOrHome(false)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-renders so the grid is rebuilt for the new configuration.
        renderView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any findViewById call below.
        setContentView(R.layout.grid_screen);
        placeName = getIntent().getStringExtra("jobName");
        jobId = getIntent().getLongExtra("JobId", 0L);
        placeId = getIntent().getLongExtra("placeId", 0L);
        // planningInfo must exist before renderView builds the grid from it.
        planningInfo = PlanningTimestamps.createState(getApplicationContext(), jobId, LocationLevel.JOB);
        final TextView locationLabel = findViewById(R.id.text_location);
        locationLabel.setText(placeName);
        locationLabel.setSelected(true);
        locationLabel.setHorizontalFadingEdgeEnabled(true);
        // A limit of -1 repeats the marquee indefinitely; together with setSelected(true), this
        // lets a long job name scroll.
        locationLabel.setMarqueeRepeatLimit(-1);
        locationLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        locationLabel.setSingleLine(true);
        topBar = findViewById(R.id.top_bar);
        bottomButton = findViewById(R.id.back_button);
        bottomButton.setOnClickListener(this);
        compositeDisposable.add(ViewClickUtility.setClickListener(findViewById(R.id.home_logo), this));
        // Loaded here so handleBackOrHome has flags before any update callback has run.
        statusFlags = PlanningConfig.getInstance().getPlanningValues("201", jobId,
                LocationLevel.JOB);
        shareData = PlanningConfig.getInstance().getConfigurationArray("thirdParty", jobId,
                LocationLevel.JOB);
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 12);
    }

    /**
     * Requests 794 and 795 come from elsewhere in the base flow and lead to finish and home.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 794) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 795) {
            if (resultCode == RESULT_OK) {
                startHomeActivity();
            }
        } else if (requestCode == 796) {
            if (resultCode == RESULT_OK) {
                openSignatureCapture();
            }
        } else if (requestCode == 1253) {
            // Only a non-cancelled result that carries a PopupValue is used; that value is the
            // chosen document type index.
            if (resultCode != RESULT_CANCELED && intent != null && intent.getStringExtra("PopupValue") != null) {
                final int docType = Integer.parseInt(intent.getStringExtra("PopupValue"));
                // The choice is stored under the doc scanner key before the scan starts. The scan
                // label joins the place name and the scanner code with a comma.
                SharedPreferencesWrapper.getInstance(getApplicationContext()).writeLong("docTYpeSelectionIndexJobLevel", docType);
                startDocumentScan(docType, jobId, LocationLevel.JOB, "docTYpeSelectionIndexJobLevel", placeName + ", " + docScannerCode);
            }
        } else if (requestCode == 1254 && resultCode == RESULT_OK) {
            // An OK result from request 1254 re-enables clicks.
            clickEnabled = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        renderView();
    }

    @Override
    public void onUpdatePlanning() {
        // Flags are refreshed before the grid is rebuilt, because buildFeatureList receives them.
        statusFlags = PlanningConfig.getInstance().getPlanningValues("201", jobId,
                LocationLevel.JOB);
        populateGrid();
        super.onUpdatePlanning();
    }

    @Override
    public void onUpdatePlanningOverview() {
        statusFlags = PlanningConfig.getInstance().getPlanningValues("201", jobId,
                LocationLevel.JOB);
        // Passes 0 as the product id, since this screen has no product, together with the job id.
        navigationHelper.showPlanningDialog(this, 0L, jobId);
    }

    @Override
    public void renderView() {
        // Base rendering and updateUi run before the grid is rebuilt.
        super.renderView();
        updateUi();
        populateGrid();
    }
}
