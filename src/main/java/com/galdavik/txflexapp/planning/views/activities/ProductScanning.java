/*
 * Runs the product-scanning screen for a job or place planning. Each barcode, whether it comes
 * from the camera through handleDecode or is typed into a popup, goes through processBarcode,
 * which matches it against foundBarcodes. A matched product with no scans yet is marked scanned by
 * updateProductStatus, while an unknown code goes to addProduct, which applies the
 * unplanned-product configuration. Popups are started for a result, and onActivityResult picks the
 * follow-up by request code and calls addProduct or updateProductStatus again; the inherited
 * fields flag, unplannedProduct and plannedProductScanInfo carry the pending product between those
 * passes. Leaving the screen either returns the scan extras to the caller or opens
 * DedicatedProductScanning with them.
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.util.BarcodeUtility;
import app.util.ToastUtility;
import app.util.Utility;

import app.planning.ProductItem;
import app.planning.ProductLine;
import app.planning.PlanItem;
import app.planning.ItemSnapshot;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;

import app.planning.scanning.BasePlanningProductActivity;

import com.google.zxing.Result;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import app.context.FlexApplication;

import app.enums.LocationLevel;

import app.model.enums.ScanState;

import app.planning.PlanningNotificationUtility;

import planning.PlanningTimestamps;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.List;

/**
 * Keeps the intent values and the loaded product list in its own fields, and relies on the
 * inherited scan list, popup state and helpers for everything else.
 */
public final class ProductScanning extends BasePlanningProductActivity {

    /**
     * Intent extra name built from the class name; onCreate reads it with a default of false, and
     * a caller that sets it to true gets the scan extras back through setResult instead of being
     * sent on to DedicatedProductScanning.
     */
    public static final String returnResultKey = ProductScanning.class.getName() + ".returnresult";

    /**
     * Products of the current job or place, loaded in onCreate and reloadProducts; the add block
     * of addProduct appends each unplanned product it creates.
     */
    public List<ProductPlanningItem> scannedProducts;
    /**
     * Job id from the "JobId" extra; 0 means no job, and every lookup then falls back to
     * planningId at place level.
     */
    public long jobId;
    public boolean returnResult;
    /**
     * Id of the product last touched: the matched entry's planning id in processBarcode, or the
     * new item's id in addProduct. putScanExtras sends it as "scanned_product" and
     * onUpdatePlanningOverview passes it to the planning dialog; it stays 0 until a code matches
     * or is added.
     */
    public long scannedProductId = 0;



    /**
     * Registers the back callback first, then reads the intent, loads the products and scan list,
     * and applies the flash and manual-scan settings.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(final android.os.Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The callback is enabled from the start. With returnResult the extras go back to the
        // caller; otherwise DedicatedProductScanning is opened with them. Both paths finish this
        // activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                if(returnResult) {
                    final Intent intent = new Intent();
                    putScanExtras(intent);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else {
                    final Intent intent = new Intent(getApplicationContext(), DedicatedProductScanning.class);
                    putScanExtras(intent);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Missing extras default to 0 for both ids, false for returnResult and the TRIP level code
        // for "PLANNING_LEVEL"; putScanExtras writes these same keys back out.
        jobId = getIntent().getLongExtra("JobId", 0);
        planningId = getIntent().getLongExtra("placeId", 0);
        productName = getIntent().getStringExtra("PlaceName");
        returnResult = getIntent().getBooleanExtra(returnResultKey, false);
        selectionIndex = getIntent().getIntExtra("PLANNING_LEVEL", LocationLevel.TRIP.getCode());

        // A non-zero jobId takes priority over planningId; 0 means no job was passed in the intent.
        long currentPlanning;
        if (jobId != 0) {
            currentPlanning = jobId;
        } else {
            currentPlanning = planningId;
        }

        // initFoundBarcodes builds the scan list from this product list after restoreState has
        // run.
        scannedProducts = configStore.getItemsByTrip(currentPlanning);

        restoreState(savedInstanceState);
        initFoundBarcodes(scannedProducts);

        // Flash permission is read at job level when a job id is present, else at place level;
        // refreshPlanningLevel repeats these steps.
        if (jobId != 0) {
            updateFlashAllowed(jobId, LocationLevel.JOB);
        } else {
            updateFlashAllowed(planningId, LocationLevel.PLACE);
        }
        LogUtility.log("ProductScanning", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " PlanningLevel : " + LocationLevel.fromCode(selectionIndex) + " Value : " + selectionIndex);
        openPlanningLevel(selectionIndex);
    }

    /**
     * Camera path: after the base handler runs, the text is read from the inherited decodeResult
     * rather than from the result parameter. Control characters are stripped so the code can equal
     * a product display text in processBarcode.
     */
    @Override
    public void handleDecode(final Result result, final Bitmap barcode) {

        super.handleDecode(result, barcode);
        final String resultText = decodeResult.getText().toString();
        final String stripped = BarcodeUtility.stripControlChars(resultText);
        processBarcode(stripped, ScanState.SCANNED);

    }

    /**
     * Handles a code that matched no product. It can run twice for one barcode: first it opens a
     * popup, then it is called again from onActivityResult and adds the product in the flagged
     * block at the end. A null or empty barcode only restarts the preview after 200 ms.
     */
    public final void addProduct(ScanState STATE, String barcode, String note) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (barcode == null || barcode.isEmpty()) {
            restartPreviewAfterDelay(200);
            return;
        }
        long currentPlanning;
        LocationLevel level;
        if (jobId != 0) {
            currentPlanning = jobId;
            level = LocationLevel.JOB;
        } else {
            currentPlanning = planningId;
            level = LocationLevel.PLACE;
        }

        // The configuration is looked up for the same job-or-place id and level that the product
        // would be added to.
        String config = this.getQuantityForProduct(currentPlanning, level);
        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "ProductScanning addProduct function- scanType:" + STATE + " barcode:" + barcode + " reason:" + note + " config:" + config);
        // The unplanned-product configuration is compared as a string: "0" rejects the product,
        // "1" asks for confirmation, "2" adds it without asking but requires a reason for manual
        // entries, and "3" shows that the product is not allowed. Any other value is logged and
        // the product is not added.
        switch (config) {
            // Rejection path: scanPallet(3) runs and a not-allowed toast is posted on the main
            // looper. Nothing is stored, and the preview restarts after 500 ms.
            case "0":
                Log.i("ProductScanning", "Unplanned product can not be added.");
                scanPallet(3);
                handler.post(this::showUnplannedNotAllowed);
                restartPreviewAfterDelay(500);
                return;
            case "1": //Confirmation = YES - ask for confirmation before adding a new product to the list.
                // flag is set by onActivityResult before it calls addProduct again,
                // so the second pass skips the popup and falls through to the flagged-product
                // block; it is cleared here so the next fresh scan asks again.
                if (flag) {
                    flag = false;
                    break;
                }

                // The pending product is kept in the inherited field so the 999 result can finish
                // it; scanPallet(2) accompanies each popup opened by this switch.
                unplannedProduct = new ProductItem(barcode, STATE, note, config);
                scanPallet(2);
                final Intent intent = new Intent(this, Popup.class);
                intent.putExtra("POPUP_TITLE", getApplicationContext().getResources().getString(R.string.unplanned_product));
                intent.putExtra("POPUP_TEXT", this.getApplicationContext().getResources().getString(R.string.unplanned_barcode_found) + " '" + barcode + "' " + this.getApplicationContext().getResources().getString(R.string.unplanned_ask_for_confirmation_to_add_product));
                intent.putExtra("BarcodeValue", barcode);
                intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
                startActivityForResult(intent, 999);
                break;
            case "2"://Confirmation = NO - add without asking, manual entries need a reason
                // Only the 791 result path passes a non-empty note; in that case the product it
                // already flagged is added below unchanged.
                if (note.equals("")) {
                    unplannedProduct = new ProductItem(barcode, STATE, note, config);

                    // Manual entries need a reason first, so the 791 popup opens and the product
                    // is added only when its result returns. Scanned codes are flagged and checked
                    // at once and reach the add block on this pass.
                    if (STATE.equals(ScanState.MANUAL) || STATE.equals(ScanState.NEW_MANUAL)) {
                        Intent i = new Intent(this, Popup.class);
                        i.putExtra("POPUP_TITLE", getApplicationContext().getResources().getString(R.string.unplanned_product));
                        i.putExtra("POPUP_TEXT", this.getApplicationContext().getResources().getString(R.string.unplanned_text));
                        i.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
                        i.putExtra("BarcodeValue", barcode);
                        i.putExtra("NO_EMPTY_COMMENT", 1);
                        startActivityForResult(i, 791);
                    } else {
                        scanPallet(1);

                        unplannedProduct.setNote("");
                        unplannedProduct.setFlagged(true);
                        unplannedProduct.setChecked(true);
                    }
                }
                break;
            // As in case "1", a set flag skips the popup and goes straight to the add block.
            // Otherwise the 1009 popup only shows that the product is not allowed, and its result
            // adds nothing.
            case "3"://Confirmation = NO_OK
                if (flag) {
                    flag = false;
                    break;
                }

                unplannedProduct = new ProductItem(barcode, STATE, note, config);
                scanPallet(2);

                Intent i = new Intent(this, Popup.class);
                i.putExtra("POPUP_TITLE", getApplicationContext().getResources().getString(R.string.unplanned_product));
                i.putExtra("POPUP_TEXT", this.getApplicationContext().getResources().getString(R.string.unplanned_product_not_allowed));
                i.putExtra("BarcodeValue", barcode);
                i.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
                i.putExtra("NO_EMPTY_COMMENT", 1);
                startActivityForResult(i, 1009);
                break;
            default:
                Log.e("ProductScanning", "Unplanned Product scan configuration we don't handle: " + config);
                restartPreviewAfterDelay(500);
                return;
        }

        // Add the unplanned product once it is flagged for adding
        if (unplannedProduct.isFlagged()) {
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedProductScanning adding product without a popup");

            // The manual entry is created under the job if there is one, else under the place. The
            // new item is appended to scannedProducts and, wrapped in an ItemSnapshot and
            // ProductScanInfo, to foundBarcodes, so processBarcode finds it on later scans.
            ProductPlanningItem nItem;
            if (jobId != 0) {
                nItem = addManualEntry(jobId, barcode);
                currentPlanning = jobId;
            } else {
                nItem = addManualEntry(planningId, barcode);
                currentPlanning = planningId;
            }
            scannedProducts.add(nItem);
            ItemSnapshot item = new ItemSnapshot(barcode, nItem.getItemId(), currentPlanning);
            ProductScanInfo pScan = new ProductScanInfo(item, 1);
            foundBarcodes.add(pScan);
            scannedProductId = nItem.getItemId();

            // The state is created at product level for the new item's id and dispatched with the
            // item's order id; renderView is then run through runOnUiThread.
            final PlanItem planningState = PlanningTimestamps.createState(getApplicationContext(), nItem.getItemId(), LocationLevel.PRODUCT);
            productRepository.dispatchUpdate(planningState, pScan.getProductInfo(), STATE, note, nItem.getOrderId());
            runOnUiThread(() -> renderScanView(this));

            // Checked is set only by the case "2" scan path and by 791 reasons under configuration
            // "2". Those products get scanPallet(1) and the added toast; products confirmed
            // through the 999 popup are only logged.
            if (unplannedProduct.isChecked()) {
                scanPallet(1);

                handler.post(() -> showBarcodeAddedMessage(barcode));
                Log.i("ProductScanning", "Unplanned product added without confirmation popup");
            } else {
                Log.i("ProductScanning", "Unplanned product added after confirmation popup");
            }

            // This null check is always true here, because unplannedProduct was read just above. The
            // field is cleared so a later scan does not reuse this product.
            if (unplannedProduct != null) {
                unplannedProduct = null;
            }

            restartPreviewAfterDelay(500);
        }
    }

    /**
     * Writes the same keys that onCreate reads, plus "FromJobScan" set to true and
     * "scanned_product" holding scannedProductId. This lets both back paths pass the current job,
     * place and level to the caller or to the next screen.
     */
    private void putScanExtras(final Intent intent) {

        intent.putExtra("JobId", jobId);
        intent.putExtra("placeId", planningId);
        intent.putExtra("FromJobScan", true);
        intent.putExtra("PlaceName", productName);
        intent.putExtra("PLANNING_LEVEL", selectionIndex);
        intent.putExtra("scanned_product", scannedProductId);
    }


    /**
     * Rebuilds both lists from storage for the job or place, then removes entries whose scan type
     * is NEW_REMOVED. After each removal i steps back so the element that shifts into slot i is
     * also checked. For example, in [A, R, R, B] i=1 removes the first R, i drops to 0 and rises
     * to 1, which now holds the second R, leaving [A, B].
     */
    private void reloadProducts() {
        long currentPlanning;
        if (jobId != 0L) {
            currentPlanning = jobId;
        } else {
            currentPlanning = planningId;
        }
        scannedProducts = configStore.getItemsByTrip(currentPlanning);
        foundBarcodes = productRepository.getFilteredPlannings(scannedProducts, false);

        for (int i = 0; i < foundBarcodes.size(); i++) {
            if (foundBarcodes.get(i).getScanType() == ScanState.NEW_REMOVED) {
                foundBarcodes.remove(i);
                --i;
            }
        }

    }


    @Override
    public void onUpdatePlanning() {
        // The lists are reloaded and the view rendered before the base handler runs.
        reloadProducts();
        renderView();
        super.onUpdatePlanning();
    }

    @Override
    public void onUpdatePlanningOverview() {
        reloadProducts();
        renderView();
        // After reloading, the planning dialog opens for the last touched product and the job id.
        planningFilter.showPlanningDialog(this, scannedProductId, jobId);
    }

    @Override
    public void onGoToPlanningOverview() {
        // Same call, with both arguments true, as the showDeeper branch of
        // onGoToPlanningOverviewIfDeeper.
        PlanningNotificationUtility.showPopupIfAllowed(this, true, true);

    }

    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean showDeeper) {

        // true goes through showPopupIfAllowed like onGoToPlanningOverview; false uses
        // showForcedPopup, the same call made by onDeletePlanning and
        // onPlaceStartConfirmationFailed.
        if (showDeeper) {
            PlanningNotificationUtility.showPopupIfAllowed(this, true, true);
        } else {
            PlanningNotificationUtility.showForcedPopup(this);
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {

        // After the technical configuration is parsed, refreshPlanningLevel reapplies the flash
        // and manual-scan settings for the current job or place.
        Utility.parseTechnicalConfig(this, 26);
        refreshPlanningLevel();

    }

    @Override
    public void onGoToHomeClearFb() {
        // The base handler runs before the home activity is started.
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    @Override
    public void onDeletePlanning() {
        PlanningNotificationUtility.showForcedPopup(this);
    }

    @Override
    public void onPlaceStartConfirmationFailed() {

        PlanningNotificationUtility.showForcedPopup(this);
    }

    /**
     * Used by the runOnUiThread lambda in addProduct; it only calls renderView on the given
     * activity.
     */
    public static void renderScanView(ProductScanning activity) {
        activity.renderView();
    }

    /**
     * Posted to the main looper by the "0" case of addProduct.
     */
    public final void showUnplannedNotAllowed() {
        ToastUtility.showToastText(
                getApplicationContext(),
                getApplicationContext().getResources().getString(R.string.unplanned_product_not_allowed)
        );
    }

    /**
     * Posted by the add block for products added without the confirmation popup; the barcode
     * appears in quotes between the two resource strings.
     */
    public final void showBarcodeAddedMessage(String barcode) {
        ToastUtility.showToastText(
                getApplicationContext(),
                getApplicationContext().getResources().getString(R.string.unplanned_barcode_found) +
                        " '" + barcode + "' " +
                        getApplicationContext().getResources().getString(R.string.unplanned_barcode_added)
        );
    }

    /**
     * Shown by processBarcode when a matched product already has a scan count above zero.
     */
    public final void showAlreadyScannedMessage(ProductScanInfo pScan) {
        ToastUtility.showToastText(
                this,
                pScan.getProductInfo().getDisplayText() + " " +
                        FlexApplication.getAppContext().getResources().getString(R.string.barcode_is_added)
        );
    }

    /**
     * Reads plannedProductScanInfo when the posted message runs, not when updateProductStatus
     * posts it.
     */
    private void showScannedToast() {
        Toast.makeText(this,
                FlexApplication.getAppContext().getResources().getString(R.string.scanned) + " " +
                        plannedProductScanInfo.getCode(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Finishes a planned-product scan prepared by processBarcode or completed by the 951 reason
     * popup. With no pending plannedProductScanInfo it only logs at the always level and returns
     * without restarting the preview.
     */
    private void updateProductStatus() {
        if (plannedProductScanInfo == null) {
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "ProductScanning - updateProductStatus while plannedProductScanInfo is null");
            return;
        }
        Log.e("ProductScanning", "updating product status to scanned");

        final PlanItem planningState = PlanningTimestamps.createState(getApplicationContext(), plannedProductScanInfo.getExtra().getProductInfo().getPlanningId(), LocationLevel.PRODUCT);
        int quantity = configStore.countByPlanning(plannedProductScanInfo.getExtra().getProductInfo().getPlanningId());
        // The count is written into the entry at the stored index. This relies on foundBarcodes
        // not having been reloaded or reordered since processBarcode recorded that index.
        foundBarcodes.get(plannedProductScanInfo.getQuantity()).setScanCount(plannedProductScanInfo.getExtra().getScanCount() + 1);

        // The count from countByPlanning for the product's planning id is passed as the last
        // argument here. The stored scan count was raised by one above; processBarcode only
        // arrives here when that count is not above zero, so 0 becomes 1 and a later scan of the
        // same code shows the already-scanned toast.
        productRepository.dispatchUpdate(planningState, plannedProductScanInfo.getExtra().getProductInfo(), plannedProductScanInfo.getKind(), plannedProductScanInfo.getNote(), quantity);

        scanPallet(1);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(this::showScannedToast);

        restartPreviewAfterDelay(1000);
    }

    /**
     * Dispatches popup results by request code: 790 a new barcode, 999 the case "1" confirmation,
     * 1009 the case "3" notice, 786 a typed barcode, 791 a reason for an unplanned product and 951
     * a reason for a planned one. The cancel paths reattach the manual-scan button listener that
     * onClick detached.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 790) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getStringExtra("BarcodeValue") != null) {
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "ProductScanning NEW_BARCODE_SCANNED");
                    String barCode = data.getStringExtra("BarcodeValue");
                    // flag is set before the call, so the "1" and "3" cases of addProduct skip
                    // their popup on this pass.
                    flag = true;
                    addProduct(ScanState.NEW_SCANNED, barCode, "");
                }
            } else {
                if (manualBarcodeButton != null) {
                    Log.d("ProductScanning", "NEW_BARCODE_SCANNED cancel pressed");
                    manualBarcodeButton.setOnClickListener(this);
                }
            }
            restartPreviewAfterDelay(500);
        } else if (requestCode == 999) {

            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedProductScanning UNPLANNED_PRODUCT_SCAN_CONFIRMATION " + resultCode);
            if (resultCode == RESULT_OK) {
                // A manual entry still needs a reason, so the confirmation leads to the 791 popup,
                // and the product stays pending until that result arrives.
                if (unplannedProduct.getNote().equals("") && unplannedProduct.getKind().equals(ScanState.NEW_MANUAL)) {
                    Intent popupIntent = new Intent(this, Popup.class);
                    popupIntent.putExtra("POPUP_TITLE", getApplicationContext().getResources().getString(R.string.unplanned_product));
                    popupIntent.putExtra("POPUP_TEXT", this.getApplicationContext().getResources().getString(R.string.unplanned_text));
                    popupIntent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
                    popupIntent.putExtra("NO_EMPTY_COMMENT", 1);
                    startActivityForResult(popupIntent, 791);
                } else {

                    // Otherwise the product is flagged but unchecked and flag is set, so the
                    // second addProduct pass breaks out of case "1" into the add block without the
                    // added toast.
                    unplannedProduct.setNote("");
                    unplannedProduct.setFlagged(true);
                    unplannedProduct.setChecked(false);
                    flag = true;

                    if (unplannedProduct != null) {
                        addProduct(unplannedProduct.getKind(), unplannedProduct.getCode(), unplannedProduct.getNote());
                    }
                }
            } else {
                if (manualBarcodeButton != null) {
                    Log.d("ProductScanning", "UNPLANNED_PRODUCT_SCAN_CONFIRMATION cancel pressed");
                    manualBarcodeButton.setOnClickListener(this);
                }
            }
        } else if (1009 == requestCode) {

            Log.d("ProductScanning", "UNPLANNED_PRODUCT_SCAN_NO_OK pressed");
            // Whatever the result, this popup only reattaches the button; the product from case
            // "3" is not added.
            manualBarcodeButton.setOnClickListener(this);

        } else if (786 == requestCode) {
            if (resultCode == RESULT_OK && data != null && data.getStringExtra("PopupValue") != null) {
                flag = false;
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "ProductScanning REQUEST_CODE_FOR_MANUAL_BARCODE");
                String mesg = data.getStringExtra("PopupValue");
                // Clearing decodeInProgress and manualScanAllowed lets this typed code pass the
                // first two guards of processBarcode, which then handles it as MANUAL.
                decodeInProgress = false;
                manualScanAllowed = false;
                processBarcode(mesg, ScanState.MANUAL);
            } else {
                if (manualBarcodeButton != null) {
                    Log.d("ProductScanning", "REQUEST_CODE_FOR_MANUAL_BARCODE cancel pressed");
                    manualBarcodeButton.setOnClickListener(this);
                }
            }
        } else if (791 == requestCode) {

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "ProductScanning REASON_MANUAL_BARCODE");
                    flag = false;
                    String reason = data.getStringExtra("PopupValue");
                    unplannedProduct.setNote(reason);
                    unplannedProduct.setFlagged(true);
                    // The unit of the pending product holds the configuration code it was created
                    // with. Code "1" has already passed the confirmation popup, so it is marked
                    // unchecked and flag stops addProduct from opening that popup a
                    // second time; code "2" is added without confirmation and is marked checked.
                    if (unplannedProduct.getUnit().equals("1")) {
                        unplannedProduct.setChecked(false);
                        flag = true;
                    } else if (unplannedProduct.getUnit().equals("2")) {
                        unplannedProduct.setChecked(true);
                    }
                    if (unplannedProduct != null) {
                        addProduct(unplannedProduct.getKind(), unplannedProduct.getCode(), unplannedProduct.getNote());
                    }
                }
            }
            // For this request code the button is reattached after both OK and cancel.
            if (manualBarcodeButton != null) {
                Log.d("ProductScanning", "REASON_MANUAL_BARCODE done");
                manualBarcodeButton.setOnClickListener(this);
            }

        } else if (951 == requestCode) {
            if (resultCode == RESULT_OK && data != null && (data.getStringExtra("PopupValue") != null)) {
                String reason = data.getStringExtra("PopupValue");
                // A planned product entered by hand gets the reason as its note before
                // updateProductStatus marks it scanned; if no scan is pending, updateProductStatus
                // only logs.
                if (plannedProductScanInfo != null) {
                    plannedProductScanInfo.setNote(reason);
                }

                updateProductStatus();

            } else {
                if (manualBarcodeButton != null) {
                    Log.d("ProductScanning", "REASON_MANUAL_BARCODE_PLANNED cancel pressed");
                    manualBarcodeButton.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The base implementation runs first, so the registered back callback may already have
        // handled back and finished the activity; then the branch below does not run again.
        super.onBackPressed();
        if (isFinishing()) {
            return;
        }

        // Unlike the back callback, the non-result branch here starts DedicatedProductScanning
        // without calling finish.
        if (returnResult) {
            final Intent intent = new Intent();
            putScanExtras(intent);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            final Intent intent = new Intent(getApplicationContext(), DedicatedProductScanning.class);
            putScanExtras(intent);
            startActivity(intent);
        }
    }

    /**
     * After the base click handling, a tap on the manual-scan button detaches its listener, so
     * further taps do nothing until an onActivityResult path sets it again.
     */
    @Override
    public void onClick(final View v) {
        super.onClick(v);
        final int id = v.getId();
        if (id == R.id.manual_scan_btn) {
            Log.d("ProductScanning", "onclick on null");
            manualBarcodeButton.setOnClickListener(null);
        }
    }

    /**
     * Entry point for every code, scanned or typed. When manual scanning is allowed,
     * consumeManualScanClick must return true or the code is dropped with no preview restart. A
     * set decodeInProgress is cleared and drops this one code, and an empty code only restarts the
     * preview.
     */
    public final void processBarcode(String barcode, ScanState type) {

        if (manualScanAllowed && !consumeManualScanClick()) {
            return;
        }

        final Handler handler = new Handler(Looper.getMainLooper());
        if (decodeInProgress) {
            decodeInProgress = false;
            restartPreviewAfterDelay(200);
            return;
        }

        if (barcode.equals("")) {
            restartPreviewAfterDelay(200);
            return;
        }

        // Codes longer than 50 characters are cut to their first 50, and that shorter text is what
        // gets matched. A 60-character code keeps characters 0 to 49, so it can only match a
        // product whose display text is exactly those 50 characters.
        if (barcode.length() > 50) {
            barcode = barcode.substring(0, 50);
        }

        Log.d("ProductScanning", "Product Scanned:" + barcode);

        int indexScanInfo = -1;
        ProductScanInfo scan = null;
        // Linear search on display text; the first equal entry wins, and its index is kept for
        // updateProductStatus.
        for (int i = 0; i < foundBarcodes.size(); i++) {
            if (foundBarcodes.get(i).getProductInfo().getDisplayText().equals(barcode)) {
                scan = foundBarcodes.get(i);
                indexScanInfo = i;
                break;
            }
        }

        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "ProductScanning processBarcode " + barcode);

        if (scan != null) {
            Log.e("ProductScanning", "Product Exists in list");

            // scannedProductId is updated even when the code was already scanned.
            scannedProductId = scan.getProductInfo().getPlanningId();

            if (scan.getScanCount() > 0) {
                scanPallet(3);

                ProductScanInfo finalPScan = scan;
                handler.post(() -> showAlreadyScannedMessage(finalPScan));
                restartPreviewAfterDelay(500);

            } else {
                // The pending scan holds the list index and the matched entry that
                // updateProductStatus uses later.
                plannedProductScanInfo = new ProductLine(barcode, type, indexScanInfo, null, scan);

                // A typed code for a planned product first needs a reason from the 951 popup; a
                // scanned code gets an empty note and is marked at once.
                if (type == ScanState.MANUAL) {
                    final Intent intent = new Intent(this, Popup.class);
                    intent.putExtra("POPUP_TITLE", getApplicationContext().getResources().getString(R.string.unplanned_product));
                    intent.putExtra("POPUP_TEXT", this.getApplicationContext().getResources().getString(R.string.unplanned_text));
                    intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
                    intent.putExtra("NO_EMPTY_COMMENT", 1);
                    startActivityForResult(intent, 951);
                } else {
                    plannedProductScanInfo.setNote("");
                    updateProductStatus();
                }
            }

        } else {
            /* Manual Scan - new Product popup */
            if (type == ScanState.MANUAL) {
                // Unknown codes go to addProduct with an empty note, typed ones as NEW_MANUAL and
                // camera ones as NEW_SCANNED; under configuration "2" only NEW_MANUAL opens the
                // reason popup.
                addProduct(ScanState.NEW_MANUAL, barcode, "");

            } else { // Real Scan - new Product user notified
                ScanState scanType = ScanState.NEW_SCANNED;
                addProduct(scanType, barcode, "");
            }
        }
    }

    /**
     * Repeats the flash and manual-scan steps of onCreate for the current job or place.
     */
    public final void refreshPlanningLevel() {
        if (jobId != 0) {
            updateFlashAllowed(jobId, LocationLevel.JOB);
        } else {
            updateFlashAllowed(planningId, LocationLevel.PLACE);
        }
        openPlanningLevel(selectionIndex);
    }

    /**
     * Checks manual product scanning for the job at JOB level and for the place at PLACE level;
     * any other level, such as the TRIP default read in onCreate, changes nothing.
     */
    public final void openPlanningLevel(int planningLevel) {
        switch (LocationLevel.fromCode(planningLevel)) {
            case JOB:
                isManualProductScanAllowed(jobId, LocationLevel.JOB);
                break;
            case PLACE:
                isManualProductScanAllowed(planningId, LocationLevel.PLACE);
                break;
            default:
                break;
        }
    }
}
