/*
 * Runs barcode scanning for the products of one job or, when jobId is 0, of a place. Each barcode
 * is matched against the rows in products: a first match is counted and saved, and a barcode with
 * no match goes to addProduct, which acts on configuration "205" of the scope. Popups are started
 * through host with request codes, and onActivityResult sends each answer back to the step that
 * continues the flow, so one scan can pass through processBarcode, addProduct, a popup and
 * addProduct again. The shared fields pendingItem, plannedProductInfo, selectedProduct and
 * suppressPopup carry state between these steps and must be set before the popup whose answer
 * reads them.
 */
package app.inputs;

import app.control.SessionStore;
import app.enums.LocationLevel;
import app.model.enums.ScanState;
import app.planning.BusySelectionTimeStore;
import app.planning.PlanningRepository;
import app.planning.PlanningConfig;
import app.planning.ItemSnapshot;
import app.planning.PlanItem;
import app.planning.ProductItem;
import app.planning.ProductLine;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;
import app.util.ToastUtility;

import attributes.ItemAttributes;

import planning.PlanningTimestamps;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.activities.Popup.PopupType;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.List;

/**
 * Scan logic of a product scan: the products of one job, or of a place without jobs, are checked
 * off by barcode. A barcode that is not planned is added as a new product under the job (or the
 * place) as configuration "205" allows. The product-level counterpart of
 * {@link JobScanningHelper}.
 */
public final class ProductScanningHelper extends ScanHelperBase {
    private static final String TAG = "ProductScanningHelper";

    /**
     * Used as the scope whenever jobId is 0.
     */
    public final long locationId;
    /** 0 when the products of the place itself are scanned. */
    public final long jobId;
    /**
     * Planned products of the scope from the repository. addProduct appends to this list, while
     * applyScanStatusChange and reload replace it with a fresh load.
     */
    public List<ProductPlanningItem> plannedProducts;

    /**
     * Scans the place itself: jobId 0 makes getScopeId fall back to locationId.
     */
    public ProductScanningHelper(ScanHelperConfig config, long locationId, PlanningRepository planningRepository, SessionStore dataAccessor) {
        this(config, locationId, 0L, planningRepository, dataAccessor);
    }

    /**
     * Loads plannedProducts at once, so the scope is fixed from construction on.
     */
    public ProductScanningHelper(ScanHelperConfig config, long locationId, long jobId, PlanningRepository planningRepository, SessionStore dataAccessor) {
        super(config, planningRepository, dataAccessor);
        this.locationId = locationId;
        this.jobId = jobId;
        // getScopeId reads jobId and locationId, so both must be assigned before this load.
        this.plannedProducts = planningRepository.getItemsByTrip(getScopeId());
    }

    /** The planning the products belong to: the job when there is one, otherwise the place. */
    public long getScopeId() {
        // For example, jobId 0 with locationId 12 gives 12, while jobId 7 gives 7 whatever the
        // place is.
        return jobId != 0L ? jobId : locationId;
    }

    public LocationLevel getScopeLevel() {
        // Kept in step with getScopeId, so every config lookup uses a matching id and level pair.
        return jobId != 0L ? LocationLevel.JOB : LocationLevel.PLACE;
    }

    @Override
    public List<ProductPlanningItem> getProducts() {
        // Returns the field itself, so changes a caller makes to the list also change this
        // helper's list.
        return plannedProducts;
    }

    @Override
    public void accept(ScanVisitor visitor) {
        visitor.visitProduct(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each code belongs to one popup started earlier. The handler reads the result together
        // with the shared state that was set before the popup opened.
        switch (requestCode) {
            case 786:
                LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedProductScanning REQUEST_CODE_FOR_MANUAL_BARCODE");
                onManualBarcodeEntered(resultCode, data);
                break;

            case 999:
                LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedProductScanning UNPLANNED_PRODUCT_SCAN_CONFIRMATION " + resultCode);
                onUnplannedConfirmed(resultCode);
                break;

            // Answer to the "not allowed" popup that addProduct opens for config "3". It only
            // enables manual scanning again; pendingItem stays set and nothing is added.
            case 1009:
                Log.d(TAG, "UNPLANNED_PRODUCT_SCAN_NO_OK pressed");
                host.setManualScanEnabled(true);
                break;

            case 791:
                LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedProductScanning REASON_MANUAL_BARCODE");
                onReasonEntered(resultCode, data);
                break;

            // Result of a new-barcode popup that carries BarcodeValue.
            case 790:
                onNewBarcodeScanned(resultCode, data);
                break;

            // Answer to the reason popup that confirmPlannedScan opens for a planned product typed
            // in by hand.
            case 951:
                onProductPopupResult(resultCode, data);
                break;

            // 801 to 803 confirm a status change for selectedProduct, which onRowClick sets. The
            // row changes only on OK and only when a row was selected.
            case 801:
                if (resultCode == Activity.RESULT_OK && selectedProduct != null) {
                    applyScanStatusChange(selectedProduct, ScanState.MANUAL_CHECK_OFF);
                    host.setupListAdapter();
                }
                break;

            case 802:
                if (resultCode == Activity.RESULT_OK && selectedProduct != null) {
                    applyScanStatusChange(selectedProduct, ScanState.NO_CHECK_OFF);
                    host.setupListAdapter();
                }
                break;

            case 803:
                if (resultCode == Activity.RESULT_OK && selectedProduct != null) {
                    applyScanStatusChange(selectedProduct, ScanState.NEW_REMOVED);
                    host.setupListAdapter();
                }
                break;

            default:
                Log.e(TAG, "Activity Request Code we don't handle: " + requestCode);
        }
    }

    /**
     * The reason of an unplanned product (request 791). The unit of the pending product holds the
     * configuration it was created with: "1" has already passed the confirmation popup, "2" is
     * added without confirmation.
     */
    public final void onReasonEntered(int resultCode, Intent data) {
        // The scanner is stopped first, and manual entry is enabled again at the end whatever the
        // result.
        host.stopScanner();
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("PopupValue") != null && pendingItem != null) {
            pendingItem.setNote(data.getStringExtra("PopupValue"));
            pendingItem.setFlagged(true);
            // With unit "1", suppressPopup makes the addProduct call below skip the confirmation
            // popup and go straight to adding, and unchecked means no "added" toast. With unit
            // "2", the row is checked so addProduct shows the toast.
            if (pendingItem.getUnit().equals("1")) {
                pendingItem.setChecked(false);
                suppressPopup = true;
            } else if (pendingItem.getUnit().equals("2")) {
                pendingItem.setChecked(true);
            }
            // The note is passed as the reason. In case "2" a non-empty reason skips creating a
            // new pendingItem, so this flagged one is the item that gets added.
            addProduct(pendingItem.getCode(), pendingItem.getKind(), pendingItem.getNote());
        }
        host.setManualScanEnabled(true);
    }

    public final void onManualBarcodeEntered(int resultCode, Intent data) {
        host.stopScanner();
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("PopupValue") != null) {
            // Clears any flag left from an earlier flow, so this entry is not silently added
            // without its confirmation popup.
            suppressPopup = false;
            // The empty reason and MANUAL type mean a barcode with no match becomes NEW_MANUAL in
            // addProduct.
            processBarcode(data.getStringExtra("PopupValue"), "", ScanState.MANUAL);
        }
        host.setManualScanEnabled(true);
    }

    /**
     * The answer to the confirmation popup of an unplanned product (request 999); a manual entry
     * without a reason first asks for one.
     */
    public final void onUnplannedConfirmed(int resultCode) {
        if (resultCode == Activity.RESULT_OK && pendingItem != null) {
            // Only a hand-typed product without a note gets the reason popup (791). Its answer
            // reaches onReasonEntered with pendingItem still set.
            if (pendingItem.getNote().equals("") && pendingItem.getKind().equals(ScanState.NEW_MANUAL)) {
                Intent popup = new Intent(context, Popup.class);
                popup.putExtra("POPUP_TITLE", context.getString(R.string.unplanned_product));
                popup.putExtra("POPUP_TEXT", context.getString(R.string.unplanned_text));
                popup.putExtra("POPUP_TYPE", PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
                popup.putExtra("NO_EMPTY_COMMENT", 1);
                host.startActivityForResult(popup, 791);
            } else {
                // Scanned products are flagged so the final step of addProduct saves them, and
                // left unchecked because the user already confirmed. suppressPopup stops case "1"
                // from asking a second time.
                pendingItem.setNote("");
                pendingItem.setFlagged(true);
                pendingItem.setChecked(false);
                suppressPopup = true;
                addProduct(pendingItem.getCode(), pendingItem.getKind(), pendingItem.getNote());
            }
        } else {
            // A cancel keeps pendingItem as it is and only enables manual entry again.
            host.setManualScanEnabled(true);
        }
    }

    public final void onNewBarcodeScanned(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result that carries a barcode adds a product. Any other result enables
            // manual scanning again.
            if (data != null && data.getStringExtra("BarcodeValue") != null) {
                // An empty reason with NEW_SCANNED lets config "2" add the product without asking
                // for a reason.
                addProduct(data.getStringExtra("BarcodeValue"), ScanState.NEW_SCANNED, "");
                host.setupListAdapter();
            }
        } else {
            host.setManualScanEnabled(true);
        }
    }

    @Override
    public void processBarcode(String barcode, String reason, ScanState scanType) {
        // Null or empty barcodes are ignored without a toast.
        if (barcode == null || barcode.equals("")) {
            return;
        }

        // Barcodes are cut to 50 characters before they are matched and stored.
        if (barcode.length() > 50) {
            barcode = barcode.substring(0, 50);
        }

        LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "DedicatedProductScanning processBarcode " + barcode);

        // The first row with exactly this barcode is used.
        ProductScanInfo matching = null;
        int index = -1;
        // Linear search over the display text of the loaded rows. The index is kept for the
        // ProductLine built below.
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).getProductInfo().getDisplayText().equals(barcode)) {
                matching = products.get(i);
                index = i;
                break;
            }
        }

        if (matching != null) {
            // A scan count above zero counts as already scanned. The toast runs on the UI thread
            // because scans may arrive on another thread.
            if (matching.getScanCount() > 0) {
                // a planned product scanned before is not counted again
                final String text = matching.getProductInfo().getDisplayText();
                host.runOnUiThread(() -> showAlreadyScanned(text));
            } else {
                // plannedProductInfo must be set before confirmPlannedScan, because
                // updateProductStatus and the 951 answer both read it.
                plannedProductInfo = new ProductLine(barcode, scanType, index, null, matching);
                confirmPlannedScan(scanType);
            }
            // The list is refreshed in both branches, even when saving still waits for the reason
            // popup.
            host.refreshList();
        } else {
            // not planned: a manual entry becomes NEW_MANUAL, a real scan NEW_SCANNED
            addProduct(barcode, scanType == ScanState.MANUAL ? ScanState.NEW_MANUAL : ScanState.NEW_SCANNED, "");
        }
    }

    /** A planned product typed in by hand needs a reason (request 951); a scanned one is saved. */
    public final void confirmPlannedScan(ScanState scanType) {
        // A manual entry waits for popup 951, and nothing is saved until that answer arrives.
        if (scanType == ScanState.MANUAL) {
            Intent popup = new Intent(context, Popup.class);
            popup.putExtra("POPUP_TITLE", context.getString(R.string.unplanned_product));
            popup.putExtra("POPUP_TEXT", context.getString(R.string.unplanned_text));
            popup.putExtra("POPUP_TYPE", PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
            popup.putExtra("NO_EMPTY_COMMENT", 1);
            host.startActivityForResult(popup, 951);
        } else {
            // A real scan is saved at once with an empty note.
            plannedProductInfo.setNote("");
            updateProductStatus();
        }
    }

    /** Counts the planned product in plannedProductInfo as scanned and saves its status. */
    @Override
    public final void updateProductStatus() {
        // Without a pending planned row, nothing is counted or saved.
        if (plannedProductInfo == null) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "updateProductStatus while plannedProductScanInfo is null");
            return;
        }
        ProductScanInfo row = plannedProductInfo.getExtra();
        long planningId = row.getProductInfo().getPlanningId();
        // The PlanItem for the row's planning id at product level comes from PlanningTimestamps,
        // and actionId is the repository count for that planning.
        PlanItem item = PlanningTimestamps.createState(context.getApplicationContext(), planningId, LocationLevel.PRODUCT);
        int actionId = planningRepository.countByPlanning(planningId);

        // The count is raised in memory before saving, so a second scan of the same barcode takes
        // the already-scanned branch of processBarcode.
        row.setScanCount(row.getScanCount() + 1);
        dataAccessor.dispatchUpdate(item, row.getProductInfo(), plannedProductInfo.getKind(), plannedProductInfo.getNote(), actionId);

        // The toast and the adapter refresh both run on the UI thread.
        host.runOnUiThread(this::showProductScanned);
    }

    /**
     * Adds an unplanned product as configuration "205" of the job or place says: "0" refuses it,
     * "1" asks for confirmation, "2" adds it at once (a manual entry needs a reason first), "3"
     * tells that it is not allowed. A popup result calls this again with the product flagged.
     */
    public final void addProduct(String barcode, ScanState scanType, String reason) {
        if (barcode == null || barcode.isEmpty()) {
            return;
        }
        // Any value other than "0" to "3" is logged by the default branch, which returns without
        // adding anything.
        String config = getConfigValue(getScopeId(), getScopeLevel());
        LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "DedicatedProductScanning addProduct function- scanType:" + scanType + " barcode:" + barcode + " reason:" + reason + " config:" + config);

        switch (config) {
            case "0":
                // The product is refused with a toast; pendingItem is left as it was.
                setState(3);
                host.runOnUiThread(this::showUnplannedNotAllowed);
                return;

            case "1":
                // A popup result that calls this again sets suppressPopup, so the popup is not
                // shown twice.
                if (suppressPopup) {
                    suppressPopup = false;
                    break;
                }
                // pendingItem is built with config as its last argument. The popup answer goes to
                // onUnplannedConfirmed, which calls this method again.
                pendingItem = new ProductItem(barcode, scanType, reason, config);
                setState(2);
                Intent confirm = new Intent(context, Popup.class);
                confirm.putExtra("POPUP_TITLE", context.getString(R.string.unplanned_product));
                confirm.putExtra("POPUP_TEXT", context.getString(R.string.unplanned_barcode_found) + " '" + barcode + "' " + context.getString(R.string.unplanned_ask_for_confirmation_to_add_product));
                confirm.putExtra("BarcodeValue", barcode);
                confirm.putExtra("POPUP_TYPE", PopupType.POPUP_TYPE_EMPTY.getCode());
                host.startActivityForResult(confirm, 999);
                break;

            case "2":
                // A non-empty reason means the reason popup has already flagged the product.
                if (reason.equals("")) {
                    // A scanned product is flagged and checked, so the final step below adds it at
                    // once and shows a toast. A manual one is left unflagged while popup 791 asks
                    // for a reason, and onReasonEntered continues from there.
                    pendingItem = new ProductItem(barcode, scanType, reason, config);
                    if (scanType == ScanState.MANUAL || scanType == ScanState.NEW_MANUAL) {
                        Intent comment = new Intent(context, Popup.class);
                        comment.putExtra("POPUP_TITLE", context.getString(R.string.unplanned_product));
                        comment.putExtra("POPUP_TEXT", context.getString(R.string.unplanned_text));
                        comment.putExtra("POPUP_TYPE", PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
                        comment.putExtra("BarcodeValue", barcode);
                        comment.putExtra("NO_EMPTY_COMMENT", 1);
                        host.startActivityForResult(comment, 791);
                    } else {
                        pendingItem.setNote("");
                        pendingItem.setFlagged(true);
                        pendingItem.setChecked(true);
                    }
                }
                break;

            case "3":
                // Same suppressPopup guard as case "1".
                if (suppressPopup) {
                    suppressPopup = false;
                    break;
                }
                // pendingItem stays unflagged, and the answer to popup 1009 only enables manual
                // scanning, so a product under "3" is never added on this path.
                pendingItem = new ProductItem(barcode, scanType, reason, config);
                setState(2);
                Intent notAllowed = new Intent(context, Popup.class);
                notAllowed.putExtra("POPUP_TITLE", context.getString(R.string.unplanned_product));
                notAllowed.putExtra("POPUP_TEXT", context.getString(R.string.unplanned_product_not_allowed));
                notAllowed.putExtra("BarcodeValue", barcode);
                notAllowed.putExtra("POPUP_TYPE", PopupType.POPUP_TYPE_EMPTY.getCode());
                notAllowed.putExtra("NO_EMPTY_COMMENT", 1);
                host.startActivityForResult(notAllowed, 1009);
                break;

            default:
                Log.e(TAG, "Unplanned Product scan configuration we don't handle: " + config);
                return;
        }

        // Runs only when pendingItem is flagged, which happens on the direct path of case "2" or
        // on the second call from a popup answer. For example, with config "2" and a scanned
        // "ABC", the item is flagged and checked, then added here, the user is told, and the item
        // is cleared.
        if (pendingItem != null && pendingItem.isFlagged()) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedProductScanning adding product");

            // the new product is stored under the job, or under the place when there is no job
            ProductPlanningItem product = createProduct(getScopeId(), barcode);
            // The product is added to both plannedProducts and products, so the two lists agree
            // without a reload.
            plannedProducts.add(product);
            ItemSnapshot itemSnapshot = new ItemSnapshot(barcode, product.getItemId(), getScopeId(), product.getComment());
            // A scan count of 1 makes the new row count as scanned, so a repeat scan is reported
            // as already scanned.
            ProductScanInfo scanInfo = new ProductScanInfo(itemSnapshot, 1);
            products.add(scanInfo);

            PlanItem planItem = PlanningTimestamps.createState(context.getApplicationContext(), product.getItemId(), LocationLevel.PRODUCT);
            // Saved with the pending kind and note. The last argument is product.getOrderId(),
            // where updateProductStatus passes the repository count.
            dataAccessor.dispatchUpdate(planItem, scanInfo.getProductInfo(), pendingItem.getKind(), pendingItem.getNote(), product.getOrderId());

            host.setupListAdapter();

            // Checked means it was added without a popup, so the user is told here.
            if (pendingItem.isChecked()) {
                setState(1);
                host.runOnUiThread(() -> showProductAdded(barcode));
            }
            // Cleared so that a later popup answer finds pendingItem null and does nothing.
            pendingItem = null;
        }
    }

    /**
     * Unscanned rows may be changed by hand only when field 2 of configuration "205" of the job or
     * place is "1".
     */
    public final boolean isAllowedByConfig() {
        String[] config = PlanningConfig.getInstance().getPlanningValues("205", getScopeId(), getScopeLevel());
        // Field 2 is the third element. For example, {"1","0","1"} gives true, while a two-element
        // array or a null result gives false.
        return config != null && config.length > 2 && config[2].equals("1");
    }

    /** Checks off, unchecks or removes the row by hand and saves the new status. */
    public final void applyScanStatusChange(ProductScanInfo selected, ScanState scanType) {
        // A row that is not in products is left unchanged and nothing is saved.
        int selectedRowIndex = products.indexOf(selected);
        if (-1 == selectedRowIndex) {
            return;
        }

        long planningId = selected.getProductInfo().getPlanningId();
        PlanItem item = new PlanItem();
        item.setId(planningId);
        item.setType(LocationLevel.PRODUCT);
        ItemAttributes attributes = new ItemAttributes();
        long timeStamp;
        try {
            // The timestamp is kept per planning id, with the id used as both keys. When the
            // lookup throws, the current time is stored so later changes to the same id reuse it.
            timeStamp = BusySelectionTimeStore.getInstance().getTimeStampForId(planningId, planningId);
        } catch (Exception err) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " ActionKey not found exception received from GetTimeStampForId for planningId - " + planningId);
            timeStamp = BusySelectionTimeStore.getInstance().now();
            BusySelectionTimeStore.getInstance().putTimeStamp(planningId, planningId, timeStamp);
        }
        attributes.setTimeStamp(timeStamp);
        attributes.setActionId(Integer.valueOf(SharedPreferencesWrapper.getInstance(context.getApplicationContext()).readString("ActionId", "0")));
        item.setAttributes(attributes);

        int actionId = planningRepository.countByPlanning(planningId);

        // MANUAL_CHECK_OFF adds one to the scan count, and NO_CHECK_OFF and NEW_REMOVED subtract
        // one. For example, count 1 with NO_CHECK_OFF gives 0, so processBarcode treats the row as
        // unscanned again. NEW_REMOVED also drops the row at the index found above.
        switch (scanType) {
            case MANUAL_CHECK_OFF:
                selected.setScanCount(selected.getScanCount() + 1);
                break;

            case NO_CHECK_OFF:
                selected.setScanCount(selected.getScanCount() - 1);
                break;

            case NEW_REMOVED:
                selected.setScanCount(selected.getScanCount() - 1);
                products.remove(selectedRowIndex);
                break;

            default:
                Log.e(TAG, "Scan Type we don't handle: " + scanType);
                // Any other type returns before saving.
                return;
        }

        dataAccessor.dispatchUpdate(item, selected.getProductInfo(), scanType, null, actionId);
        // Only plannedProducts is reloaded here; the rows in products are rebuilt by reload.
        plannedProducts = planningRepository.getItemsByTrip(getScopeId());
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        // The row view carries its ProductScanInfo under R.id.values and its action id as the
        // plain tag.
        return (view, v, position, id) -> onRowClick(v);
    }

    @Override
    public AdapterView.OnItemLongClickListener getItemLongClickListener() {
        return (view, v, position, id) -> onRowLongClick(v);
    }

    /** Asks to confirm the status change the clicked row offers. */
    public final void onRowClick(View v) {
        selectedProduct = (ProductScanInfo) v.getTag(R.id.values);
        if (mayChangeRow(selectedProduct)) {
            // A click goes through showProductMenu, while a long click applies the change at once
            // through onProductActionClicked.
            showProductMenu(actionForRow((Integer) v.getTag()), selectedProduct);
        }
    }

    /** Applies the status change the long-clicked row offers at once. */
    public final boolean onRowLongClick(View v) {
        selectedProduct = (ProductScanInfo) v.getTag(R.id.values);
        if (!mayChangeRow(selectedProduct)) {
            return false;
        }
        onProductActionClicked(actionForRow((Integer) v.getTag()), selectedProduct);
        return true;
    }

    /**
     * Each refusal shows its own toast. A row with scan count 0 may only be changed when
     * isAllowedByConfig returns true.
     */
    private boolean mayChangeRow(ProductScanInfo row) {
        if (planningRepository.canChangeStatus(LocationLevel.PRODUCT, row.getProductInfo().getPlanningId())) {
            ToastUtility.showToastText(context, context.getString(R.string.cannot_change_status));
            return false;
        }
        if (row.getScanCount() == 0 && !isAllowedByConfig()) {
            ToastUtility.showToastText(context, context.getString(R.string.err_cannot_change_status_unplanned));
            return false;
        }
        return true;
    }


    /**
     * id is an R.id value. Each branch picks its toast text and applies the change before the
     * toast runs.
     */
    public final void onProductActionClicked(int id, ProductScanInfo clickedRow) {
        String text;
        if (id == R.id.NO_CHECK_OFF) {
            text = context.getString(R.string.product_undo_unchecked_old_popup_text);
            applyScanStatusChange(clickedRow, ScanState.NO_CHECK_OFF);
        } else if (id == R.id.MANUAL_CHECK_OFF) {
            text = context.getString(R.string.product_unflag_checked_old_popup_text);
            applyScanStatusChange(clickedRow, ScanState.MANUAL_CHECK_OFF);
        } else if (id == R.id.REMOVED) {
            text = context.getString(R.string.product_unflag_removed_old_popup_text);
            applyScanStatusChange(clickedRow, ScanState.NEW_REMOVED);
        } else {
            Log.e(TAG, "Selected Product Item Click Action we don't handle: " + id);
            return;
        }
        // [[BARCODE]] in the text is replaced by the row's display text.
        final String finalText = text.replace("[[BARCODE]]", clickedRow.getProductInfo().getDisplayText());
        // The toast and the adapter refresh run together on the UI thread, after products may have
        // lost a row.
        host.runOnUiThread(() -> {
            ToastUtility.showToastText(context, finalText);
            host.setupListAdapter();
        });
    }

    /** Loads the products again; rows removed by hand (NEW_REMOVED) are left out. */
    @Override
    public void reload() {
        // plannedProducts is loaded first because the rows are built from it.
        plannedProducts = planningRepository.getItemsByTrip(getScopeId());
        products = dataAccessor.getFilteredPlannings(plannedProducts, false);
        products.removeIf(row -> row.getScanType() == ScanState.NEW_REMOVED);
        host.refreshAdapter();
    }

    public final void showAlreadyScanned(String barcode) {
        // Uses the same state 3 as a refused product.
        setState(3);
        ToastUtility.showToastText(context, barcode + " " + context.getString(R.string.barcode_is_added));
    }

    public final void showProductScanned() {
        setState(1);
        // Reads plannedProductInfo, so it is only valid after updateProductStatus has checked that
        // field is not null.
        ToastUtility.showToastText(context, context.getString(R.string.scanned) + " " + plannedProductInfo.getCode());
        host.setupListAdapter();
    }

    public final void showUnplannedNotAllowed() {
        ToastUtility.showToastText(context, context.getString(R.string.unplanned_product_not_allowed));
    }

    public final void showProductAdded(String barcode) {
        ToastUtility.showToastText(context, context.getString(R.string.unplanned_barcode_found) + " '" + barcode + "' " + context.getString(R.string.unplanned_barcode_added));
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        // Uses the same scope id and level pair as getConfigValue and isAllowedByConfig.
        loadFor(getScopeId(), getScopeLevel());
    }
}
