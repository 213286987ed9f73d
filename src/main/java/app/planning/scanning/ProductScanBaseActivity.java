/*
 * Shows the products scanned for a place, job or product, with expected, picked and not-planned
 * counters and three filter tabs, and passes each barcode to a ScanHelperBase controller that
 * holds the scanned items. A subclass assigns scanController and calls initScreen, which restores
 * popup state, runs the controller's setup, wires the views and scan buttons, then starts the
 * controller. initScreen must run before the first onResume, because updateUi reads the buttons
 * and list that setupViews assigns. The controller calls back through ScanHelperConfig methods
 * such as updateCounters, refreshAdapter and setupListAdapter to redraw. The tab filter is read
 * from shared preferences as three ';'-separated flags by both updateTabBackgrounds and
 * updateEmptyState.
 */
package app.planning.scanning;

import app.context.FlexApplication;
import app.control.SessionStore;
import app.enums.LocationLevel;
import app.model.enums.ScanState;
import app.planning.ActivityDialogHandler;
import app.planning.PlanningRepository;
import app.planning.PlanningConfig;
import app.planning.ProductScanInfo;
import app.planning.PlanningNotificationUtility;
import app.inputs.ScanHelperBase;
import app.scanner.ActivityState;
import app.scanner.ScanMethodDetector;
import app.util.BarcodeUtility;
import app.util.SharedPreferencesUtility;
import app.util.Utility;
import app.util.ViewClickUtility;
import app.util.ViewUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.core.ui.CustomTextView;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.PalletsActivityNew;

import planning.adapters.DedicatedProductListAdapter;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the dedicated product scanning activities.
 * Shows the scanned product list with its counters and filter tabs and hands
 * scans over to the {@link ScanHelperBase}.
 */
public abstract class ProductScanBaseActivity extends DedicatedScanningActivity
        implements DedicatedProductListAdapter.VisualizationListener, ScanHelperBase.ScanHelperConfig {


    // --- UI Elements ---
    public Button backButton;
    public LinearLayout emptyLayout; // Layout to show when no items match filter
    public CustomTextView statusText;      // To show filter status
    /**
     * Built in setupViews over the controller's scanned items; updateUi only refreshes it when it
     * is non-null.
     */
    public DedicatedProductListAdapter productAdapter;

    public EditText scanInput;
    public Button scanButton;
    public ListView productList;
    public RelativeLayout firstTabLayout, secondTabLayout, thirdTabLayout; // For NCF, PICKED, EXTRA tabs

    /**
     * Set from the "scanned_product" extra in initScreen, or from "prodId" in
     * isProductSwitchEnabled at product level; forwarded as "prodId" only when the planning level
     * is PRODUCT.
     */
    public long productId;
    /**
     * Read from the "placeId" extra in onCreate and read again on every updateCounters call.
     */
    public long placeId;
    public String placeName;
    /**
     * Must be assigned before initScreen, onSaveInstanceState or any controller callback; every
     * scan, activity result and list content goes through it.
     */
    public ScanHelperBase scanController;
    public SessionStore sessionStore;
    public ActivityDialogHandler dialogHandler;
    /**
     * Used by setupViews and updateCounters, so it has to be injected before initScreen runs.
     */
    public PlanningRepository scanRepository;
    public ImageView palletsButton;
    /**
     * True from onResume until onStop; scans delivered while it is false are logged and dropped in
     * onBarcodeScanned.
     */
    public boolean inForeground;
    /**
     * Becomes true when the repository reports the job, or failing that the place, can change
     * status; while true the scan and camera buttons only show a toast.
     */
    public boolean isPlanned = false;

    /**
     * Looks the field up lazily on first call. DedicatedScanningActivity.initScanner calls this
     * during onCreate after the layout is set, and a null result there keeps the built-in reader
     * from being created.
     */
    @Override
    public EditText getScanInput() {
        if (scanInput == null)
            scanInput = findViewById(R.id.scan_input_element);
        return scanInput;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_scan;
    }

    /**
     * Control characters are stripped from the raw data before it reaches handleScannedCode, with
     * no mode and the SCANNED state.
     */
    @Override
    public void onBarcodeScanned(final String data) {
        if (inForeground)
            handleScannedCode(BarcodeUtility.stripControlChars(data), null, ScanState.SCANNED);
        else
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, data + " scanned result skipped as handler activity in background");

    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    /**
     * Every intent gets placeId, PlaceName and PLANNING_LEVEL. JobId is copied from this
     * activity's own intent (default 0) for JOB and PRODUCT, and productId is added only for
     * PRODUCT; for example at PLACE level only the three base extras are set and an error is
     * logged.
     */
    public final void addPlanningIntentExtras(Intent intent){
        intent.putExtra("placeId", placeId);
        intent.putExtra("PlaceName", placeName);
        intent.putExtra("PLANNING_LEVEL", planningLevel);
        switch (LocationLevel.fromCode(planningLevel)) {
            case JOB:
                intent.putExtra("JobId", getIntent().getLongExtra("JobId", 0L));
                break;
            case PRODUCT:
                intent.putExtra("JobId", getIntent().getLongExtra("JobId", 0L));
                intent.putExtra("prodId", productId);
                break;
            default:
                Log.e(getLogTag(), "addPlanningIntentExtras: PlanningLevel we don't handle: " + planningLevel);
                break;

        }
    }

    /**
     * Stops the built-in barcode scanner if present
     */
    public void stopBuiltInScanner() {
        // Ends the reader's scan in progress; without a reader nothing happens.
        if (barcodeReader != null) {
            barcodeReader.onScanComplete();
        }
    }

    /**
     * Update the status text widget, showing messages about current filter state
     */
    public void showWarnings(List<String> statusMessage) {
        // An empty list hides the status text; otherwise the messages are combined by
        // Utility.buildSelectionMessage and shown.
        if(!statusMessage.isEmpty()) {
            String finalStatusMsg = Utility.buildSelectionMessage(
                    statusMessage);
            showStatusText(finalStatusMsg);
        }else{
            statusText.setVisibility(View.GONE);
        }
    }

    public void showEmptyState() {
        productList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: pending popup items are restored before setup, setup runs before setupViews
     * because the adapter and list listeners come from the controller, and onStart runs last once
     * the views exist.
     */
    public void initScreen(Bundle savedInstanceState) {
        restoreControllerState(savedInstanceState);

        this.scanController.setup();

        // Missing extra gives 0.
        productId = getIntent().getLongExtra("scanned_product", 0L);

        setupViews();

        setupScanControls();

        this.scanController.onStart(this);
    }

    /**
     * Puts back the products a popup was waiting for when the activity was recreated. The scanned
     * rows are not restored here, because setup builds them again from the planning.
     */
    public final void restoreControllerState(Bundle savedInstanceState) {
        // Null on first creation, so the controller keeps whatever setup builds.
        if (savedInstanceState == null)
            return;
        this.scanController.pendingItem = savedInstanceState.getParcelable("unplannedproduct");
        this.scanController.selectedProduct = savedInstanceState.getParcelable("selectedproduct");
        this.scanController.plannedProductInfo = savedInstanceState.getParcelable("PLANNED_PRODUCT_SCAN_INFO");
    }

    /**
     * Resets the scanner input for the next scan.
     */
    @Override
    public void refreshList() {
        // Posted to the UI thread so the controller may call this from any thread.
        if (barcodeReader != null)
            runOnUiThread(barcodeReader::resetText);
    }

    /**
     * Clears the scanner input and ends the scan in progress.
     */
    @Override
    public void stopScanner() {
        // The input is cleared before the scan is marked complete.
        if (barcodeReader != null) {
            barcodeReader.clearTextAsync();
            barcodeReader.onScanComplete();
        }
    }

    /**
     * This screen runs no timer of its own, so elapsed time is not shown.
     */
    @Override
    public void onElapsed(long elapsedTime) {
    }

    public final void setupScanControls() {
        // Only devices with a built-in scanner get the manual, camera and close buttons; the plain
        // scan and back buttons are hidden in their place.
        if (!ScanMethodDetector.isBuiltInScannerSupported())
            return;

        // Manual Scan
        final ImageView manualScanBtn = findViewById(R.id.prod_manual_scan_button);
        manualScanBtn.setVisibility(View.VISIBLE);
        manualScanBtn.setOnClickListener(this);
        final ImageView camScanBtn = findViewById(R.id.j_items_scan_cam_button);
        camScanBtn.setVisibility(View.VISIBLE);
        camScanBtn.setOnClickListener(this);

        // Place the header left of the camera scan button
        final TextView header = (TextView) findViewById(R.id.header_name);
        ViewUtils.setLeftOf(header, R.id.j_items_scan_cam_button);
        ViewUtils.setLeftOf(header, R.id.j_items_scan_cam_button);

        // Hide std scan button
        scanButton.setVisibility(View.GONE);

        // Hide back button
        backButton.setVisibility(View.GONE);

        // Show button to close screen
        final Button closeButton = (Button) findViewById(R.id.ded_prod_scan_close_button);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);

        // Place the list between the counter bar and the close button
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These params replace the list's existing layout params, so it fills the space between
        // the counter bar and the close button that now stands where the hidden buttons were.
        params.addRule(RelativeLayout.BELOW, R.id.items_counterLayoutBar);
        params.addRule(RelativeLayout.ABOVE, R.id.ded_prod_scan_close_button);
        productList.setLayoutParams(params);

        // Prevent keyboard from popping up
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public final void setupViews() {
        // Single line with marquee ellipsis and a repeat limit of -1 scrolls a long place name
        // without end; setSelected(true) is what starts the marquee.
        final TextView header = (TextView) findViewById(R.id.header_name);
        header.setText(placeName);
        header.setSingleLine();
        header.setHorizontalFadingEdgeEnabled(true);
        header.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        header.setMarqueeRepeatLimit(-1);
        header.setHorizontallyScrolling(true);
        header.setFocusableInTouchMode(true);
        header.setSelected(true);

        // Both buttons are assigned here and read later by setupScanControls and updateUi, so
        // those must not run first.
        this.scanButton = findViewById(R.id.prod_scan_button);
        this.scanButton.setOnClickListener(this);

        this.backButton = findViewById(R.id.ded_prod_back_button);
        this.backButton.setOnClickListener(this);

        secondTabLayout = findViewById(R.id.pickedCountLayout);
        LinearLayout secondTab = findViewById(R.id.pickedCountLayout_but);
        secondTab.setOnClickListener(this);

        firstTabLayout = findViewById(R.id.ncfCountLayout);
        LinearLayout firstTab = findViewById(R.id.ncfCountLayout_but);
        firstTab.setOnClickListener(this);

        thirdTabLayout = findViewById(R.id.notPlannedLayout);
        LinearLayout thirdTab = findViewById(R.id.notPlannedLayout_but);
        thirdTab.setOnClickListener(this);

        this.statusText = findViewById(R.id.items_tabInfo);
        this.emptyLayout = findViewById(R.id.emptyContainerLayout);

        final ImageView iutLogo = findViewById(R.id.planning_logoIUT);
        // The subscription returned for the logo click is kept in compositeDisposable.
        compositeDisposable.add(ViewClickUtility.setClickListener(iutLogo, this));
        // Setup Product list
        this.productList = findViewById(R.id.ded_product_list);
        this.productList.setSelector(R.drawable.list_selector);
        // Item clicks and long clicks are handled by the controller, not by this activity.
        this.productList.setOnItemClickListener(this.scanController.getItemClickListener());
        this.productList.setOnItemLongClickListener(this.scanController.getItemLongClickListener());

        // Connect the Adapter
        this.productAdapter = new DedicatedProductListAdapter(this, this.scanController.getScannedItems(), this.scanController, this, getPlanningLevelType());
        // The adapter shares the controller's list and gets this activity as its
        // VisualizationListener plus the subclass's level type.
        this.productList.setAdapter(productAdapter);

        // No multi selection for product scans
        this.productList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

        this.productList.setFocusable(false);

        // Pallets switch
        this.palletsButton = findViewById(R.id.pallets_button);
        compositeDisposable.add(ViewClickUtility.setClickListener(palletsButton, this));
        // The job is checked first with JobId defaulting to 0; the place is checked only when the
        // job check returns false.
        final long jobId = getIntent().getLongExtra("JobId", 0L);
        isPlanned = scanRepository.canChangeStatus(LocationLevel.JOB, jobId);
        if(!isPlanned){
            isPlanned = scanRepository.canChangeStatus(LocationLevel.PLACE, placeId);
        }
    }

    /**
     * Passed to the list adapter in setupViews.
     */
    public abstract LocationLevel getPlanningLevelType();

    /**
     * Called by the scan and camera buttons just before this activity finishes.
     */
    public abstract void launchScanner();

    /**
     * Besides returning a value it rewrites planningLevel and, at PLACE or PRODUCT level, placeId
     * or productId from the intent. The result is true only when the values for key "201" at that
     * level have more than four entries and the fifth is "1"; for example ["a","b","c","d","1"]
     * gives true, while four entries or an unknown level give false.
     */
    public final boolean isProductSwitchEnabled() {
        Intent intent = getIntent();
        String[] techValues = null;
        boolean enabled = false;
        planningLevel = intent.getIntExtra("PLANNING_LEVEL", 0);
        switch (LocationLevel.fromCode(planningLevel)) {
            case JOB:
                long jobId = getIntent().getLongExtra("JobId", 0L);
                techValues = PlanningConfig.getInstance().getPlanningValues("201", jobId, LocationLevel.JOB);
                break;
            case PLACE:
                placeId = getIntent().getLongExtra("placeId", 0L);
                techValues = PlanningConfig.getInstance().getPlanningValues("201", placeId, LocationLevel.PLACE);
                break;
            case PRODUCT:
                productId = getIntent().getLongExtra("prodId", 0L);
                techValues = PlanningConfig.getInstance().getPlanningValues("201", productId, LocationLevel.PRODUCT);
                break;
                default:
                    LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SwitchProductAndPallet: planningLevel: " + planningLevel
                            + " placeId: " + placeId
                            + " jobId: " + 0
                            + " productId: " + productId);
        }
        if (techValues != null && techValues.length > 4) {
            enabled = techValues[4].equals("1");
        }
        return enabled;
    }


    /**
     * Implement UI logic for a click on the pallet icon on the screen:
     * Launch the pallets screen to switch between products and pallets
     */
    public final void openPalletsScreen() {
        // finish() follows startActivity so the pallets screen replaces this one instead of
        // stacking on top of it.
        LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_INCREASED, LogType.UI,
                "Pallets Switch clicked");
        Intent intent = new Intent(this, PalletsActivityNew.class);

        addPlanningIntentExtras(intent);

        startActivity(intent);
        finish();
    }

    /**
     * Updates the expected, picked and not planned counters
     */
    @Override
    public void updateCounters(int plannedSum, int scannedSum, int additionalSum) {
        // placeId and placeName are refreshed from the intent on each call.
        this.placeId = getIntent().getLongExtra("placeId", 0L);
        this.placeName = getIntent().getStringExtra("PlaceName");

        long jobId = getIntent().getLongExtra("JobId", 0L);
        // A nonzero JobId selects the job and JOB level; otherwise the place and PLACE level are
        // used.
        long id = (jobId == 0L) ? placeId : jobId;
        LocationLevel currentLevel;
        if (jobId != 0L) {
            currentLevel = LocationLevel.JOB;
        } else {
            currentLevel = LocationLevel.PLACE;
        }
        int limit = Utility.getParsedLimit(id, currentLevel, scanRepository.loadActivityDetails(id, currentLevel, false));

        // The expected counter shows the limit minus not-planned items when the limit covers
        // planned plus not-planned, else the planned sum. Example: limit 10, planned 6,
        // not-planned 3 gives 10 >= 9, so 7 is shown; with limit 5 the check fails and 6 is shown.
        if (limit >= plannedSum + additionalSum) {
            ((TextView) findViewById(R.id.items_expected)).setText(String.valueOf((limit - additionalSum)));
        } else {
            ((TextView) findViewById(R.id.items_expected)).setText(String.valueOf(plannedSum));
        }

        ((TextView) findViewById(R.id.items_picked)).setText(String.valueOf(scannedSum));
        ((TextView) findViewById(R.id.items_notPlanned)).setText(String.valueOf(additionalSum));
    }

    /*
     * Hand a scanned code over to the controller
     */
    public final void handleScannedCode(String codeValue, String mode, ScanState scanState) {
        // The built-in scan is stopped on the UI thread even for a scan that is then skipped.
        runOnUiThread(this::stopBuiltInScanner);

        // Skip a scan that was flagged to be ignored
        if (skipNextScan) {
            // The flag is consumed here, so exactly one scan is dropped per time it is set.
            skipNextScan = false;
            return;
        }

        // Delegate the scan to the controller, passing the scan state
        this.scanController.processBarcode(codeValue, mode, scanState);
    }

    /**
     * Clears the input of the built-in scanner
     **/
    public final void pauseScanner() {
        if (barcodeReader != null) {
            barcodeReader.clearText();
        }
    }

    public void stopScannerIfDefault() {
        // Only stops the scan when a built-in scanner exists and the activity state is DEFAULT;
        // any other state keeps the scan running.
        if ((!ScanMethodDetector.isBuiltInScannerSupported() || ScanMethodDetector.getActivityState(getApplicationContext()) != ActivityState.DEFAULT))
            return;
        else
            stopBuiltInScanner();
    }

    public final void updateScanButtonVisibility(){
        final boolean switchAllowed = isProductSwitchEnabled();
        // Each call re-reads the switch setting, so planningLevel and the ids are refreshed on
        // every render; the pallets button shows only when the switch is on and the list has at
        // least one row.
        if(switchAllowed && productList != null && productList.getCount() > 0) {
            palletsButton.setVisibility(View.VISIBLE);
        } else {
            palletsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the empty state and rebuilds the list items
     */
    @Override
    public void refreshAdapter() {
        // The empty state is decided from the controller's items before the adapter rebuilds its
        // rows from the same list.
        updateEmptyState();
        this.productAdapter.rebuildItems(this.scanController.getScannedItems());
    }

    /**
     * Update state of the empty container based on selected tabs with items to show
     */
    public void updateEmptyState() {
        // The empty layout appears only when the filtered items are empty and at least one tab
        // flag is set. Example: "1;0;0" with no matching items shows the empty layout, while
        // "0;0;0" always shows the list, even when it has no rows.
        List<ProductScanInfo> filteredItems = Utility.filterByType(this.scanController.getScannedItems());

        String selection = SharedPreferencesUtility.getScanStateFilter(FlexApplication.getAppContext());
        if(filteredItems.isEmpty() && !selection.equals("0;0;0")) {
            showEmptyState();
        }else{
            showList();
        }
    }

    public void showList() {
        productList.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    public void showStatusText(String msg) {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(msg);
    }

    /**
     * When tabs with filters for scan states are clicked, toggle the state
     * of the tab that was clicked
     *
     * @param filterType The type of filter clicked (0=NCF, 1=PICKED, 2=NOT PLANNED)
     */
    public void switchTab(int filterType) {
        // After the flag is toggled, the list is rebuilt and the view re-rendered so tab
        // backgrounds, status text and the empty state follow the new filter.
        Utility.toggleFlag(filterType);
        refreshAdapter();
        renderView();
    }

    // Update the background of the tabs depending on the selected scan state filters
    public void updateTabBackgrounds() {
        // Expects three ';'-separated flags: index 0 drives the first (NCF) tab, 1 the second
        // (PICKED) and 2 the third (EXTRA). A flag of "0" gives a white background; any other
        // value gives the rounded tab and adds its name to the status.
        String selection = SharedPreferencesUtility.getScanStateFilter(FlexApplication.getAppContext());
        String[] array = selection.split(";");
        ArrayList<String> emptyMessage = new ArrayList<>();
        if (array[0].equals("0"))
            firstTabLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(), R.color.White));
        else {
            firstTabLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(),  (R.drawable.tab_round)));
            emptyMessage.add(getString(R.string.NCF));
        }
        if (array[1].equals("0"))
            secondTabLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(), R.color.White));
        else {
            secondTabLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(),  (R.drawable.tab_round)));
            emptyMessage.add(getString(R.string.PICKED));
        }
        if (array[2].equals("0"))
            thirdTabLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(), R.color.White));
        else {
            thirdTabLayout.setBackground(ContextCompat.getDrawable(FlexApplication.getAppContext(),  (R.drawable.tab_round)));
            emptyMessage.add(getString(R.string.EXTRA));
        }
        // For "0;1;1" the status lists PICKED and EXTRA; with no flag set the status text is
        // hidden.
        showWarnings(emptyMessage);
    }

    @Override
    public void hideKeyboard() {
        // Uses the scan input's window token; nothing happens if the input has not been looked up
        // yet.
        if (scanInput != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(scanInput.getWindowToken(), 0);
        }
    }

    /**
     * Refreshes the adapter and its counts before refreshAdapter rebuilds the items and the empty
     * state.
     */
    @Override
    public void setupListAdapter() {
        // Notifies and recounts the adapter first, then refreshAdapter recomputes the empty state
        // and rebuilds the rows.
        this.productAdapter.notifyDataSetChanged();
        this.productAdapter.refreshCounts();
        refreshAdapter();
    }

    /*
     * Pass activity results on to the controller
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the controller after the base class, including the manual-entry
        // popup started with request code 786.
        this.scanController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The tab ids map to filter indexes 0, 1 and 2 in the same order updateTabBackgrounds
        // reads them.
        switch (v.getId()) {
            case R.id.pickedCountLayout_but:
                switchTab(1);
                break;
            case R.id.ncfCountLayout_but:
                switchTab(0);
                break;
            case R.id.notPlannedLayout_but:
                switchTab(2);
                break;
            case R.id.planning_logoIUT:
                // The scanner input is cleared before leaving for the home screen.
                pauseScanner();

                LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "prod_scan_home_logo pressed");
                startHomeActivity();
                break;
            case R.id.prod_scan_button:
                // Only the scan and camera buttons check isPlanned; the manual entry button does
                // not.
                if (isPlanned) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cant_pick_in_current_status), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Clears any pending skip so the next scan is handled, then launches the
                // subclass's scanner and closes this screen.
                skipNextScan = false;
                pauseScanner();

                LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "ded_prod_scan_button pressed");
                launchScanner();

                finish();
                break;
            case R.id.ded_prod_back_button:
            case R.id.ded_prod_scan_close_button:
                LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "ded_prod_back_button pressed");
                finish();
                break;
            case R.id.j_items_scan_cam_button:
                if (isPlanned) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cant_pick_in_current_status), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Skip the next scan
                skipNextScan = true;

                // With skipNextScan set above, the next code reaching handleScannedCode is dropped
                // once before this screen closes.
                pauseScanner();

                LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "prod_cam_scan pressed");
                launchScanner();

                finish();
                break;
            case R.id.prod_manual_scan_button:
                skipNextScan = false;

                LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "prod_manual_scan pressed");
                Intent manScanIntent = new Intent(this, Popup.class);
                manScanIntent.putExtra("POPUP_TITLE", getResources().getString(R.string.scan_barcode));
                manScanIntent.putExtra("POPUP_TEXT", getResources().getString(R.string.enter_barcode));
                manScanIntent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_ONE.getCode());

                // The typed code comes back through onActivityResult, which hands it to the
                // controller.
                startActivityForResult(manScanIntent, 786);

                // On built-in scanner devices the manual button's listener is removed until
                // setManualScanEnabled(true) is called, so tapping it again opens no second popup,
                // and the input is cleared.
                if (ScanMethodDetector.isBuiltInScannerSupported()) {
                    setManualScanEnabled(false);
                    pauseScanner();
                }
                break;
            case R.id.pallets_button:
                    openPalletsScreen();
                break;
            default:
                Log.e("DedicatedProductScanningBaseActivity", "clicked on something we don't handle: " + planningLevel);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the layout and builds the scanner before the place extras are
        // read here.
        super.onCreate(savedInstanceState);
        this.placeId = getIntent().getLongExtra("placeId", 0L);
        this.placeName = getIntent().getStringExtra("PlaceName");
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

    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean current) {
        if (current) {
            PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
        } else {
            PlanningNotificationUtility.showForcedPopup(this);
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 6);
        // The controller is restarted after the configuration is parsed.
        this.scanController.onStart(this);
    }

    @Override
    public void onPlaceStartConfirmationFailed() {
        PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after the base onResume, which has already called renderView once; renderView then
        // runs again with the flag set.
        inForeground = true;
        renderView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The scanned list is saved under "ExtraFoundBarcodes" but restoreControllerState does not
        // read it.
        super.onSaveInstanceState(outState);

        // The keys must match those read in restoreControllerState during initScreen.
        outState.putParcelableArrayList("ExtraFoundBarcodes",
                new ArrayList<>(this.scanController.getScannedItems()));

        outState.putParcelable("unplannedproduct",scanController.pendingItem);
        outState.putParcelable("selectedproduct", scanController.selectedProduct);

        // Save the ProductScanInfo for planned product counting if present
        if (this.scanController.plannedProductInfo != null) {
            // When no info is saved the key is absent, and restoring it yields null.
            outState.putParcelable("PLANNED_PRODUCT_SCAN_INFO", this.scanController.plannedProductInfo);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here on, delivered scans are logged and ignored.
        inForeground = false;
    }

    @Override
    public void onUpdatePlanning() {
        // The controller reloads its data before the view is rendered from it, and the base class
        // is notified last.
        this.scanController.reload();

        renderView();

        super.onUpdatePlanning();
    }

    @Override
    public void setManualScanEnabled(boolean enabled) {
        // Enabling or disabling only attaches or detaches the click listener; the button stays
        // visible. Nothing happens without a built-in scanner or if the button is not in the
        // layout.
        if (!ScanMethodDetector.isBuiltInScannerSupported())
            return;

        final ImageView manualScanBtn = findViewById(R.id.prod_manual_scan_button);
        if (manualScanBtn == null)
            return;

        if (enabled) {
            manualScanBtn.setOnClickListener(this);
        } else {
            manualScanBtn.setOnClickListener(null);
        }
    }


    @Override
    public void renderView() {
        super.renderView();
        // The built-in scan is stopped in the DEFAULT state before the UI is redrawn.
        stopScannerIfDefault();
        updateUi();
    }

    @Override
    public void updateUi() {
        setButtonColor(this.backButton);
        this.backButton.setText(getText(R.string.back));

        setButtonColor(this.scanButton);
        // An empty list labels the button "scan product"; one or more rows label it "add product".
        if (this.productList.getCount() == 0) {
            this.scanButton.setText(getText(R.string.btn_scan_product));
        } else {
            this.scanButton.setText(getText(R.string.btn_add_product));
        }

        final Button closeButton = findViewById(R.id.ded_prod_scan_close_button);
        closeButton.setText(getText(R.string.back));

        // Detail line text colour
        final TextView detailLineText = (TextView) findViewById(R.id.ded_prod_info_layout_title);
        detailLineText.setTextColor(getThemeColorCompat());

        // Header colour
        final View header = findViewById(R.id.l_items_header_layout);
        layerView(header, R.drawable.header_grad_orange);

        // Counter backgrounds
        final View expectedBg = findViewById(R.id.items_expectedLayout);
        layerView(expectedBg, R.drawable.counter_expected_bg);
        final View actualBg = findViewById(R.id.items_pickedLayout);
        layerView(actualBg, R.drawable.counter_actual_bg);
        final View addLayoutBg = findViewById(R.id.items_notPlannedLayout);
        layerView(addLayoutBg, R.drawable.counter_surplus_bg);

        if (ScanMethodDetector.isBuiltInScannerSupported()) {
            setButtonColor(closeButton);
        }

        // The adapter may still be null if updateUi runs before setupViews, so it is checked here.
        if (productAdapter != null) {
            this.productAdapter.notifyDataSetChanged();
            this.productAdapter.refreshCounts();
        }
        // Tabs, empty state and pallets button are updated after the adapter counts so they see
        // the current rows.
        updateTabBackgrounds();
        updateEmptyState();
        updateScanButtonVisibility();
    }

    /**
     * Returns the activity-specific string tag for logging
     */
    public abstract String getLogTag();

}
