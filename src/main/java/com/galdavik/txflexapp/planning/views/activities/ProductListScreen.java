/*
 * Lists the products planned for a job, or for a place when jobId is 0, and lets the user open a
 * product's landing screen, start product scanning or open an item's detail screen. renderView
 * runs on each resume and after each status-button toggle. It refreshes colours and status
 * backgrounds, then calls refreshList, which loads the items and filters them through
 * planningCalculator and Utility.filterByType. refreshList then reorders the products to match the
 * filtered infos, recomputes the three counters and the empty state, and installs a new adapter. A
 * shared-preference filter string holds three ";"-separated flags, one per status button; both
 * updateStatusBackgrounds and updateEmptyState read it.
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.context.FlexApplication;
import app.enums.LocationLevel;
import app.planning.ActivityDialogHandler;
import app.planning.PlanningRepository;
import app.planning.PlanningConfig;
import app.control.SessionStore;
import app.planning.PlanningItemBase;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;
import app.planning.PlanningNotificationUtility;
import app.scanner.ScanMethodDetector;
import app.util.SharedPreferencesUtility;
import app.util.Utility;
import app.util.ViewClickUtility;
import app.util.ViewUtils;

import planning.adapters.ProductListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.List;

public final class ProductListScreen extends BaseActivity implements AdapterView.OnItemLongClickListener {
	public Button   backButton;
	public Button   backButtonSecondary;
	public Button   scanButton;
	public ListView listView                   = null;
	public ProductListAdapter adapter            = null;
	/**
	 * Position of the last product opened or long-clicked; refreshList and renderView use it to
	 * restore the selection and scroll back to it.
	 */
	public int                selectedPosition = 0;
	public long      placeId;
	public long      jobId;
	public String    placeName;
	/**
	 * Toggled by the expand button and read through isExpanded; after each toggle the adapter is
	 * told to redraw its rows.
	 */
	public boolean   expanded;
    public List<ProductPlanningItem> products;
    public PlanningRepository planningRepository;
    public ActivityDialogHandler planningNavigator;
    public RelativeLayout statusLayoutFirst;
    public RelativeLayout statusLayoutSecond;
    public RelativeLayout statusLayoutThird;
    public CustomTextView messageText;
    public LinearLayout emptyLayout;
    /**
     * Set in onCreate from canChangeStatus for the job and then the place; while true, the scan
     * button only shows a toast.
     */
    public boolean actionsBlocked = false;
    public SessionStore planningCalculator;
    /**
     * Guard against repeated product taps: a tap clears it, and allowProductClick sets it again
     * 2000 ms later on the main thread.
     */
    public boolean clickAllowed = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planning_list_products);
        placeName = getIntent().getStringExtra("PlaceName");
        placeId = getIntent().getLongExtra("placeId", 0);
        jobId = getIntent().getLongExtra("JobId", 0);
        backButton = findViewById(R.id.pro_back_button);
        backButtonSecondary = findViewById(R.id.pro_back_button_secondary);
        scanButton = findViewById(R.id.pro_scan_button);
        ImageView backLogo = findViewById(R.id.pro_home_logo);
        TextView place = findViewById(R.id.pro_name);
        ViewUtils.setLeftOf(place, R.id.pro_expand_button);
        ImageView expandButton = findViewById(R.id.pro_expand_button);
        scanButton.setOnClickListener(this);
        backButtonSecondary.setOnClickListener(this);
        backButton.setOnClickListener(this);
        io.reactivex.disposables.Disposable homeDisposable = ViewClickUtility.setClickListener(backLogo, this);
        compositeDisposable.add(homeDisposable);

        expandButton.setOnClickListener(this);

        place.setText(placeName);

        place.setSingleLine(true);
        place.setHorizontalFadingEdgeEnabled(true);
        place.setMarqueeRepeatLimit(-1);
        place.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        place.setHorizontallyScrolling(true);
        place.setFocusableInTouchMode(true);
        // The title marquee only scrolls while the view is selected, so this call comes after the
        // other marquee settings.
        place.setSelected(true);

        statusLayoutSecond = findViewById(R.id.second_status_counter_layout1);
        LinearLayout secondStatusLayout = findViewById(R.id.scan_status_button_second);
        secondStatusLayout.setOnClickListener(this);

        statusLayoutFirst = findViewById(R.id.first_status_counter_layout);
        LinearLayout firstStatusLayout = findViewById(R.id.scan_status_button_first);
        firstStatusLayout.setOnClickListener(this);

        statusLayoutThird = findViewById(R.id.third_status_counter_layout1);
        LinearLayout thirdStatusLayout = findViewById(R.id.scan_status_button_third);
        thirdStatusLayout.setOnClickListener(this);

        messageText = findViewById(R.id.message_text_view);

        emptyLayout = findViewById(R.id.pro_button_list_empty);

        // The place is checked only when the job check returns false, so a true result for the job
        // is enough.
        actionsBlocked = planningRepository.canChangeStatus(LocationLevel.JOB,jobId);

        if (!actionsBlocked) {
            actionsBlocked = planningRepository.canChangeStatus(LocationLevel.PLACE, placeId);
        }

        // A nonzero jobId takes precedence, so the status flags, counters and item list are read
        // at JOB level; otherwise the PLACE level and placeId are used.
        long itemId = jobId != 0 ? jobId : placeId;
        LocationLevel locationLevel = jobId != 0 ? LocationLevel.JOB : LocationLevel.PLACE;

        String[] result = queryStatusFlags(itemId, locationLevel);

        // Flag index 1 decides the button layout: "1" shows the scan button and the primary back
        // button, "0" shows only the secondary back button, and any other value leaves the
        // visibilities as they were inflated. The array must have at least two entries.
        if(result[1].equals("1")){
            scanButton.setVisibility(View.VISIBLE);
            backButtonSecondary.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }else if(result[1].equals("0")){
            scanButton.setVisibility(View.INVISIBLE);
            backButtonSecondary.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        renderView();
    }

    @Override
    public void renderView() {
        super.renderView();
        updateUi();
        refreshList();
        // This scroll is issued after refreshList, whose own last scroll targets position 1.
        listView.smoothScrollToPosition(selectedPosition);
    }

    /**
     * Returns the planning values stored under configuration key "205" for the given item and
     * level; onCreate reads only index 1.
     */
    public final String[] queryStatusFlags(Long planningInfo, LocationLevel locationLevel){
        return PlanningConfig.getInstance().getPlanningValues("205",
                planningInfo,
                locationLevel);

    }

    private void allowProductClick(){
        clickAllowed = true;
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.pro_expand_button:
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "ProductListScreen pro_expand_button pressed");
                // The toggle happens first, so the icon background and the redrawn rows both see
                // the new state.
                setExpanded(!expanded);

                ViewUtils.setToggleBackground((ImageView) findViewById(R.id.pro_expand_button),
                        isExpanded());

                final BaseAdapter b = ((BaseAdapter) listView.getAdapter());
                b.notifyDataSetChanged();
                break;

            case R.id.pro_back_button:
            case R.id.pro_back_button_secondary:
                // return to the previous screen
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "ProductListScreen pro_back_button pressed");
                finish();
                break;

            case R.id.pro_home_logo:
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "ProductListScreen pro_home_logo pressed");
                startHomeActivity();
                break;

            case R.id.product_actions:
                if(clickAllowed) {
                    clickAllowed = false;
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "ProductListScreen product_button pressed");
                    // The tag must be the product's index in products, boxed as an Integer; any
                    // other tag makes the cast fail.
                    final int productIdx = (int) v.getTag();
                    final Intent prodindent = new Intent(this, ProductLandingActivity.class);
                    selectedPosition = productIdx;
                    prodindent.putExtra("prodId", products.get(productIdx).getItemId());
                    prodindent.putExtra("placeId", placeId);
                    prodindent.putExtra("JobId", jobId);
                    // ProductLandingActivity shows this as its title; for example, place "Depot"
                    // and product "Bolts" give "Depot, Bolts".
                    prodindent.putExtra("productName", placeName + ", " + products.get(productIdx).getDisplayName());
                    startActivity(prodindent);
                    // re-enable product clicks after a short delay
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Taps arriving within these 2000 ms are ignored because clickAllowed stays
                    // false until allowProductClick runs.
                    handler.postDelayed(this::allowProductClick, 2000);
                }
                break;


            case R.id.pro_scan_button:
                if (actionsBlocked) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_button_not_enable), Toast.LENGTH_SHORT).show();
                }
                else {
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "ProductListScreen pro_scan_button pressed");
                    final Intent productscanning;
                    // DedicatedProductScanning is used when ScanMethodDetector reports a dedicated
                    // scanner; otherwise ProductScanning is used.
                    if (ScanMethodDetector.isDedicatedScanner()) {
                        productscanning = new Intent(getApplicationContext(), DedicatedProductScanning.class);
                    }
                    else {
                        productscanning = new Intent(getApplicationContext(), ProductScanning.class);
                    }
                    productscanning.putExtra("placeId", placeId);
                    productscanning.putExtra("JobId", jobId);
                    productscanning.putExtra("PlaceName", placeName);
                    // PLANNING_LEVEL is forwarded from this screen's own intent, defaulting to the
                    // TRIP level code when it is absent.
                    productscanning.putExtra("PLANNING_LEVEL", getIntent()
                            .getIntExtra("PLANNING_LEVEL", LocationLevel.TRIP.getCode()));
                    startActivity(productscanning);
                }
                break;

            case R.id.scan_status_button_first:
                // Indexes 0, 1 and 2 belong to the first, second and third status buttons, whose
                // backgrounds updateStatusBackgrounds sets from flags 0, 1 and 2 of the filter
                // string.
                setPlanningLevel(0);
                break;

            case R.id.scan_status_button_second:
                setPlanningLevel(1);
                break;

            case R.id.scan_status_button_third:
                setPlanningLevel(2);
                break;

            default:
                Log.e("ProductListScreen", "clicked on something we don't handle: " + v.getId());
        }
    }

    public void updateStatusBackgrounds(){
        // The filter string must split into at least three parts; each part equal to "0" means
        // that status is off.
        String[] planningValues = SharedPreferencesUtility.getScanStateFilter(FlexApplication.getAppContext()).split(";");
        List<String> filter = new ArrayList<>();

        // An off flag gives a white background and no legend entry; any other value highlights the
        // layout and adds its label. For example, "1;0;1" highlights the first and third layouts
        // and gives the legend [scanned, skipped].
        if(planningValues[0].equals("0")) {
            statusLayoutFirst.setBackground(androidx.core.content.ContextCompat.getDrawable(FlexApplication.getAppContext(), R.color.white));
        } else {
            statusLayoutFirst.setBackground(androidx.core.content.ContextCompat.getDrawable(FlexApplication.getAppContext(), R.drawable.layer_status_counter_clicked_bottom_layout));
            filter.add(getString(R.string.scanned));
        }

        if(planningValues[1].equals("0")) {
            statusLayoutSecond.setBackground(androidx.core.content.ContextCompat.getDrawable(FlexApplication.getAppContext(), R.color.white));
        } else {
            statusLayoutSecond.setBackground(androidx.core.content.ContextCompat.getDrawable(FlexApplication.getAppContext(), R.drawable.layer_status_counter_clicked_bottom_layout));
            filter.add(getString(R.string.not_scanned));
        }

        if(planningValues[2].equals("0")) {
            statusLayoutThird.setBackground(androidx.core.content.ContextCompat.getDrawable(FlexApplication.getAppContext(), R.color.white));
        } else {
            statusLayoutThird.setBackground(androidx.core.content.ContextCompat.getDrawable(FlexApplication.getAppContext(), R.drawable.layer_status_counter_clicked_bottom_layout));
            filter.add(getString(R.string.skipped));
        }

        // An empty legend hides the message line.
        showWarnings(filter);
    }

    public void setPlanningLevel(final int index){
        Utility.toggleFlag(index);
        renderView();

    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(final boolean expanded) {
        this.expanded = expanded;
    }

    public void updateCounters(int notScanned , int skipped , int scanned){
        long itemId = jobId != 0 ? jobId : placeId;
        LocationLevel locationLevel = jobId != 0 ? LocationLevel.JOB : LocationLevel.PLACE;

        PlanningItemBase rs = planningRepository.loadActivityDetails(itemId, locationLevel, false);
        int stopLimit = Utility.getParsedLimit(itemId, locationLevel, rs);

        // The first counter shows what is left of the limit when the limit covers both counts,
        // otherwise the raw not-scanned count. For example, with limit 10, notScanned 3 and
        // scanned 4, 10 ≥ 7 so it shows 6; with limit 5 it shows 3.
        if (stopLimit >= notScanned + scanned) {
            ((TextView) findViewById(R.id.first_dynamic_counter)).setText(String.valueOf(stopLimit - scanned));
        }

        else {
            ((TextView) findViewById(R.id.first_dynamic_counter)).setText(String.valueOf(notScanned));
        }

        ((TextView) findViewById(R.id.second_dynamic_counter)).setText(String.valueOf(skipped));
        ((TextView) findViewById(R.id.third_dynamic_counter)).setText(String.valueOf(scanned));
    }

    public void showWarnings(List<String> legend){
        if( !legend.isEmpty() ){
            // Only a non-empty legend is turned into a message; showMessage makes the text view
            // visible again after an earlier hide.
            showMessage(Utility.buildSelectionMessage(legend));
        }
        else{
            messageText.setVisibility(View.GONE);
        }
    }

    public void showMessage(String msg){
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(msg);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows carry their planning item under ITEM_TAG; a null tag is only logged and nothing
        // opens.
        final Object pItem = view.getTag(R.id.ITEM_TAG);

        if(pItem == null){
            Log.e("ProductListScreen", "Obj on itemLongClick is null");
        }
        else{
            Intent showPIDetail = new Intent(this, PlanningItemDetailActivity.class);
            // Only a ProductPlanningItem adds a "prodId" extra; any other tag type opens the
            // detail screen without it.
            if(pItem instanceof ProductPlanningItem){
                showPIDetail.putExtra("prodId", Long.valueOf(((ProductPlanningItem)pItem).getItemId()));
            }
            selectedPosition = position;
            startActivity(showPIDetail);
        }

        // Returns false, so the long click is reported as not consumed.
        return false;
    }

    public final void refreshList() {
        long itemId = jobId != 0 ? jobId : placeId;
        // Items are always loaded by the job id when it is nonzero, otherwise by the place id.
        List<ProductPlanningItem> items = planningRepository.getItemsByTrip(itemId);

        listView = findViewById(R.id.product_listview);
        listView.setSelector(R.drawable.layer_list_pos_multi_select);

        List<ProductScanInfo> productScanInfos = planningCalculator.getFilteredPlannings(
                items,
                true);

        // productScanInfos keeps every info that getFilteredPlannings returned, while
        // filteredInfos keeps only those that pass filterByType.
        List<ProductScanInfo> filteredInfos = Utility.filterByType(productScanInfos);
        products = matchProducts(filteredInfos, items);
        // The counters are computed from all infos from getFilteredPlannings, before the type
        // filter; the empty state and adapter use only the filtered infos.
        updateCountsFromItems(productScanInfos);
        updateEmptyState(filteredInfos);

        // A new adapter is created on each refresh, so updateUi's notifyDataSetChanged always
        // reaches the adapter installed last.
        adapter = new ProductListAdapter(this, products, filteredInfos);
        listView.setAdapter(adapter);
        listView.setSelection(selectedPosition);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setFocusable(false);
        listView.setOnItemLongClickListener(this);
        listView.smoothScrollToPosition(1);
    }

    /**
     * Builds a product list in the same order as the filtered infos. Each info picks the first
     * unclaimed item whose item id equals its planning id, and an info with no matching item adds
     * nothing.
     */
    public List<ProductPlanningItem> matchProducts(List<ProductScanInfo> filteredInfos, List<ProductPlanningItem> items) {
        List<ProductPlanningItem> updatedProducts = new ArrayList<>();
        List<ProductPlanningItem> productPlanningItems = new ArrayList<>();
        productPlanningItems.addAll(items);

        for (ProductScanInfo productScanInfo : filteredInfos) {
            for (ProductPlanningItem productPlanningItem : productPlanningItems) {
                if (productScanInfo.getProductInfo().getPlanningId() == productPlanningItem.getItemId()) {
                    updatedProducts.add(productPlanningItem);
                    // Removing the claimed item stops a second info from matching it. The break
                    // right after the removal keeps the for-each loop from stepping over the
                    // changed list.
                    productPlanningItems.remove(productPlanningItem);
                    break;
                }
            }
        }
        return updatedProducts;
    }

    public final void updateCountsFromItems(final List<ProductScanInfo> items) {
        // A null list leaves the counters showing their previous values.
        if(items == null)
            return;
        int notscanned = 0;
        int skipped    = 0;
        int scanned    = 0;

        for(ProductScanInfo info : items){
            // Each info is counted once, checked in order: a scan count below 1 counts as not
            // scanned before the sentinel check runs. For example, counts 0, 2 and 3, where only
            // the second has a sentinel planning id, give 1 not scanned, 1 skipped and 1 scanned.
            if (info.getScanCount() < 1) {
                notscanned++;
                continue;
            }
            if(Utility.isSentinelTimestamp(info.getProductInfo().getPlanningId())){
                skipped++;
                continue;
            }
            scanned++;
        }
        updateCounters(notscanned, skipped, scanned);
    }

    @Override
    public void onDeletePlanning() {
        PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean deeper) {
        if(deeper){
            PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
        }else{
            PlanningNotificationUtility.showForcedPopup(this);
        }
    }

    @Override
    public void onPlaceStartConfirmationFailed() {
        PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onUpdatePlanning() {
        refreshList();
        // The list is refreshed before the optional popup is shown.
        PlanningNotificationUtility.showOptionalPopup(this);
    }

    @Override
    public void onUpdatePlanningOverview() {
        // Passes 0 for the product and the job id, the reverse order of the product landing
        // screen.
        planningNavigator.showPlanningDialog(this, 0L, jobId);
    }

    @Override
    public void onGoToPlanningOverview(){
        PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
    }

    @Override
    public void onGoToHomeClearFb(){
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 25);
    }


    @Override
    public void updateUi() {
        backButton.setText(getText(R.string.enter_activity));
        backButtonSecondary.setText(getText(R.string.enter_activity));
        scanButton.setText(getText(R.string.scan_product));
        setTextColor((TextView) findViewById(R.id.product_list_title));
        setTopBarColor(findViewById(R.id.pro_top_bar_layout));
        setButtonColor(backButton);
        setButtonColor(backButtonSecondary);
        setButtonColor(scanButton);
        layerView(findViewById(R.id.product_list_first_badge), R.drawable.product_list_header_layer);
        layerView(findViewById(R.id.product_list_second_badge), R.drawable.product_list_footer_layer);
        layerView(findViewById(R.id.product_list_third_badge), R.drawable.product_list_status_layer);
        updateStatusBackgrounds();

        // On the first render, updateUi runs before refreshList has created the list and adapter,
        // so both are checked before notifying.
        if (listView != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void updateEmptyState(List<ProductScanInfo> products){
        String planningValues = SharedPreferencesUtility.getScanStateFilter(FlexApplication.getAppContext());

        // An empty result shows the empty layout only while at least one status flag is on; with
        // "0;0;0" an empty list view stays visible.
        if(products.isEmpty() && !planningValues.equals("0;0;0")) {
            showEmptyState();
        }
        else{
            showList();
        }
    }

    public void showEmptyState(){
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void showList(){
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

}
