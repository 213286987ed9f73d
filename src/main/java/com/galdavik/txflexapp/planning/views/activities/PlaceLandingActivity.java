/*
 * Shows one place's landing screen: a marquee header with the place name and a grid of the
 * features available for that place. onCreate reads the place id and name from the intent, and
 * onResume and planning updates rebuild the grid. Feature loading reads planningInfo, which
 * onResume rebuilds before each rebuild. Leaving the screen is gated twice: handleBackOrHome
 * checks the first place document-type value, and isSignatureRequired compares expected and
 * scanned product counts before showing a signature popup. popup results come back through
 * onActivityResult.
 */
package com.galdavik.txflexapp.planning.views.activities;

import planning.adapters.PlaceLandingGridAdapter;
import app.planning.PlanningConfig;
import app.planning.PlanningEntryManager;
import app.model.enums.ReportItemType;
import app.context.FlexApplication;
import app.control.SessionStore;
import app.control.WhatHappensScheduler;
import database.AppDatabaseHelper;
import app.planning.Job;
import app.planning.Place;
import app.planning.PlanItem;
import app.planning.PlanningItemBase;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;
import app.enums.LocationLevel;
import app.enums.ScreenSection;
import app.enums.StopStatus;
import app.planning.scanning.PlanningLandingActivity;
import app.model.SlotEntry;
import app.model.TextRequest;
import planning.PlanningTimestamps;
import app.util.ToastUtility;
import app.util.Utility;
import app.util.ViewClickUtility;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

public final class PlaceLandingActivity extends PlanningLandingActivity {
    public GridView featureGrid;
    public WhatHappensScheduler planningStateTracker;

    public SessionStore sessionStore;

    /**
     * Holds the "201" planning values for this place; index 0 gates back/home and index 2 selects
     * the signature rules, so it is re-read on every planning update.
     */
    public String[] placeDocumentTypes;

    @Override
    public String getScreenTag() {
        return "PlaceLandingActivity";
    }

    @Override
    public void onUpdatePlanning() {
        // The values are refreshed before setupGridView because buildFeatureList receives them.
        placeDocumentTypes = PlanningConfig.getInstance().getPlanningValues("201", placeId, LocationLevel.PLACE);
        setupGridView();
        super.onUpdatePlanning();
    }

    @Override
    public void onUpdatePlanningOverview() {
        placeDocumentTypes = PlanningConfig.getInstance().getPlanningValues("201", placeId, LocationLevel.PLACE);
        super.onUpdatePlanningOverview();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("PlaceLandingActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_landing);
        TextView locationNameField = (TextView) findViewById(R.id.principal_location_name_textview);
        // A missing extra gives place id 0, which every later lookup then uses.
        placeId = getIntent().getLongExtra("placeId", 0);
        placeName = getIntent().getStringExtra("PlaceName");
        locationNameField.setText(placeName);
        locationNameField.setHorizontalFadingEdgeEnabled(true);
        // A repeat limit of -1 lets the marquee scroll without end; it only runs while the view is
        // selected, hence setSelected(true).
        locationNameField.setMarqueeRepeatLimit(-1);
        locationNameField.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        locationNameField.setHorizontallyScrolling(true);
        locationNameField.setSingleLine(true);
        locationNameField.setSelected(true);
        topBar = findViewById(R.id.place_landing_top_layout);
        bottomButton = (Button) findViewById(R.id.back_button);
        bottomButton.setOnClickListener(this);
        compositeDisposable.add(ViewClickUtility.setClickListener(findViewById(R.id.home_logo), this));
        // Loaded here so isSignatureRequired and handleBackOrHome have values before the first
        // planning update arrives.
        placeDocumentTypes = PlanningConfig.getInstance().getPlanningValues("201", placeId, LocationLevel.PLACE);
        shareData = PlanningConfig.getInstance().getConfigurationArray("thirdParty", placeId, LocationLevel.PLACE);
    }

    /**
     * Rebuilds features from scratch, so repeated calls never pile up entries. When no supported
     * feature is found, exactly one text entry is added: PRODUCTS with the no-product text if the
     * place is missing or has no jobs, otherwise JOBS with the preload text.
     */
    public final void loadFeatures() {
        List<SlotEntry> featureSlots = flexApplication.getFeatureSlots(planningInfo);
        features = new ArrayList();
        buildFeatureList(featureSlots, planningInfo, placeDocumentTypes);
        if (features.isEmpty()) {
            LogUtility.log("PlaceLandingActivity", LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "Place landing module: no supported features for place '" + planningInfo.getId() + "'");
            Place place = planningDataStore.getPlanningById(placeId);
            if (place == null || place.getJobs() == null || place.getJobs().isEmpty()) {
                features.add(new TextRequest(ScreenSection.PRODUCTS, getResources().getText(R.string.NoProduct)));
            } else {
                features.add(new TextRequest(ScreenSection.JOBS, getResources().getText(R.string.popupPreloadMessage)));
            }
        }
    }

    @Override
    public void renderView() {
        super.renderView();
        updateUi();
    }

    /**
     * Reads planningInfo through loadFeatures, so it must run after planningInfo is set. Each call
     * attaches a fresh adapter over the current features list.
     */
    public final void setupGridView() {
        loadFeatures();
        // renderView runs before featureGrid is looked up. On the first pass featureGrid is still
        // null, so updateUi skips the adapter refresh.
        renderView();
        featureGrid = (GridView) findViewById(R.id.landing_place_module_grid_view);
        featureGrid.setAdapter(new PlaceLandingGridAdapter(this, features, placeId));
        featureGrid.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        Log.d("PlaceLandingActivity", "onResume");
        super.onResume();
        planningStateTracker.startAlarm(FlexApplication.getAppContext());
        // planningInfo is rebuilt before the grid because loadFeatures passes it to
        // getFeatureSlots and buildFeatureList.
        planningInfo = PlanningTimestamps.createState(getApplicationContext(), placeId, LocationLevel.PLACE);
        setupGridView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlanningItemBase planning = planningDataStore.findPlanningById(placeId);
        boolean planningEnabled = Utility.isPlanningEnabled();
        // Because && binds tighter than ||, the click is refused only when the status is one of
        // the two temporary-started states and planning is not enabled; any other status, or
        // enabled planning, passes the click to the parent.
        if (planning.getExternalStatus() != StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED &&
                planning.getExternalStatus() != StopStatus.FLEX_TEMPORARY_STARTED_PAUSED || planningEnabled) {
            super.onItemClick(parent, view, position, id);
            return;
        }
        ToastUtility.showToastText(this, getString(R.string.manual_start_disabled_for_other_operations));
    }

    /**
     * Adds up the products of every job, and a job with a null or empty list adds 0. A null or
     * empty job list gives 0. Example: jobs holding 3, 0 and 2 products give 5.
     */
    public final int countJobItems(List<Job> jobItems) {
        int itemCount = 0;

        if (jobItems != null && !jobItems.isEmpty()) {
            for (Job job : jobItems) {
                List<ProductPlanningItem> elements = planningDataStore.getItemsByTrip(job.getJobId());
                itemCount += hasItems(elements) ? elements.size() : 0;
            }
        }

        return itemCount;
    }

    public final boolean hasItems(List<ProductPlanningItem> products) {
        return products != null && !products.isEmpty();
    }

    /**
     * Returns true at the first product that has a zero scan count and whose PlanItem, built from
     * planningInfo and typed PRODUCT, gets a computed ANOMALY duration of exactly 0. If no product
     * matches, it returns false.
     */
    public final boolean hasUnresolvedAnomaly(List<ProductPlanningItem> products) {
        List<ProductScanInfo> infos = sessionStore.getFilteredPlannings(products, true);

        for (ProductScanInfo info : infos) {
            if (info.getScanCount() == 0) {
                PlanItem anomalyPlanning = new PlanItem(planningInfo);
                anomalyPlanning.setId(info.getProductInfo().getPlanningId());
                anomalyPlanning.setType(LocationLevel.PRODUCT);

                if (0 == landingConfig.computeDuration(anomalyPlanning, ReportItemType.ANOMALY)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Example: count 4 with 3 scanned is true at once, and the anomaly check is skipped; count 3
     * with 3 scanned falls through to hasUnresolvedAnomaly.
     */
    public final boolean isBelowExpected(List<ProductPlanningItem> places, int count, int productScanned) {
        return count > productScanned || hasUnresolvedAnomaly(places);
    }

    /**
     * Walks the jobs in order and stops at the first pending one. A job is pending when its parsed
     * limit exceeds its product count. If its count reaches the limit and is above zero, the
     * anomaly check decides instead. Example: limit 2 with 1 product is pending, and the loop
     * breaks.
     */
    public final boolean hasPendingJobs(List<Job> jobItems) {
        boolean hasPending = false;

        if (jobItems != null && !jobItems.isEmpty()) {
            for (Job eachJobItem : jobItems) {
                PlanningItemBase newJobItem = planningDataStore.loadActivityDetails(eachJobItem.getJobId(), LocationLevel.JOB, false);
                int countOfProducts = Utility.getParsedLimit(eachJobItem.getJobId(), LocationLevel.JOB, newJobItem);
                List<ProductPlanningItem> productItems = planningDataStore.getItemsByTrip(eachJobItem.getJobId());
                int productsScanned = hasItems(productItems) ? productItems.size() : 0;

                if (countOfProducts > productsScanned) {
                    hasPending = true;
                } else {
                    if (productsScanned > 0) {
                        hasPending = hasUnresolvedAnomaly(productItems);
                    }
                }

                if (hasPending) {
                    break;
                }
            }
        }

        return hasPending;
    }

    /**
     * Returns false, after showing a popup, when a signature is needed and none is stored for the
     * place. It returns true otherwise, and always when document-type index 2 is "0" or "3".
     */
    @Override
    public boolean isSignatureRequired() {
        boolean signatureRequired;
        placeDocumentTypes = PlanningConfig.getInstance().getPlanningValues("201", placeId, LocationLevel.PLACE);
        if ((!placeDocumentTypes[2].equals("0") && !placeDocumentTypes[2].equals("3"))) {
            PlanningItemBase place = planningDataStore.loadActivityDetails(placeId, LocationLevel.PLACE, false);
            int placeCount = Utility.getParsedLimit(placeId, LocationLevel.PLACE, place);
            List<ProductPlanningItem> directProductItems = planningDataStore.getItemsByTrip(placeId);
            int directProductCount = hasItems(directProductItems) ? directProductItems.size() : 0;

            List<Job> jobItems = planningDataStore.getBusyItems(placeId);

            // Direct products decide alone. Example: limit 5 with 3 direct products needs a
            // signature; limit 3 with 3 products needs one only if hasUnresolvedAnomaly finds a
            // match.
            if (directProductCount > 0) {
                signatureRequired = isBelowExpected(directProductItems, placeCount, directProductCount);
            } else if (placeCount <= directProductCount || (jobItems != null && !jobItems.isEmpty())) {
                int jobProductCount = countJobItems(jobItems);
                if (jobItems == null || jobItems.isEmpty() || placeCount <= jobProductCount) {
                    signatureRequired = hasPendingJobs(jobItems);
                } else {
                    signatureRequired = true;
                }
            } else {
                signatureRequired = true;
            }
            // A signature already stored in the database clears the requirement, whatever the
            // counts say.
            signatureRequired = !AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).hasSignature(placeId) && signatureRequired;

            if (signatureRequired) {
                showEmptyPopup();
                return false;
            }
        }

        return true;
    }

    public final void showEmptyPopup() {
        // Values "2" and "5" get the document-text popup with NO_EMPTY_COMMENT under request 797.
        // Every other value gets the plain popup under 796, whose OK result opens signature
        // capture.
        if (placeDocumentTypes[2].equals("2") || placeDocumentTypes[2].equals("5")) {
            Intent i = new Intent(this, Popup.class);
            i.putExtra("POPUP_TITLE", getResources().getString(R.string.no_signature));
            i.putExtra("POPUP_TEXT", getResources().getString(R.string.no_signature_doc_text));
            i.putExtra("NO_EMPTY_COMMENT", 1);
            i.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
            startActivityForResult(i, 797);
            return;
        }
        Intent i2 = new Intent(this, Popup.class);
        i2.putExtra("POPUP_TITLE", getResources().getString(R.string.no_signature));
        i2.putExtra("POPUP_TEXT", getResources().getString(R.string.no_signature_text));
        i2.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
        startActivityForResult(i2, 796);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 794 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 795 && resultCode == RESULT_OK) {
            startHomeActivity();
        } else if (requestCode == 796 && resultCode == RESULT_OK) {
            openSignatureCapture();
        } else if (requestCode != 1253) {
            if (requestCode == 1254) {
                if (resultCode == RESULT_OK) {
                    clickEnabled = true;
                }
            }
        } else if (resultCode != RESULT_CANCELED && data != null && data.getStringExtra("PopupValue") != null) {
            int iPopupIndex = Integer.parseInt(data.getStringExtra("PopupValue"));
            SharedPreferencesWrapper.getInstance(getApplicationContext()).putInt("docTYpeSelectionIndexPlaceLevel", iPopupIndex);
            startDocumentScan(iPopupIndex, placeId, LocationLevel.PLACE, "docTYpeSelectionIndexPlaceLevel", placeName + ", " + docScannerCode);
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 21);
    }

    @Override
    public String getDocScannerKey() {
        return "docTYpeSelectionIndexPlaceLevel";
    }

    @Override
    public void onBackPressed() {
        if (this.handleBackOrHome(false)) {
            super.onBackPressed();
        }
    }

    /**
     * When document-type index 0 is "2" or "3", leaving is allowed only once the place has a
     * planning status. Otherwise a popup is shown and false stops the back or home action.
     */
    @Override
    public boolean handleBackOrHome(boolean isHome) {
        List<String> docTypes = new ArrayList();
        docTypes.add("2");
        docTypes.add("3");

        if (docTypes.contains(placeDocumentTypes[0])) {
            if (PlanningEntryManager.getInstance().hasPlanningStatus(LocationLevel.PLACE, placeId)) {
                return true;
            }
            this.showPopup(isHome);
            return false;
        }
        return true;
    }

    @Override
    public void addExtraIntentData(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void updateUi() {
        super.updateUi();
        // Null until setupGridView first runs, so an early updateUi only refreshes the parent.
        if (featureGrid != null) {
            ((BaseAdapter) featureGrid.getAdapter()).notifyDataSetChanged();
            featureGrid.invalidateViews();
        }
    }
}
