/*
 * Drives barcode scanning for the jobs that are busy at one location. Each scanned or typed code
 * is matched against the rows in products and a target job is chosen. The row is then either
 * marked scanned or added as an unplanned product. Most decisions open a Popup activity and
 * continue in onActivityResult, which routes each request code back to the method that sent it.
 * Between those steps the flow lives in shared fields: jobs and products describe the location,
 * and pendingItem holds a product waiting to be added. plannedProductInfo holds a planned row
 * waiting to be marked, selectedProduct the row last clicked, and suppressPopup a one-shot skip of
 * the next prompt.
 */
package app.inputs;

import app.planning.BusySelectionTimeStore;

import app.planning.PlanningRepository;

import app.util.ToastUtility;

import app.planning.Job;
import app.planning.ItemSnapshot;
import app.planning.ProductPlanningItem;
import app.planning.PlanItem;
import app.planning.ProductItem;
import app.planning.ProductLine;
import app.planning.ProductScanInfo;

import app.model.enums.ScanState;

import app.enums.LocationLevel;

import app.context.FlexApplication;

import app.planning.PlanningConfig;

import app.control.SessionStore;

import planning.PlanningTimestamps;

import attributes.ItemAttributes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.activities.Popup.PopupType;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * host, context, products, pendingItem, plannedProductInfo, selectedProduct, suppressPopup,
 * setState, getConfigValue and createProduct are inherited from ScanHelperBase and shared with it.
 */
public final class JobScanningHelper extends ScanHelperBase {
    /**
     * Busy jobs of the location in repository order. Positions in this list, not job ids, are what
     * addProduct and ProductLine receive as a job index. It is replaced by reload, handleJobChoice
     * and applyScanStatusChange.
     */
    public List<Job> jobs;
    /**
     * Location whose jobs are loaded; reload and handleJobChoice skip reloading when it is 0,
     * while the constructor always loads.
     */
    public final long locationId;

    /**
     * Loads the jobs at once so processBarcode has a job list before any reload; products is
     * rebuilt from the jobs only in reload.
     */
    public JobScanningHelper(ScanHelperConfig config, long locationId, PlanningRepository planningRepository, SessionStore dataAccessor) {
        super(config, planningRepository, dataAccessor);
        this.locationId = locationId;
        this.jobs = planningRepository.getBusyItems(locationId);
    }

    /**
     * Converts the current job list on every call, so the result follows the latest reload.
     */
    @Override
    public List<ProductPlanningItem> getProducts() {
        return this.planningRepository.convertToItems(this.jobs);
    }

    /**
     * Double dispatch: the visitor receives this helper through its job-specific method.
     */
    @Override
    public void accept(ScanVisitor visitor) {
        visitor.visitJob(this);
    }

    /**
     * Each request code is the one passed to host.startActivityForResult by the step that opened
     * the popup, so a code here must stay in step with its sender; unknown codes are only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Typed barcodes come back here and re-enter processBarcode as MANUAL scans.
            case 786:
                LogUtility.log("JobScanningHelper", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedJobScanning REQUEST_CODE_FOR_MANUAL_BARCODE");
                onManualBarcodeEntered(resultCode, data);
                break;

            // Answer to the confirmation popup opened by promptProductConfirmation.
            case 999:
                LogUtility.log("JobScanningHelper", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedJobScanning UNPLANNED_PRODUCT_SCAN_CONFIRMATION " + resultCode);
                onUnplannedConfirmed(resultCode);
                break;

            // Answer to the not-planned popup from promptUnplannedProduct or handleNoJobsScan;
            // nothing is added, only manual scanning is re-enabled.
            case 1009:
                Log.d("JobScanningHelper", "UNPLANNED_PRODUCT_SCAN_NO_OK pressed");
                host.setManualScanEnabled(true);
                break;

            // The job picked from the list sent by showJobChoiceList.
            case 792:
                handleJobChoice(resultCode, data);
                break;

            // Comment entered in the popup opened by onUnplannedConfirmed or promptProductComment.
            case 791:
                LogUtility.log("JobScanningHelper", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedJobScanning REASON_MANUAL_BARCODE");
                onReasonEntered(data);
                break;

            // A new barcode from this result is added to the first job as NEW_SCANNED.
            case 790:
                onNewBarcodeScanned(resultCode, data);
                break;

            // Comment entered for a planned row staged by scanExistingProduct, handleSingleJobScan
            // or confirmPlannedScan.
            case 951:
                onProductPopupResult(resultCode, data);
                break;

            // The three status changes here share one pattern: they need RESULT_OK and a row
            // stored in selectedProduct by a click, then change that row and rebuild the list
            // adapter.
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
                Log.e("JobScanningHelper", "Activity Request Code we don't handle: " + requestCode);
        }
    }

    /**
     * Finishes the comment popup. The entered text becomes pendingItem's note and pendingItem is
     * flagged, so the addProduct call below adds it. It relies on pendingItem having been set by
     * the prompt that opened the popup. Without a value nothing is added, but manual scanning is
     * re-enabled either way.
     */
    public final void onReasonEntered(Intent data) {
        host.stopScanner();
        if (data != null && (data.getStringExtra("PopupValue")) != null) {
            String stringExtra = data.getStringExtra("PopupValue");
            pendingItem.setNote(stringExtra);
            pendingItem.setFlagged(true);
            // The unit holds the config value the prompt was built with. For "1" the item stays
            // unchecked and suppressPopup makes the next addProduct skip its confirmation prompt;
            // for "2" it is checked, so showProductAdded runs. Example: with config "1",
            // addProduct reaches promptProductConfirmation, which resets the flag, and then the
            // product is added.
            if (pendingItem.getUnit().equals("1")) {
                pendingItem.setChecked(false);
                suppressPopup = true;
            } else if (pendingItem.getUnit().equals("2")) {
                pendingItem.setChecked(true);
            }

            // The quantity field carries the job index that addProduct gave the prompt, so the
            // product goes into the same job it was scanned for.
            addProduct(pendingItem.getCode(), pendingItem.getQuantity(), pendingItem.getKind(), pendingItem.getNote());
        }

        this.host.setManualScanEnabled(true);
    }

    /**
     * A cancelled or empty entry only re-enables manual scanning; an entered value is handled as a
     * MANUAL scan with no reason.
     */
    public final void onManualBarcodeEntered(int resultCode, Intent data) {
        host.stopScanner();
        if (resultCode == Activity.RESULT_OK && data != null && (data.getStringExtra("PopupValue")) != null) {
            String stringExtra = data.getStringExtra("PopupValue");
            processBarcode(stringExtra, "", ScanState.MANUAL);
        }
        this.host.setManualScanEnabled(true);
    }

    /**
     * Handles the answer to the confirmation popup. A NEW_MANUAL item with no note still needs a
     * comment, so the comment popup opens and the add waits for onReasonEntered. Otherwise the
     * item is flagged and unchecked and suppressPopup is set. The repeated addProduct then skips
     * its prompt and adds the product without the added toast.
     */
    public final void onUnplannedConfirmed(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            if (pendingItem.getNote().equals("") && pendingItem.getKind().equals(ScanState.NEW_MANUAL)) {
                Intent popup = new Intent(context, Popup.class);
                popup.putExtra("POPUP_TITLE", context.getString(R.string.popup_default_title));
                popup.putExtra("POPUP_TEXT", context.getString(R.string.note_tap_to_edit));
                popup.putExtra("POPUP_TYPE", PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
                popup.putExtra("NO_EMPTY_COMMENT", 1);
                host.startActivityForResult(popup, 791);
            } else {
                pendingItem.setNote("");
                pendingItem.setFlagged(true);
                pendingItem.setChecked(false);
                suppressPopup = true;
                addProduct(pendingItem.getCode(), pendingItem.getQuantity(), pendingItem.getKind(), pendingItem.getNote());
            }
        } else {
            host.setManualScanEnabled(true);
        }
    }

    /**
     * Continues after the user picks a job from the list popup; a cancel only re-enables manual
     * scanning.
     */
    public final void handleJobChoice(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            host.setManualScanEnabled(true);
        } else {
            LogUtility.log("JobScanningHelper", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedJobScanning BARCODE_CHOOSE_JOB");

            if (data != null && (data.getStringExtra("BarcodeValue")) != null) {
                String barcode = data.getStringExtra("BarcodeValue");
                // PopupValue holds the picked row position as a string; it is parsed below and
                // also passed on to scanExistingProduct.
                String popupValue = data.getStringExtra("PopupValue");

                // The popup returns the picked row position as a string in "PopupValue"; it
                // indexes the same "POPUP_LIST" that showJobChoiceList sent, so the list order
                // must not change between sending and reading it back.
                String jobLabel = (String) ((ArrayList) data.getStringArrayListExtra("POPUP_LIST")).get(Integer.valueOf(popupValue));

                // Both counters start at -1 and count is bumped before each comparison, so
                // jobIndex ends as the zero-based position of the last job whose label matches, or
                // stays -1 when no label matches.
                int count = -1;
                int jobIndex = -1;
                ScanState kind = ScanState.NEW_SCANNED;
                String extraInfo = "";

                // jobId stays -1 unless a job label matches; scanExistingProduct uses it to look
                // for rows under that job.
                long jobId = -1;
                // "ExtraInfo" is only put on the popup for non-SCANNED scans, so its presence
                // marks the scan as manual and carries the reason through the list popup.
                if (data.getStringExtra("ExtraInfo") != null) {
                    kind = ScanState.NEW_MANUAL;
                    extraInfo = data.getStringExtra("ExtraInfo");
                }

                // The job list is reloaded before the search so jobIndex and the tasks looked at
                // match what the repository holds now, not what it held when the popup opened.
                if (locationId != 0) {
                    this.jobs = planningRepository.getBusyItems(locationId);
                }

                // product stays null when no task of the matched job has the barcode as its
                // display name.
                ProductPlanningItem product = null;
                for (Job job : this.jobs) {
                    count++;

                    if (job.getLabel().equals(jobLabel)) {
                        jobId = job.getJobId();

                        Iterator taskIterator = job.getTasks().iterator();

                        while (taskIterator.hasNext()) {
                            ProductPlanningItem task = (ProductPlanningItem) taskIterator.next();
                            if (task.getDisplayName().equals(barcode)) {
                                product = task;
                                // A planned task matched the barcode, so the NEW_ kind is turned
                                // into its planned counterpart; the branch below relies on SCANNED
                                // or MANUAL meaning "a planned product was found".
                                if (kind == ScanState.NEW_SCANNED) {
                                    kind = ScanState.SCANNED;
                                } else if (kind == ScanState.NEW_MANUAL) {
                                    kind = ScanState.MANUAL;
                                }
                                break;
                            }
                        }
                        jobIndex = count;
                    }
                }

                // Any kind still NEW_SCANNED or NEW_MANUAL here means no task of the chosen job
                // matched, so the scan goes to the unplanned flow with the job's position.
                if (kind != ScanState.MANUAL && kind != ScanState.SCANNED) {
                    // no planned product of the chosen job matches the barcode, so go through the add product flow
                    addProduct(barcode, jobIndex, kind, extraInfo);
                } else {
                    // A planned match goes on with the matched job's id and the picked list
                    // position.
                    scanExistingProduct(product, kind, barcode, jobId, popupValue, jobLabel, extraInfo);
                }
                // The list adapter is rebuilt whichever branch ran, even when a popup has opened
                // and the row has not changed yet.
                host.setupListAdapter();
            }
        }
    }

    /**
     * Marks a planned product found through the job list. MANUAL scans only stage a ProductLine
     * and ask for a comment. Other kinds are saved at once with a timestamp and the stored action
     * id. A null product does nothing.
     */
    public final void scanExistingProduct(final ProductPlanningItem product, final ScanState scanState, final String barcode, final long jobId, final String popupValue, final String jobLabel, final String extraInfo) {
        if (product != null) {
            if (scanState == ScanState.MANUAL) {
                // for a manual scan, look for a row of this barcode in the job that is not scanned yet
                ProductScanInfo scanInfo = findUnscannedRow(barcode, jobId);
                // A null row means every row of this barcode under the job already has a scan
                // count above zero, so the scan is refused with state 3.
                if (scanInfo == null) {
                    setState(3);
                    Toast.makeText(context, barcode + " " + FlexApplication.getAppContext().getResources().getString(R.string.err_already_scanned), Toast.LENGTH_SHORT).show();
                    host.setupListAdapter();
                    return;
                }

                // popupValue is the row position picked in the job list, not a job id; it is
                // stored as the ProductLine's job field as it stands.
                int selectedJobId = Integer.parseInt(popupValue);
                // plannedProductInfo is read again when the comment popup returns under request
                // 951.
                plannedProductInfo = new ProductLine(barcode,
                        scanState,
                        selectedJobId,
                        jobLabel,
                        scanInfo);

                Intent popup = new Intent(context, Popup.class);
                popup.putExtra("POPUP_TITLE", context.getString(R.string.popup_default_title));
                popup.putExtra("POPUP_TEXT", context.getString(R.string.note_tap_to_edit));
                popup.putExtra("POPUP_TYPE", PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
                popup.putExtra("NO_EMPTY_COMMENT", 1);
                host.startActivityForResult(popup, 951);
            } else {
                Log.e("JobScanningHelper", "updating product status to scanned");
                // The plan item is built from the product and gets its timestamp and action id
                // below before it is sent.
                PlanItem item = new PlanItem(product);
                ItemAttributes attributes = new ItemAttributes();
                SharedPreferencesWrapper sharedPref = SharedPreferencesWrapper
                        .getInstance(context.getApplicationContext());
                long timeStamp;
                // The time store throws when no timestamp is kept for this pair of ids; the catch
                // then records "now" so a later scan of the same pair reuses it.
                try {
                    LogUtility.log("JobScanningHelper", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " GetTimeStamp from timestamp map for planningId - " + item.getId() + ", actionId - " + product.getPlanningId());
                    timeStamp = BusySelectionTimeStore.getInstance()
                            .getTimeStampForId(item.getId(), product.getPlanningId());
                } catch (Exception err) {
                    LogUtility.log("JobScanningHelper", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " ActionKey not found exception received from GetTimeStampForId for planningId - " + item.getId() + ", actionId - " + product.getPlanningId());
                    timeStamp = BusySelectionTimeStore.getInstance()
                            .now();
                    BusySelectionTimeStore.getInstance().putTimeStamp(
                            item.getId(), product.getPlanningId(), timeStamp);
                }
                attributes.setTimeStamp(timeStamp);
                // The action id is read from preferences as a string and parsed, defaulting to "0"
                // when unset; a non-numeric stored value would throw here.
                attributes.setActionId(Integer.valueOf(sharedPref.readString(
                        "ActionId", "0")));

                item.setAttributes(attributes);

                // When no row's planning id equals the product's item id, nothing is saved and no
                // message is shown.
                ProductScanInfo scanInfo = findRowByAction(product);
                if (scanInfo != null) {
                    // A row with a scan count above zero counts as already scanned and is not
                    // saved again; only a row at zero or below is incremented and persisted.
                    if (scanInfo.getScanCount() > 0) {
                        setState(3);
                        Toast.makeText(
                                context,
                                scanInfo.getProductInfo().getDisplayText()
                                        + " "
                                        + FlexApplication
                                        .getAppContext()
                                        .getResources()
                                        .getString(
                                                R.string.err_already_scanned),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        setState(1);

                        Toast.makeText(
                                        context,
                                        FlexApplication
                                                .getAppContext()
                                                .getResources()
                                                .getString(
                                                        R.string.product_already_scanned_for_job_unflagged)
                                                + " "
                                                + scanInfo.getProductInfo()
                                                .getDisplayText(),
                                        Toast.LENGTH_SHORT).show();

                        // increment scan count
                        scanInfo.setScanCount(scanInfo.getScanCount() + 1);

                        // save status
                        dataAccessor.dispatchUpdate(item, scanInfo.getProductInfo(), scanState, extraInfo, product.getOrderId());
                    }
                }
            }
        }
    }

    /**
     * Tells whether an unscanned row may have its status changed. The planning values under key
     * "205" are read for the selected row's parent id at job level. With no selected row the
     * answer is false.
     */
    public final boolean isAllowedByConfig() {
        if (this.selectedProduct != null) {
            String[] gtConfig = PlanningConfig.getInstance().getPlanningValues("205", this.selectedProduct.getProductInfo().getParentId(), LocationLevel.JOB);
            // The config call returns an array and index 2 holds the flag; "1" allows changing the
            // status of an unscanned row, any other value denies it.
            return gtConfig[2].equals("1");
        }

        return false;
    }

    /**
     * Returns the first row whose planning id equals the product's item id, or null when none
     * match.
     */
    public final ProductScanInfo findRowByAction(ProductPlanningItem product) {
        // Walks products in list order; an empty list returns null on the first check.
        Iterator<ProductScanInfo> rowIterator = products.iterator();

        ProductScanInfo result;
        do {
            if (!rowIterator.hasNext()) {
                return null;
            }

            result = rowIterator.next();
        } while (result.getProductInfo().getPlanningId() != product.getItemId());

        return result;
    }

    /**
     * Only the first label of the list is compared; the list must hold at least one entry, and the
     * first job with that label wins.
     */
    public final int indexOfJob(ArrayList<String> productJobs) {
        // Example: with jobs labelled A, B, A and a list starting with A, the result is 0.
        for (int i = 0; i < jobs.size(); i++) {
            if (jobs.get(i).getLabel().equals(productJobs.get(0))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A row qualifies only if its display text equals the barcode, its scan count is zero or less
     * and its parent id equals jobId; null is returned when none qualifies.
     */
    public final ProductScanInfo findUnscannedRow(String barcode, long jobId) {
        ProductScanInfo productInfo = null;
        for (ProductScanInfo info : products) {
            String display = info.getProductInfo().getDisplayText();
            if (display.equals(barcode)) {
                if (info.getScanCount() <= 0 &&
                        info.getProductInfo().getParentId() == jobId) {
                    // Keeps the first matching unscanned row of the job and ignores later ones, so
                    // with duplicates the earliest row in products is chosen.
                    productInfo = productInfo == null ? info : productInfo;
                }
            }
        }

        return productInfo;
    }

    /**
     * Adds an unplanned product to the job at position selectedJobIndex, after whatever prompt
     * that job's config asks for. In popup flows it runs twice: first to show the prompt, then
     * from the popup result with pendingItem flagged, when the add happens. Example: barcode
     * "ABC", index 1, NEW_SCANNED and config "2" make promptProductComment flag pendingItem as
     * checked. The product is then added to the second job and the added toast shown.
     */
    public final void addProduct(String strScannedCode, int selectedJobIndex, ScanState scanType, String reason) {
        if (strScannedCode == null || strScannedCode.isEmpty() || jobs == null)
            return;
        // An index of -1 or past the end gives no job rather than throwing.
        Job selectedJob = selectedJobIndex >= 0 && this.jobs.size() > selectedJobIndex ? this.jobs.get(selectedJobIndex) : null;
        // With no job the config is looked up for id 0; "0" rejects unplanned products, "1" asks
        // for confirmation, "2" asks for a comment only on manual scans, and "3" shows the
        // not-planned popup.
        String barcodeConfig = this.getConfigValue(selectedJob != null ? selectedJob.getJobId() : 0, LocationLevel.JOB);
        LogUtility.log("JobScanningHelper", LogLevel.LOGLEVEL_INCREASED, LogType.QP, "DedicatedJobScanning addProductToList function- scanType:" + scanType + " barcode:" + strScannedCode + " reason:" + reason + " config:" + barcodeConfig);

        switch (barcodeConfig) {
            case "0":
                // Config "0" returns before the flag check, so a flagged pendingItem is neither
                // added nor cleared.
                host.runOnUiThread(this::showNotFoundMessage);
                return;

            case "1":
                promptProductConfirmation(strScannedCode, scanType, selectedJobIndex, reason, barcodeConfig);
                break;

            case "2":
                promptProductComment(strScannedCode, scanType, selectedJobIndex, reason, barcodeConfig);
                break;

            case "3":
                promptUnplannedProduct(strScannedCode, scanType, reason, barcodeConfig);
                break;
            default:
                Log.e("JobScanningHelper", "Unplanned Product Configuration we don't handle: " + barcodeConfig);
        }

        // The product is added only when a prompt or an earlier popup result has flagged
        // pendingItem; prompts that open a popup leave it unflagged, and the popup result calls
        // addProduct again. A null pendingItem adds nothing.
        if (pendingItem != null && pendingItem.isFlagged()) {
            LogUtility.log("JobScanningHelper", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedJobScanning adding product without a popup");

            if (selectedJob == null) {
                // A flagged item with no job is logged and left in pendingItem, since the return
                // comes before it is cleared.
                LogUtility.log("JobScanningHelper", LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "Unexpected: parent job is null, job index: " + selectedJobIndex);
                return;
            }

            // createProduct builds the task for the job id and barcode; its item id links the
            // snapshot, the scan row and the plan item below.
            ProductPlanningItem product = this.createProduct(selectedJob.getJobId(), strScannedCode);
            // The new task goes into the job's own task list as well as into products, so a later
            // search of the job's tasks finds it.
            selectedJob.getTasks().add(product);
            ItemSnapshot itemSnapshot = new ItemSnapshot(strScannedCode
                    , product.getItemId()
                    , selectedJob.getJobId()
                    , product.getComment());

            ProductScanInfo scanInfo = new ProductScanInfo(itemSnapshot);
            products.add(scanInfo);

            // The status is saved with a plan item made for the new product's item id at product
            // level, with the scan type and reason as given.
            PlanItem planItem = PlanningTimestamps.createState(context.getApplicationContext(), product.getItemId(), LocationLevel.PRODUCT);
            dataAccessor.dispatchUpdate(planItem, scanInfo.getProductInfo(), scanType, reason, product.getOrderId());

            host.setupListAdapter();

            // Only checked items show the added toast; flows that leave checked false add quietly.
            if (pendingItem.isChecked())
                host.runOnUiThread(() -> showProductAdded(strScannedCode));

            // Clearing pendingItem ends the add flow; a popup result that arrives after this point
            // would find no pending item.
            pendingItem = null;
        }
    }

    /**
     * Shows the confirmation popup for an unplanned product and keeps its data in pendingItem. The
     * quantity argument receives the job index and unit the config value; both are read back when
     * the popup result calls addProduct again. The answer arrives under request 999 in
     * onUnplannedConfirmed.
     */
    public final void promptProductConfirmation(String barcode, ScanState kind, int quantity, String reason, String unit) {
        // suppressPopup is set by a popup result just before it calls addProduct again; it skips
        // one prompt so the same popup is not shown twice, and is reset here.
        if (!suppressPopup) {
            pendingItem = new ProductItem(barcode, kind, quantity, reason, unit);
            setState(2);
            Intent popup = new Intent(context, Popup.class);
            popup.putExtra("POPUP_TITLE", context.getString(R.string.popup_default_title));
            popup.putExtra("POPUP_TEXT", context.getString(R.string.product_now_scanned_flagged_choose_block) + " '" + barcode + "' " + context.getString(R.string.job_scan_flagged_in_block));
            popup.putExtra("BarcodeValue", barcode);
            popup.putExtra("POPUP_TYPE", PopupType.POPUP_TYPE_EMPTY.getCode());
            host.startActivityForResult(popup, 999);
        } else {
            suppressPopup = false;
        }
    }

    /**
     * The caller's addProduct adds right after this method only when pendingItem was flagged here;
     * the manual branch leaves it unflagged, so the add waits for onReasonEntered.
     */
    public final void promptProductComment(String barcode, ScanState kind, int quantity, String reason, String unit) {
        // A non-empty reason means the comment was already given, so pendingItem is left as the
        // caller set it.
        if (reason.equals("")) {
            pendingItem = new ProductItem(barcode, kind, quantity, reason, unit);

            // Scanned barcodes are added right away with an empty note; manual entries must first
            // get a comment through the popup with request 791.
            if (!kind.equals(ScanState.MANUAL) && !kind.equals(ScanState.NEW_MANUAL)) {
                setState(1);
                pendingItem.setNote("");
                pendingItem.setFlagged(true);
                pendingItem.setChecked(true);
            } else {
                Intent popup = new Intent(context, Popup.class);
                popup.putExtra("POPUP_TITLE", context.getString(R.string.popup_default_title));
                popup.putExtra("POPUP_TEXT", context.getString(R.string.note_tap_to_edit));
                popup.putExtra("POPUP_TYPE", PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
                popup.putExtra("BarcodeValue", barcode);
                popup.putExtra("NO_EMPTY_COMMENT", 1);
                host.startActivityForResult(popup, 791);
            }
        }
    }

    /**
     * Builds pendingItem without a job index and opens the not-planned popup. The 1009 result only
     * re-enables manual scanning, so this path does not add the product. suppressPopup skips the
     * popup once, as in the confirmation prompt.
     */
    public final void promptUnplannedProduct(String barcode, ScanState kind, String reason, String unit) {
        if (!suppressPopup) {
            pendingItem = new ProductItem(barcode, kind, reason, unit);
            setState(2);
            Intent popup = new Intent(context, Popup.class);
            popup.putExtra("POPUP_TITLE", context.getString(R.string.popup_default_title));
            popup.putExtra("POPUP_TEXT", context.getString(R.string.err_product_not_planned));
            popup.putExtra("BarcodeValue", barcode);
            popup.putExtra("POPUP_TYPE", PopupType.POPUP_TYPE_EMPTY.getCode());
            popup.putExtra("NO_EMPTY_COMMENT", 1);
            host.startActivityForResult(popup, 1009);
        } else {
            suppressPopup = false;
        }
    }

    /**
     * Posted from notifyScanResult when the barcode is already scanned in a job and no job is left
     * to choose.
     */
    public final void showJobConflict(String barcode) {
        setState(3);
        String errMsg = barcode + " " + FlexApplication.getAppContext().getResources().getString(R.string.err_already_scanned);
        ToastUtility.showToastText(context.getApplicationContext(), errMsg);
        host.setupListAdapter();
    }

    /**
     * Posted from notifyScanResult when some job without the barcode has a config other than "1"
     * or "2"; barcodeConfig is the config of the last such job seen in resolveJobs.
     */
    public final void handleNoJobsScan(String barcodeConfig, String barcode, ScanState scanType, String reason) {

        // Config "3" asks the user about the unplanned product and "0" only reports it; other
        // configs do nothing here.
        if ("3".equals(barcodeConfig)) {
            if (!suppressPopup) {
                pendingItem = new ProductItem(barcode, scanType, reason, barcodeConfig);
                Intent popup = new Intent(context, Popup.class);
                popup.putExtra("POPUP_TITLE", context.getResources().getString(R.string.popup_default_title));
                popup.putExtra("POPUP_TEXT", context.getString(R.string.err_product_not_planned));
                popup.putExtra("BarcodeValue", barcode);
                popup.putExtra("POPUP_TYPE", PopupType.POPUP_TYPE_EMPTY.getCode());
                popup.putExtra("NO_EMPTY_COMMENT", 1);
                host.startActivityForResult(popup, 1009);

                setState(2);
            } else {
                suppressPopup = false;
            }
        } else if ("0".equals(barcodeConfig)) {
            setState(3);
            ToastUtility.showToastText(context, context.getString(R.string.err_product_not_planned));
        }
    }


    /**
     * Handles a scan when at most one job exists. A scanned row gives a notice, an unscanned row
     * is confirmed as planned, and an unknown code is added as unplanned to job position 0.
     */
    public final void processBarcodeSingleJob(String barcode, String reason, ScanState scanType) {
        // there is only a single job available. That simplifies things
        ProductScanInfo matching = null;
        // Only the first row with the barcode is looked at, so with a single job a duplicate row
        // further on is never found.
        for (ProductScanInfo row : products) {
            if (row.getProductInfo().getDisplayText().equals(barcode)) {
                matching = row;
                break;
            }
        }

        LogUtility.log("JobScanningHelper", LogLevel.LOGLEVEL_INCREASED, LogType.QP, "DedicatedJobScanning processBarcode " + barcode + " - no jobs");
        if (matching != null) {
            // our barcode exists
            if (matching.getScanCount() > 0) {
                // the code is already scanned
                class ProductToastRunnable implements Runnable {
                    String text;

                    ProductToastRunnable(String text) {
                        this.text = text;
                    }

                    @Override
                    public void run() {
                        setState(3);
                        Toast.makeText(context, text + " " + context.getString(R.string.err_already_scanned), Toast.LENGTH_SHORT).show();
                    }
                }
                host.runOnUiThread(new ProductToastRunnable(matching.getProductInfo().getDisplayText()));

            } else {
                // the code exists, but is not scanned yet
                plannedProductInfo = new ProductLine(barcode,
                        scanType,
                        0,
                        jobs.get(0).getLabel(),
                        matching);

                confirmPlannedScan(scanType);
            }
            // The list is refreshed in both matched cases, even while a comment popup is open.
            host.refreshList();
        } else {
            // the code does not exist
            ScanState state = (scanType == ScanState.SCANNED) ?
                    ScanState.SCANNED : ScanState.NEW_MANUAL;

            // An unknown code keeps SCANNED only for camera scans; every other kind becomes
            // NEW_MANUAL and keeps its reason. Example: MANUAL with reason "x" is added as
            // NEW_MANUAL with note "x"; SCANNED gets an empty note.
            String note = scanType == ScanState.SCANNED ? "" : reason;
            addProduct(barcode, 0, state, note);

        }
    }

    /**
     * Counts the rows in products that carry the barcode and how many of those are already
     * scanned. It also remembers the first unscanned one, whatever job it belongs to, before
     * handing off to dispatchByJobCount.
     */
    public final void processBarcodeMultiJob(String barcode, String reason, ScanState scanType) {
        int noJobsBarcodeExists = 0;
        int alreadyScannedCount = 0;
        ProductScanInfo unscannedRow = null;
        for (ProductScanInfo row : products) {
            String displayText = row.getProductInfo().getDisplayText();

            if (displayText.equals(barcode)) {
                // Counts the rows with this barcode across all jobs, not distinct jobs; a job
                // holding the barcode twice adds two.
                noJobsBarcodeExists += 1;
                if (row.getScanCount() <= 0 && unscannedRow == null) {
                    unscannedRow = row;
                }

                if (row.getScanCount() > 0) {
                    alreadyScannedCount += 1;
                }
            }
        }

        LogUtility.log("JobScanningHelper", LogLevel.LOGLEVEL_INCREASED, LogType.QP, "DedicatedJobScanning processBarcode " + barcode + " - number of jobs it's found under: " + noJobsBarcodeExists);

        dispatchByJobCount(noJobsBarcodeExists, alreadyScannedCount, barcode, reason, scanType, unscannedRow);
    }

    /**
     * Example: with three jobs whose rows of the barcode are all scanned, both counts are 3 and
     * the notice is shown. If only two jobs hold scanned rows, 2 differs from 3 and resolveJobs
     * may still offer the third job.
     */
    public final void dispatchByJobCount(int jobCount
            , int alreadyScannedCount
            , String barcode
            , String reason
            , ScanState scanType
            , ProductScanInfo unscannedRow) {
        // Zero and one matches go straight to resolveJobs; with two or more, an "already present
        // in all jobs" notice is shown only when every job's row is scanned.
        if (jobCount == 0) {
            resolveJobs(barcode, reason, scanType, unscannedRow);
            return;
        }

        // A single match takes the same path as none; resolveJobs works out whether it is scanned.
        if (jobCount == 1) {
            LogUtility.log("JobScanningHelper", LogLevel.LOGLEVEL_INCREASED, LogType.QP,
                    "DedicatedJobScanning processBarcode product has already been scanned");

            resolveJobs(barcode, reason, scanType, unscannedRow);
            return;
        }

        // This compares scanned rows with the number of jobs, so it only holds when each job has
        // at most one row of the barcode.
        if (alreadyScannedCount == jobs.size()) {
            host.runOnUiThread(this::showAlreadyInAllJobs);
            return;
        }

        resolveJobs(barcode, reason, scanType, unscannedRow);
    }

    /**
     * Sorts the jobs for the barcode into three groups: jobs lacking it that may add it, jobs
     * holding an unscanned row, and jobs where it is already scanned. Example: job A holds an
     * unscanned row and job B lacks the barcode with config "1". possibleChoices first gets B, is
     * then replaced by A alone, and handleSingleJobScan runs for A.
     */
    public final void resolveJobs(String barcode
            , String reason
            , ScanState scanType
            , ProductScanInfo unscannedRow) {
        ArrayList<String> possibleChoices = new ArrayList<>();
        List<String> unscannedJobLabels = new ArrayList<>();
        boolean productAlreadyScanned = false;
        String selectedJobConfig = null;
        boolean productPlanned = false;

        for (Job job : jobs) {
            // A single read-only job stops the whole scan with no message or state change.
            if (job.isReadOnly()) {
                return;
            }

            // Jobs without the barcode are offered only when their config allows adding ("1" or
            // "2"); any other config marks the product as planned elsewhere. selectedJobConfig
            // keeps the value of the last such job.
            if (!job.hasTaskWithLabel(barcode)) {
                selectedJobConfig = this.getConfigValue(job.getJobId(), LocationLevel.JOB);
                String configNumber = selectedJobConfig;
                if ("1".equals(configNumber) || "2".equals(configNumber)) {
                    possibleChoices.add(job.getLabel());
                } else {
                    productPlanned = true;
                }
            } else {
                // Labels are added per matching row, so a job holding two unscanned rows of the
                // barcode appears twice and leads to the list popup.
                for (ProductScanInfo row : products) {
                    ItemSnapshot snapshot = row.getProductInfo();
                    if (!snapshot.getDisplayText().equals(barcode) || snapshot.getParentId() != job.getJobId()) {
                        continue;
                    }

                    if (row.getScanCount() <= 0) {
                        unscannedJobLabels.add(job.getLabel());
                    } else {
                        productAlreadyScanned = true;
                    }

                }
            }
        }

        // Jobs with an unscanned row of the barcode take precedence over jobs that could add it;
        // if none exist but one is scanned, no choice is offered, so the conflict notice is shown.
        if (!unscannedJobLabels.isEmpty()) {
            possibleChoices.clear();

            for (String lbl : unscannedJobLabels) {
                possibleChoices.add(lbl);
            }
        } else if (productAlreadyScanned) {
            possibleChoices.clear();
        }

        // No choice leads to a notice, several choices to the job list popup, and exactly one
        // choice to a direct scan or add.
        if (possibleChoices.isEmpty())
            notifyScanResult(barcode, reason, scanType, productPlanned, productAlreadyScanned, selectedJobConfig);
        else if (possibleChoices.size() > 1)
            showJobChoiceList(barcode, reason, scanType, possibleChoices);
        else
            handleSingleJobScan(barcode, reason, scanType, unscannedRow, possibleChoices);
    }

    /**
     * Acts on the one job left: with an unscanned row it marks that row as planned, otherwise it
     * adds the barcode as an unplanned product to that job.
     */
    public final void handleSingleJobScan(String barcode
            , String reason
            , ScanState scanType
            , ProductScanInfo unscannedRow
            , ArrayList<String> possibleChoices) {
        // A non-null unscannedRow comes from the first unscanned match over all jobs, which need
        // not be in the one chosen job.
        if (unscannedRow != null) {
            // possibleChoices holds one label here, so indexOfJob gives that label's first
            // position in jobs.
            int selectedJobIndex = indexOfJob(possibleChoices);

            plannedProductInfo = new ProductLine(barcode,
                    scanType,
                    selectedJobIndex,
                    possibleChoices.get(0),
                    unscannedRow);

            // MANUAL scans need a comment first and finish under request 951; other kinds are
            // saved at once with an empty note.
            if (scanType == ScanState.MANUAL) {
                Intent popup = new Intent(context, Popup.class);
                popup.putExtra("POPUP_TITLE", context.getResources().getString(R.string.popup_default_title));
                popup.putExtra("POPUP_TEXT", context.getResources().getString(R.string.note_tap_to_edit));
                popup.putExtra("POPUP_TYPE", PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
                popup.putExtra("NO_EMPTY_COMMENT", 1);
                host.startActivityForResult(popup, 951);

            } else {
                plannedProductInfo.setNote("");
                updateProductStatus();
            }

            return;
        }

        int selectedJobIndex = -1;
        // Unlike indexOfJob this keeps the last job with the label, and leaves -1 when none
        // matches.
        for (int i = 0; i < jobs.size(); i++) {
            if (jobs.get(i).getLabel().equals(possibleChoices.get(0))) {
                selectedJobIndex = i;
            }
        }

        ScanState state = (scanType == ScanState.SCANNED) ? ScanState.SCANNED : ScanState.NEW_MANUAL;
        // Only NEW_MANUAL keeps its reason; a MANUAL scan that reaches this branch is added as
        // NEW_MANUAL with an empty note.
        String note = scanType.equals(ScanState.NEW_MANUAL) ? reason : "";

        addProduct(barcode, selectedJobIndex, state, note);
    }

    /**
     * Posted from dispatchByJobCount; the message is a fixed literal rather than a string
     * resource.
     */
    public final void showAlreadyInAllJobs() {
        setState(3);
        Toast.makeText(context, "Already present in all jobs.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Offers the jobs as a list popup. The answer comes back under request 792 in handleJobChoice,
     * which reads BarcodeValue, POPUP_LIST and the picked position from the result.
     */
    public final void showJobChoiceList(String barcode, String reason, ScanState scanType, ArrayList<String> jobNameList) {
        Intent popup = new Intent(context, Popup.class);
        popup.putExtra("POPUP_TYPE", PopupType.POPUP_TYPE_LIST.getCode());
        popup.putStringArrayListExtra("POPUP_LIST", jobNameList);
        popup.putExtra("POPUP_TITLE", context.getResources().getString(R.string.popup_default_title));
        popup.putExtra("POPUP_TEXT", context.getResources().getString(R.string.product_now_scanned_flagged_choose_block) + " " + barcode + " " + context.getResources().getString(R.string.product_now_outside_block));
        popup.putExtra("NO_EMPTY_COMMENT", 1);
        popup.putExtra("BarcodeValue", barcode);
        // The reason travels as "ExtraInfo" only for non-SCANNED scans; handleJobChoice uses its
        // presence to tell a manual scan.
        if (scanType != ScanState.SCANNED) {
            popup.putExtra("ExtraInfo", reason);
        }
        host.startActivityForResult(popup, 792);
    }

    /**
     * Picks one notice to post to the UI thread: an already scanned row outranks a product planned
     * elsewhere, and with neither the no-jobs notice is shown. Example: both flags true shows the
     * conflict notice.
     */
    public final void notifyScanResult(String barcode, String reason, ScanState scanType, boolean productPlanned, boolean productAlreadyScanned, String selectedJobConfig) {
        if (productAlreadyScanned) {
            host.runOnUiThread(() -> showJobConflict(barcode));
        } else if (productPlanned) {
            host.runOnUiThread(() -> handleNoJobsScan(selectedJobConfig, barcode, scanType, reason));
        } else {
            host.runOnUiThread(this::showNoJobs);
        }
    }

    /**
     * Posted from addProduct for config "0".
     */
    public final void showNotFoundMessage() {
        setState(3);
        ToastUtility.showToastText(context.getApplicationContext(), context.getString(R.string.err_product_not_planned));
    }

    /**
     * Unlike the other notices it sets no state, but it does rebuild the list adapter.
     */
    public final void showNoJobs() {
        ToastUtility.showToastText(context.getApplicationContext(), context.getString(R.string.job_scan_no_jobs));
        host.setupListAdapter();
    }

    /**
     * Expects plannedProductInfo to be set by the caller. MANUAL opens the comment popup under
     * 951, and other kinds are saved at once.
     */
    public final void confirmPlannedScan(ScanState scanType) {
        if (scanType == ScanState.MANUAL) {
            Intent popup = new Intent(context, Popup.class);
            popup.putExtra("POPUP_TITLE", context.getString(R.string.popup_default_title));
            popup.putExtra("POPUP_TEXT", context.getString(R.string.note_tap_to_edit));
            popup.putExtra("POPUP_TYPE", PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
            popup.putExtra("NO_EMPTY_COMMENT", 1);
            host.startActivityForResult(popup, 951);
        } else {
            plannedProductInfo.setNote("");
            updateProductStatus();
        }
    }

    @Override
    public final void updateProductStatus() {
        // Works on the ProductLine staged by the scan flow; its extra is the scan row that was
        // found.
        ProductLine selectedProduct = plannedProductInfo;
        if (selectedProduct == null) {
            LogUtility.log("JobScanningHelper", LogLevel.LOGLEVEL_ALWAYS, LogType.QP,
                    "updateProductStatus while plannedProductScanInfo is null");
            return;
        }
        // The plan item for the saved status is made for the staged row's planning id at product
        // level.
        long planningId = selectedProduct.getExtra().getProductInfo().getPlanningId();
        PlanItem item = PlanningTimestamps.createState(context.getApplicationContext(), planningId, LocationLevel.PRODUCT);
        // The action id saved with the status is the repository count for this planning id, not
        // the one kept in preferences.
        int actionId = this.planningRepository.countByPlanning(plannedProductInfo.getExtra().getProductInfo().getPlanningId());

        for (ProductScanInfo row : products) {
            String displayText = row.getProductInfo().getDisplayText();
            // Only the first unscanned row of the same job and barcode is updated, and its count
            // is set from the stored row's count plus one.
            if (row.getProductInfo().getParentId() != plannedProductInfo.getExtra().getProductInfo().getParentId() || row.getScanCount() > 0 || !displayText.equals(plannedProductInfo.getCode())) {
                continue;
            }
            row.setScanCount(plannedProductInfo.getExtra().getScanCount() + 1);
            break;
        }

        // The status is saved even when no row in products was updated above.
        dataAccessor.dispatchUpdate(item, plannedProductInfo.getExtra().getProductInfo(), plannedProductInfo.getKind(), plannedProductInfo.getNote(), actionId);

        // The confirmation toast reads plannedProductInfo when it runs, so it shows the field's
        // value at that moment.
        host.runOnUiThread(this::showProductConfirmed);
    }

    public final void showProductConfirmed() {
        setState(1);
        Toast.makeText(context, FlexApplication.getAppContext().getResources().getString(R.string.product_already_scanned_for_job_unflagged) + " " + plannedProductInfo.getCode(), Toast.LENGTH_SHORT).show();
        host.setupListAdapter();
    }

    /**
     * Applies a status change picked for a row. It finds the row with the same barcode and job in
     * products, changes its scan count or removes it, saves the status and reloads the jobs.
     * Nothing happens when no row matches. Example: a clicked row with count 1 gets 2 for
     * MANUAL_CHECK_OFF and 0 for NO_CHECK_OFF.
     */
    public final void applyScanStatusChange(ProductScanInfo selected, ScanState scanType) {
        int selectedRowIndex = -1;

        // The last row that matches the barcode and job wins, so with duplicates the change falls
        // on the final one.
        for (int index = 0; index < products.size(); index++) {
            String displayText = products.get(index).getProductInfo().getDisplayText();

            if (displayText.equals(selected.getProductInfo().getDisplayText())
                    && products.get(index).getProductInfo().getParentId() == selected.getProductInfo().getParentId()) {
                selectedRowIndex = index;
            }
        }

        if (-1 == selectedRowIndex)
            return;

        // The plan item is filled by hand from the row's planning id rather than through
        // PlanningTimestamps.createState.
        PlanItem item = new PlanItem();
        item.setId(selected.getProductInfo().getPlanningId());
        item.setType(LocationLevel.PRODUCT);
        ItemAttributes attributes = new ItemAttributes();

        SharedPreferencesWrapper sharedPref = SharedPreferencesWrapper.getInstance(context.getApplicationContext());

        long timeStamp;
        try {
            LogUtility.log("JobScanningHelper",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.FLEX,
                    " GetTimeStamp from timestamp map for planningId - " + selected.getProductInfo().getPlanningId() + ", actionId - " + selected.getProductInfo().getPlanningId());
            // The planning id is used for both keys of the time store, so one timestamp is kept
            // per planning id.
            timeStamp = BusySelectionTimeStore.getInstance()
                    .getTimeStampForId(selected.getProductInfo().getPlanningId(), selected.getProductInfo().getPlanningId());
        } catch (Exception err) {
            LogUtility.log("JobScanningHelper",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.FLEX,
                    " ActionKey not found exception received from GetTimeStampForId for planningId - " + selected.getProductInfo().getPlanningId() + ", actionId - " + selected.getProductInfo().getPlanningId());
            timeStamp = BusySelectionTimeStore.getInstance()
                    .now();
            BusySelectionTimeStore.getInstance().putTimeStamp(
                    selected.getProductInfo().getPlanningId(), selected.getProductInfo().getPlanningId(), timeStamp);
        }
        attributes.setTimeStamp(timeStamp);

        attributes.setActionId(Integer.valueOf(sharedPref.readString(
                "ActionId", "0")));
        item.setAttributes(attributes);

        // The id sent with the status is the repository count; the preference value goes only into
        // the item's attributes.
        int actionId = this.planningRepository.countByPlanning(selected.getProductInfo().getPlanningId());

        switch (scanType) {
            case MANUAL_CHECK_OFF:
                // The new count is taken from the clicked row, not from the row at the found
                // index; they differ when duplicates exist.
                this.products.get(selectedRowIndex).setScanCount(selected.getScanCount() + 1);
                break;

            case NO_CHECK_OFF:
                this.products.get(selectedRowIndex).setScanCount(selected.getScanCount() - 1);
                break;

            case NEW_REMOVED:
                this.products.get(selectedRowIndex).setScanCount(selected.getScanCount() - 1);
                // The row is removed after its count is lowered, and the status is still saved
                // below with the clicked row's data.
                FlexApplication.setInitialized(true);
                this.products.remove(selectedRowIndex);
                break;

            // Other kinds change no count, but the status is still saved below.
            default:
                Log.e("JobScanningHelper", "Scan Type we don't handle: " + scanType);
                break;
        }

        dataAccessor.dispatchUpdate(item, selected.getProductInfo(), scanType, null, actionId);

        // The jobs are reloaded after each change so later job lookups see the saved state.
        this.jobs = this.planningRepository.getBusyItems(locationId);
    }

    /**
     * The new barcode is added as NEW_SCANNED to job position 0 with no reason; a cancel
     * re-enables manual scanning.
     */
    public final void onNewBarcodeScanned(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            LogUtility.log("JobScanningHelper", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedJobScanning NEW_BARCODE_SCANNED");

            if (data != null && (data.getStringExtra("BarcodeValue")) != null) {
                addProduct(data.getStringExtra("BarcodeValue"), 0, ScanState.NEW_SCANNED, "");
                this.host.setupListAdapter();
            }

        } else {
            host.setManualScanEnabled(true);
        }
    }

    /**
     * The listener forwards to onRowLongClick, whose boolean tells the list whether the long click
     * was consumed.
     */
    @Override
    public AdapterView.OnItemLongClickListener getItemLongClickListener() {
        return (view, v, position, id) -> this.onRowLongClick(view, v, position, id);
    }

    /**
     * When locationId is 0 the current jobs are kept and only products is rebuilt.
     */
    @Override
    public void reload() {
        if (locationId != 0) {
            this.jobs = this.planningRepository.getBusyItems(locationId);
        }

        List<ProductPlanningItem> items = this.planningRepository.convertToItems(this.jobs);
        // products is rebuilt from the job list after it is refreshed.
        this.products = dataAccessor.getFilteredPlannings(items, false);
        this.host.refreshAdapter();

    }

    /**
     * Forwards plain row clicks to onRowClick.
     */
    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return (view, v, position, id) -> this.onRowClick(view, v, position, id);
    }

    /**
     * The row's scan data comes from the view tag under R.id.values and is kept in
     * selectedProduct, which isAllowedByConfig and the 801 to 803 results read later. The plain
     * tag holds the Integer passed to actionForRow.
     */
    public final boolean onRowLongClick(AdapterView<?> view, View v, int position, long id) {
        selectedProduct = (ProductScanInfo) v.getTag(R.id.values);
        // A true result from canChangeStatus leads to the "cannot change" message and stops the
        // click.
        if (this.planningRepository.canChangeStatus(LocationLevel.PRODUCT, selectedProduct.getProductInfo().getPlanningId())) {
            ToastUtility.showToastText(context, context.getString(R.string.cannot_change_status));
            return false;
        }

        // Unscanned rows may be changed only when the job config allows it; rows with a scan count
        // above zero may always be changed.
        if (selectedProduct.getScanCount() == 0) {
            if (isAllowedByConfig()) {
                onProductActionClicked(actionForRow((Integer) v.getTag()), selectedProduct);
                return true;
            } else {
                ToastUtility.showToastText(context, context.getString(R.string.err_cannot_change_status_unplanned));
                return false;
            }
        } else {
            onProductActionClicked(actionForRow((Integer) v.getTag()), selectedProduct);
            return true;
        }
    }

    /**
     * Same checks as the long click, but an allowed row opens the product menu instead of acting
     * at once.
     */
    public final void onRowClick(AdapterView<?> view, View v, int position, long id) {
        selectedProduct = (ProductScanInfo) v.getTag(R.id.values);
        if (this.planningRepository.canChangeStatus(LocationLevel.PRODUCT, selectedProduct.getProductInfo().getPlanningId())) {
            ToastUtility.showToastText(context, context.getString(R.string.cannot_change_status));
        } else {
            if (selectedProduct.getScanCount() == 0) {
                if (isAllowedByConfig()) {
                    showProductMenu(actionForRow((Integer) v.getTag()), selectedProduct);
                } else {
                    ToastUtility.showToastText(context, context.getString(R.string.err_cannot_change_status_unplanned));
                }
            } else {
                showProductMenu(actionForRow((Integer) v.getTag()), selectedProduct);
            }
        }
    }

    /**
     * Posted to the UI thread by onProductActionClicked once the status change is done.
     */
    public final void showMessageAndRefresh(String text) {
        ToastUtility.showToastText(context, text);
        host.setupListAdapter();
    }

    /**
     * Maps a menu id to a status change on the clicked row, then posts the matching message. An
     * unknown id changes nothing and shows an empty text.
     */
    public final void onProductActionClicked(int id, ProductScanInfo clickedRow) {
        String text = "";

        switch (id) {
            case R.id.NO_CHECK_OFF:
                text = context.getString(R.string.product_undo_unchecked_old_popup_text);
                applyScanStatusChange(clickedRow, ScanState.NO_CHECK_OFF);
                this.jobs = this.planningRepository.getBusyItems(locationId);
                break;

            case R.id.MANUAL_CHECK_OFF:
                text = context.getString(R.string.product_unflag_checked_old_popup_text);
                applyScanStatusChange(clickedRow, ScanState.MANUAL_CHECK_OFF);
                break;

            case R.id.REMOVED:
                text = context.getString(R.string.product_unflag_removed_old_popup_text);
                applyScanStatusChange(clickedRow, ScanState.NEW_REMOVED);
                this.jobs = this.planningRepository.getBusyItems(locationId);
                break;

            default:
                Log.e("JobScanningHelper", "Selected Product Item Click Action we don't handle: " + id);
        }

        // The message text may hold a [[BARCODE]] placeholder, which is replaced with the row's
        // display text.
        final String finalText = text.replace("[[BARCODE]]", clickedRow.getProductInfo().getDisplayText());
        host.runOnUiThread((() -> showMessageAndRefresh(finalText)));
    }

    /**
     * Posted from addProduct, and only for checked items.
     */
    public final void showProductAdded(String strScannedCode) {
        setState(1);
        ToastUtility.showToastText(context.getApplicationContext(),
                context.getString(R.string.product_now_scanned_flagged_choose_block) + " '" + strScannedCode + "' " + context.getString(R.string.has_been_added));
    }

    /**
     * Entry point for every scan, including typed codes from onManualBarcodeEntered; the reason is
     * a typed comment or empty.
     */
    @Override
    public void processBarcode(String barcode, String reason, ScanState scanType) {
        if (barcode.equals(""))
            return;

        // Barcodes longer than 50 characters are cut to their first 50 before any lookup, so two
        // codes sharing those 50 match the same row.
        if (barcode.length() > 50) {
            barcode = barcode.substring(0, 50);
        }

        if (jobs == null) {
            LogUtility.log("JobScanningHelper", LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "Unexpected: jobList is null");
            return;
        }

        // More than one job needs the multi-job search; zero or one job takes the single-job path.
        if (jobs.size() > 1) {
            processBarcodeMultiJob(barcode, reason, scanType);
        } else {
            processBarcodeSingleJob(barcode, reason, scanType);
        }
    }

    @Override
    public void onStart(Activity activity) {
        // The base start runs first, then the location is loaded at place level through loadFor.
        super.onStart(activity);
        loadFor(locationId, LocationLevel.PLACE);
    }
}
