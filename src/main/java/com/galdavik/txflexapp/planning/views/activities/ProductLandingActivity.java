/*
 * Shows the planning grid for one product, opened from ProductListScreen with the product id,
 * place id and a combined "place, product" name as intent extras. onCreate reads those extras,
 * builds the PRODUCT-level planning state and wires the marquee title, the back button and the
 * home logo. renderView runs on every resume and configuration change, refreshes the inherited UI
 * and then rebuilds the grid from the feature slots of that state. Activity results with request
 * code 1253 save the chosen document-type index and start a document scan. Results with code 1254
 * re-enable clicks.
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.enums.LocationLevel;
import app.model.SlotEntry;
import app.planning.PlanningConfig;
import app.planning.scanning.PlanningLandingActivity;
import app.util.Utility;
import app.util.ViewClickUtility;

import planning.PlanningTimestamps;

import adapters.ProductLandingGridAdapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Product level landing activity displaying the planning grid for a
 * single product or item.
 */
public final class ProductLandingActivity extends PlanningLandingActivity {

    /**
     * Product whose grid is shown, read from the "prodId" extra and 0 when that extra is missing;
     * it also keys the planning state, the third-party configuration, the grid adapter, document
     * scans and the planning dialog.
     */
    public long productId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.planning_landing_product);

        placeName    = getIntent().getStringExtra("productName");
        productId    = getIntent().getLongExtra("prodId", 0L);
        placeId      = getIntent().getLongExtra("placeId", 0L);
        lastUpdateTime    = getIntent().getLongExtra("JobId", LocationLevel.TRIP.getCode());
        // loadProductGrid reads its feature slots from this state, so it has to be set here,
        // before onResume calls renderView.
        planningInfo = PlanningTimestamps.createState(
                getApplicationContext(),
                productId,
                LocationLevel.PRODUCT);

        TextView titleView = findViewById(R.id.pro_name);
        titleView.setText(placeName);
        // A marquee only scrolls while its view is selected; with a repeat limit of -1 and a
        // single line, a long "place, product" title keeps scrolling instead of being cut off.
        titleView.setSelected(true);

        titleView.setHorizontalFadingEdgeEnabled(true);
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setSingleLine(true);

        topBar = findViewById(R.id.pro_top_bar_layout);
        bottomButton = findViewById(R.id.back_button);
        bottomButton.setOnClickListener(this);
        io.reactivex.disposables.Disposable homeDisposable = ViewClickUtility.setClickListener(findViewById(R.id.home_logo), this);
        compositeDisposable.add(homeDisposable);

        // Third-party configuration for this product at PRODUCT level, stored in the inherited
        // shareData field.
        this.shareData = PlanningConfig.getInstance()
                .getConfigurationArray("thirdParty",
                        productId,
                        LocationLevel.PRODUCT);
    }

    @Override
    public String getScreenTag() {
        return "ProductLandingActivity";
    }

    @Override
    public String getDocScannerKey() {
        // onActivityResult writes the chosen document-type index under this same preference key.
        return "docTYpeSelectionIndexProductLevel";
    }

    /**
     * Creates the grid, where buttons/tiles corresponding
     * to planning slots are displayed
     */
    public final void loadProductGrid(){
        List<SlotEntry> slots = flexApplication.getFeatureSlots(planningInfo);
        // features is reset to an empty list before buildFeatureList runs, so tiles from an
        // earlier build are not kept in it.
        features = new ArrayList<>();
        buildFeatureList(slots,
                planningInfo,
                null);

        GridView gridView = findViewById(R.id.gridview);
        // A new adapter is made on every rebuild, and item clicks are routed to this activity.
        gridView.setAdapter(new ProductLandingGridAdapter(this, features, productId));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void addExtraIntentData(Intent intent){

    }

    @Override
    public boolean isSignatureRequired(){
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1253 carries the document-type popup result; a cancel returns early, so nothing
        // is stored and no scan starts.
        if (requestCode == 1253) {
            if (resultCode == RESULT_CANCELED) {
                return;
            }
            if (data != null){
                if(data.getStringExtra("PopupValue") != null){
                    String selectedLabel = data.getStringExtra("PopupValue");
                    // PopupValue must be a decimal integer string, or Integer.parseInt throws
                    // NumberFormatException; for example "2" stores 2 and passes 2 to
                    // startDocumentScan.
                    int selectedIndex    = Integer.parseInt(selectedLabel);
                    SharedPreferencesWrapper.getInstance(getApplicationContext())
                    .writeLong("docTYpeSelectionIndexProductLevel", selectedIndex);
                    // For a title "Depot, Bolts" and a docScannerCode "A4", the label is "Depot,
                    // Bolts, A4".
                    String contextLabel = placeName+", "+docScannerCode;
                    startDocumentScan(selectedIndex,
                            productId,
                            LocationLevel.PRODUCT,
                            "docTYpeSelectionIndexProductLevel",
                            contextLabel);
                }
            }
        }
        else if(requestCode == 1254) {
            if (resultCode == Activity.RESULT_OK) {
                // Request 1254 re-enables clicks only on RESULT_OK; any other result leaves
                // clickEnabled as it was.
                clickEnabled = true;
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The grid is rebuilt after a configuration change, not only on resume.
        renderView();
    }

    @Override
    public boolean handleBackOrHome(boolean backPress) {
        // Returns true whether back or home was pressed.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        renderView();
    }

    @Override
    public void onUpdatePlanning() {
        // The grid is rebuilt before the superclass handles the update.
        loadProductGrid();
        super.onUpdatePlanning();
    }

    @Override
    public void onUpdatePlanningOverview(){
        // The product id goes in the first argument and 0 in the second; ProductListScreen passes
        // 0 and the job id instead.
        navigationHelper.showPlanningDialog(
                this,
                productId,
                0L);
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 24);
    }

    @Override
    public void renderView() {
        super.renderView();
        updateUi();
        loadProductGrid();
    }
}
