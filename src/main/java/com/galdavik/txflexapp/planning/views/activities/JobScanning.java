/*
 * Runs an Android barcode-scanning screen that matches each scanned or typed code against the
 * planned products of the loaded jobs and records matches through
 * productRepository.dispatchUpdate. Camera decodes and manual entries both enter
 * processScannedBarcode. With more than one job, control goes through processMultiJobBarcode,
 * handleBarcodeByJobCount and resolveBarcode, which picks a candidate job or handles the unknown
 * code. Codes that are not yet planned pass through addProductToList, where the job's
 * configuration string picks a confirmation, reason or refusal flow. Popups are launched with
 * request codes, and onActivityResult routes each result to a handler. The fields
 * unplannedProduct, plannedProductScanInfo and flag carry state from a popup launch to its result.
 * The manual-barcode button's click listener is removed on click and re-attached when a popup is
 * cancelled.
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.planning.BusySelectionTimeStore;

import app.util.ToastUtility;
import app.util.Utility;
import app.util.BarcodeUtility;

import app.planning.Job;
import app.planning.ProductItem;
import app.planning.ProductLine;
import app.planning.ItemSnapshot;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;
import app.planning.PlanItem;

import app.planning.scanning.BasePlanningProductActivity;

import app.model.enums.ScanState;

import com.google.zxing.Result;

import attributes.ItemAttributes;

import app.enums.LocationLevel;

import app.context.FlexApplication;

import app.planning.PlanningNotificationUtility;

import planning.PlanningTimestamps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses state inherited from BasePlanningProductActivity (foundBarcodes, plannedProductScanInfo,
 * unplannedProduct, flag, configStore, productRepository and the preview helpers). Every scan
 * decision reads or updates the foundBarcodes entries, whose scan count separates counted products
 * (above 0) from pending ones (0 or less).
 */
public final class JobScanning extends BasePlanningProductActivity {

    /**
     * Boolean intent extra read in onCreate. The key is built from the class name, so it stays
     * distinct from the plain string keys used elsewhere.
     */
    public static final String EXTRA_RETURN_RESULT =
            JobScanning.class.getName() + ".returnresult";

    /**
     * Loaded in onCreate from configStore.getBusyItems(planningId). The parentJobIndex values
     * passed between methods are positions in this list, and processScannedBarcode and
     * addProductToList stop early when it is null.
     */
    public List<Job> jobs;
    /**
     * When true, onBackPressed hands the job extras back to the caller instead of opening
     * DedicatedJobScanning.
     */
    public boolean returnResult;


    /**
     * Static and bound to the application context, so it can run from a Runnable posted to the
     * main looper without holding the activity.
     */
    public static void showMessage(final String message) {
        ToastUtility.showToastText(FlexApplication.getAppContext(), message);
    }

    /**
     * Posted from addPlannedProduct when a product in a chosen job is counted for the first time.
     * It shows the display text of the matched entry.
     */
    public final void showUnplannedProductToast(ProductScanInfo scanInfo) {
        Toast.makeText(getApplicationContext(), FlexApplication.getAppContext().getResources().getString(R.string.job_scan_product_scanned) + " " + scanInfo.getProductInfo().getDisplayText(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads plannedProductScanInfo when it runs, so it only works after that field has been set.
     * updateProductStatus posts it after the scan has been stored.
     */
    public final void showPlannedProductToast() {
        Toast.makeText(JobScanning.this, FlexApplication.getAppContext().getResources().getString(R.string.job_scan_product_scanned) + " " + plannedProductScanInfo.getCode(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles request 792, the job list from showJobChoicePopup. PopupValue holds the chosen row
     * as a decimal string, and the row index selects the job label from the echoed POPUP_LIST. A
     * result other than RESULT_OK only re-attaches the manual-barcode listener. A RESULT_OK result
     * without BarcodeValue does nothing.
     */
    public final void handleJobChooseResult(final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getStringExtra("BarcodeValue") != null) {
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "JobScanning BARCODE_CHOOSE_JOB");

                String intentBarcodeValue = data.getStringExtra("BarcodeValue");
                String intentPopupValue = data.getStringExtra("PopupValue");
                ArrayList<String> popupList = data.getStringArrayListExtra("POPUP_LIST");
                // Integer.parseInt throws NumberFormatException if PopupValue is not a number, so
                // the popup must return the row as digits.
                int selectedIndex = Integer.parseInt(intentPopupValue);
                String chosenJobName;
                ScanState kind = ScanState.NEW_SCANNED;
                String note = "";
                if (popupList != null) {
                    if (popupList.size() >= selectedIndex) {
                        chosenJobName = popupList.get(selectedIndex);
                    } else {
                        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                                "JobScanning onBarcodeChooseJob: selectedIndex falls out of bounds.  Size of list: " +
                                        popupList.size());
                        // Returns without restarting the preview, so the camera stays paused after
                        // this logged case.
                        return;
                    }
                } else {
                    LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                            "JobScanning onBarcodeChooseJob: list isNull.");
                    return;
                }

                // showJobChoicePopup puts ExtraInfo only for kinds other than SCANNED. Its
                // presence therefore marks a typed code, and its text becomes the note.
                if (data.getStringExtra("ExtraInfo") != null) {
                    kind = ScanState.NEW_MANUAL;
                    note = data.getStringExtra("ExtraInfo");
                }
                // kind is NEW_SCANNED or NEW_MANUAL here. handleChosenJob turns it into SCANNED or
                // MANUAL only when the chosen job already plans the code.
                handleChosenJob(kind, chosenJobName, intentBarcodeValue, note, intentPopupValue);
                restartPreviewAfterDelay(2000);
            }
        } else if (manualBarcodeButton != null) {
            manualBarcodeButton.setOnClickListener(this);
        }
    }

    /**
     * Handles request 786, the manual code entry. decodeInProgress and manualScanAllowed are both
     * cleared first because processScannedBarcode returns early on either one and would drop the
     * typed value.
     */
    public final void handleManualBarcodeResult(final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("PopupValue") != null) {
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "JobScanning REQUEST_CODE_FOR_MANUAL_BARCODE");
            String manualBarcodeValue = data.getStringExtra("PopupValue");
            decodeInProgress = false;
            manualScanAllowed = false;
            processScannedBarcode(manualBarcodeValue, "", ScanState.MANUAL);
        } else if (manualBarcodeButton != null) {
            manualBarcodeButton.setOnClickListener(this);
        }
    }

    /**
     * Handles request 951, the reason asked for a planned product that was entered by hand. The
     * reason becomes the note on plannedProductScanInfo, and updateProductStatus then stores the
     * scan. If plannedProductScanInfo is null, the note is skipped and updateProductStatus logs
     * and returns.
     */
    public final void handleCommentResult(final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("PopupValue") != null) {
            if (plannedProductScanInfo != null) {
                plannedProductScanInfo.setNote(data.getStringExtra("PopupValue"));
            }
            updateProductStatus();
        } else if (manualBarcodeButton != null) {
            manualBarcodeButton.setOnClickListener(this);
        }
    }

    /**
     * Handles request 790 and adds the returned code as a new scanned product under the job at
     * index 0. addProductToList then applies that job's configuration.
     */
    public final void handleNewBarcodeResult(final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "JobScanning NEW_BARCODE_SCANNED");
            if (data != null && data.getStringExtra("BarcodeValue") != null) {
                addProductToList(data.getStringExtra("BarcodeValue"), 0, ScanState.NEW_SCANNED, "");
                restartPreviewAfterDelay(500);
            }
        } else if (manualBarcodeButton != null) {
            manualBarcodeButton.setOnClickListener(this);
        }
    }

    /**
     * Handles request 791, the reason popup opened from handleUnplannedConfirmation or
     * handleConfig2. The reason text becomes the note, and the product is marked flagged so that
     * addProductWithoutPopup will create the task on re-entry.
     */
    public final void handleReasonResult(final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("PopupValue") != null) {
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "JobScanning REASON_MANUAL_BARCODE");
            String manualBarcodeValue = data.getStringExtra("PopupValue");
            unplannedProduct.setNote(manualBarcodeValue);
            unplannedProduct.setFlagged(true);
            // Configuration "1" stores the product unchecked and sets flag. The
            // addProductToList call below then passes handleConfig1 without a second popup and
            // clears the flag. Configuration "2" stores it checked, so the added toast shows.
            if (unplannedProduct.getUnit().equals("1")) {
                unplannedProduct.setChecked(false);
                flag = true;
            } else if (unplannedProduct.getUnit().equals("2")) {
                unplannedProduct.setChecked(true);
            }
            // Trace for the "2" branch: the note is now non-empty, so handleConfig2 does nothing.
            // unplannedProduct stays flagged and checked, and addProductWithoutPopup adds the
            // task, calls scanPallet(1) and shows the added toast.
            addProductToList(unplannedProduct.getCode(), unplannedProduct.getQuantity(), unplannedProduct.getKind(), unplannedProduct.getNote());
        }
        // Not inside an else branch, so the listener is re-attached after a stored reason as well
        // as after a cancel.
        if (manualBarcodeButton != null) {
            manualBarcodeButton.setOnClickListener(this);
        }
    }

    /**
     * Handles request 999, the notice opened by handleConfig1. Any result other than RESULT_OK
     * only re-attaches the manual-barcode listener, and the product is not added.
     */
    public final void handleUnplannedConfirmation(final int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            // An unplanned product entered by hand with no note first needs a reason (791). A
            // scanned one, or one with a note, is stored flagged and unchecked. flag makes
            // the re-entry skip the confirmation popup once.
            if (unplannedProduct.getNote().isEmpty() && unplannedProduct.getKind().equals(ScanState.NEW_MANUAL)) {
                Intent intent = new Intent(JobScanning.this, Popup.class);
                intent.putExtra("POPUP_TITLE", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_product_title));
                intent.putExtra("POPUP_TEXT", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_reason));
                intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
                intent.putExtra("NO_EMPTY_COMMENT", 1);
                startActivityForResult(intent, 791);
            } else {
                // Trace: the re-entry hits handleConfig1 with flag set, which clears flag.
                // addProductWithoutPopup then creates the task, but because the product is
                // unchecked it gives no toast and no scanPallet(1).
                unplannedProduct.setNote("");
                unplannedProduct.setFlagged(true);
                unplannedProduct.setChecked(false);
                flag = true;
                addProductToList(unplannedProduct.getCode(), unplannedProduct.getQuantity(), unplannedProduct.getKind(), unplannedProduct.getNote());
            }
        } else {
            if (manualBarcodeButton != null) {
                manualBarcodeButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Called by resolveBarcode when no candidate job remains. A product already counted gets a
     * repeat message. A code that no job plans follows the configuration rules. Anything else gets
     * the no-jobs message. The preview restarts after 2000 ms in every branch, including when a
     * popup was just opened.
     */
    public final void handleUnknownBarcode(String barcodeValue, String extraInfo, ScanState kind, boolean notPlanned, boolean completedInAllJobs, String configuration) {
        // Messages are posted to the main looper so the toasts are shown on the UI thread.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        if (completedInAllJobs) {
            scanPallet(3);
            uiHandler.post(() -> showMessage(barcodeValue + " " +
                    FlexApplication.getAppContext().getResources().getString(R.string.job_scan_completed_in_all_jobs)));
        } else {
            if (notPlanned) {
                // Configuration "3" shows the notice once. The flag re-entry only clears
                // the flag. Configuration "0" refuses, and other values fall through to the
                // preview restart.
                if ("3".equals(configuration)) {
                    if (!flag) {
                        // Stored so the code stays available while the request 1009 notice is
                        // open, although that result handler only re-attaches the listener.
                        unplannedProduct = new ProductItem(barcodeValue, kind, extraInfo, configuration);

                        Intent intent = new Intent(JobScanning.this, Popup.class);
                        intent.putExtra("POPUP_TITLE", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_product_title));
                        intent.putExtra("POPUP_TEXT", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_confirm));
                        intent.putExtra("BarcodeValue", barcodeValue);
                        intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
                        intent.putExtra("NO_EMPTY_COMMENT", 1);
                        startActivityForResult(intent, 1009);

                        scanPallet(2);
                    } else {
                        flag = false;
                    }
                } else if ("0".equals(configuration)) {
                    // The message is posted to the main thread, while scanPallet(3) runs straight
                    // away on the calling thread.
                    uiHandler.post(this::showEmptyTypeMessage);
                    scanPallet(3);
                }
            } else {
                uiHandler.post(this::showUnknownProductMessage);
            }
        }
        restartPreviewAfterDelay(2000);
    }

    /**
     * Lists the candidate job labels for the user to choose from. BarcodeValue and ExtraInfo are
     * echoed back so handleJobChooseResult can rebuild the code and tell a typed entry from a
     * scanned one.
     */
    public final void showJobChoicePopup(String decodeValue, String extraInfo, ScanState kind, ArrayList<String> jobNames) {
        Intent intent = new Intent(JobScanning.this, Popup.class);
        intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_LIST.getCode());
        intent.putStringArrayListExtra("POPUP_LIST", jobNames);
        intent.putExtra("POPUP_TITLE", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_product_title));
        intent.putExtra("POPUP_TEXT", getApplicationContext().getResources().getString(R.string.job_scan_product_prefix) + " " + decodeValue + " " + getApplicationContext().getResources().getString(R.string.job_scan_not_planned));
        intent.putExtra("NO_EMPTY_COMMENT", 1);
        intent.putExtra("BarcodeValue", decodeValue);
        if (kind != ScanState.SCANNED) {
            intent.putExtra("ExtraInfo", extraInfo);
        }
        startActivityForResult(intent, 792);
    }

    /**
     * Handles the case where exactly one candidate job remains. When scanInfo is non-null, the
     * code is pending in a planned entry: the planned line is built and stored, after asking for a
     * reason (request 951) if the code was typed. When scanInfo is null, the code is added as a
     * product to that job through handleJobSelection.
     */
    public final void handleSingleCandidate(String decodeValue, String extraInfo, ScanState kind, ProductScanInfo scanInfo, ArrayList<String> jobNames) {
        int scanInfoIndex = -1;
        if (scanInfo != null) {
            // Finds the first pending entry with this display text again so its position in
            // foundBarcodes can go into the ProductLine along with the entry itself.
            for (int i = 0; i < foundBarcodes.size(); i++) {
                if (foundBarcodes.get(i).getProductInfo().getDisplayText().equals(decodeValue)
                        && foundBarcodes.get(i).getScanCount() <= 0) {
                    scanInfo = foundBarcodes.get(i);
                    scanInfoIndex = i;
                    break;
                }
            }
            // jobNames holds exactly one label here. scanInfoIndex stays -1 when no uncounted
            // entry's display text equals the code.
            plannedProductScanInfo = new ProductLine(decodeValue, kind, scanInfoIndex, jobNames.get(0), scanInfo);

            // A typed code must have a reason before it is stored, and handleCommentResult
            // finishes the scan. A camera scan is stored straight away with an empty note.
            if (kind == ScanState.MANUAL) {
                Intent intent = new Intent(JobScanning.this, Popup.class);
                intent.putExtra("POPUP_TITLE", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_product_title));
                intent.putExtra("POPUP_TEXT", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_reason));
                intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
                intent.putExtra("NO_EMPTY_COMMENT", 1);
                startActivityForResult(intent, 951);
            } else {
                plannedProductScanInfo.setNote("");
                updateProductStatus();
            }
        } else {
            handleJobSelection(jobNames, kind, extraInfo, decodeValue);
        }
    }

    /**
     * Turns the single candidate label into a position in jobs. The loop does not break, so if two
     * jobs share a label the later one wins. If no label matches, the index stays -1.
     */
    public final void handleJobSelection(ArrayList<String> jobNames, ScanState kind, String extraInfo, String decodeValue) {
        int parentJobIndex = -1;
        for (int j = 0; j < jobs.size(); j++) {
            if (jobs.get(j).getLabel().equals(jobNames.get(0))) {
                parentJobIndex = j;
            }
        }
        // For a typed code the preview restarts here after 500 ms. A scanned code relies on the
        // restarts inside addProductToList.
        if (kind == ScanState.SCANNED) {
            addProductToList(decodeValue, parentJobIndex, ScanState.SCANNED, "");
        } else {
            addProductToList(decodeValue, parentJobIndex, ScanState.NEW_MANUAL, extraInfo);
            restartPreviewAfterDelay(500);
        }
    }

    /**
     * Counts the pending foundBarcodes entries whose display text equals the code. Example: code
     * "A" pending under two jobs gives notCompletedJobs = 2. The first pending match is kept as
     * scanInfo and passed on to resolveBarcode.
     */
    public final void processMultiJobBarcode(String code, ScanState kind, String extraInfo) {
        ProductScanInfo scanInfo = null;
        int notCompletedJobs = 0;
        int completedJobs = 0;

        for (ProductScanInfo info : foundBarcodes) {
            if (info.getProductInfo().getDisplayText().equals(code) && info.getScanCount() <= 0) {
                if (scanInfo == null) {
                    scanInfo = info;
                }
                notCompletedJobs++;
                if (info.getScanCount() > 0) {
                    completedJobs++;
                }
            }
        }

        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX,
                "JobScanning processBarcode " + code + " - number of jobs it's found under: " + notCompletedJobs);

        handleBarcodeByJobCount(notCompletedJobs, code, kind, extraInfo, scanInfo, completedJobs);
    }

    /**
     * Used when there are at most one job. Takes the first foundBarcodes entry with this display
     * text, whatever its count. An entry already counted gets a repeat message and scanPallet(3).
     * A pending entry is recorded through addExistingProduct. With no entry, the code becomes a
     * new product under job index 0.
     */
    public final void processBarcode(String barcode, ScanState type, String extraInfo) {
        ProductScanInfo scanInfo = null;
        int productIndex = -1;
        if (foundBarcodes != null) {
            for (int i = 0; i < foundBarcodes.size(); i++) {
                if (foundBarcodes.get(i).getProductInfo().getDisplayText().equals(barcode)) {
                    scanInfo = foundBarcodes.get(i);
                    productIndex = i;
                    break;
                }
            }
        }
        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX,
                "JobScanning processBarcode " + barcode + " - no jobs");
        if (scanInfo != null) {
            Log.e("JobScanning", "Product Exists in list");
            if (scanInfo.getScanCount() > 0) {
                scanPallet(3);
                // A copy that is effectively final, because the lambda cannot capture scanInfo,
                // which the loop reassigns.
                ProductScanInfo finalScanInfo = scanInfo;
                new Handler(Looper.getMainLooper()).post(() -> showJobProductToast(finalScanInfo));
            } else {
                addExistingProduct(barcode, type, scanInfo, productIndex);
            }
            restartPreviewAfterDelay(2000);
        } else {
            // A camera scan becomes NEW_SCANNED with no note. A typed code keeps extraInfo as its
            // note, and the preview is restarted here as well.
            if (type == ScanState.SCANNED) {
                addProductToList(barcode, 0, ScanState.NEW_SCANNED, "");
            } else {
                addProductToList(barcode, 0, ScanState.NEW_MANUAL, extraInfo);
                restartPreviewAfterDelay(500);
            }
        }
    }

    /**
     * Looks up the job chosen in the 792 popup by label, keeping its id and its position in jobs.
     * If that job has a task whose display name equals the code, kind is mapped from NEW_* to its
     * plain form and the task is kept. A plain kind therefore means the code is planned, which
     * sends it to addPlannedProduct. Otherwise it is added to the job as a new product carrying
     * the note.
     */
    public final void handleChosenJob(ScanState kind, String chosenJobName, String intentBarcodeValue, String note, String intentPopupValue) {
        ProductPlanningItem product = null;
        long planningId = -1;
        int parentJobIndex = -1;
        int i = -1;
        // The loop does not stop at the first matching label, so with duplicate labels the id and
        // index come from the last match.
        for (Job job : jobs) {
            i++;
            if (job.getLabel().equals(chosenJobName)) {
                planningId = job.getJobId();
                parentJobIndex = i;
                for (ProductPlanningItem prod : job.getTasks()) {
                    if (prod.getDisplayName().equals(intentBarcodeValue)) {
                        kind = mapNewScanType(kind);
                        product = prod;
                        break;
                    }
                }
            }
        }
        if (kind == ScanState.MANUAL || kind == ScanState.SCANNED) {
            addPlannedProduct(kind, product, intentBarcodeValue, planningId, note, intentPopupValue, chosenJobName);
        } else {
            addProductToList(intentBarcodeValue, parentJobIndex, kind, note);
        }
    }

    /**
     * Every branch calls resolveBarcode except one: with several matching entries, when
     * completedJobs equals the number of jobs, a fixed repeat message is shown and the preview
     * restarts after 2000 ms.
     */
    public final void handleBarcodeByJobCount(int notCompletedJobs, String barcode, ScanState type, String extraInfo, ProductScanInfo scanInfo, int completedJobs) {
        if (notCompletedJobs == 0) {
            resolveBarcode(barcode, extraInfo, type, scanInfo);
        } else if (notCompletedJobs == 1) {
            LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX,
                    "JobScanning processBarcode product has already been scanned");
            resolveBarcode(barcode, extraInfo, type, scanInfo);
        } else { // multiple jobs found
            if (completedJobs == jobs.size()) {// product completed in all jobs
                ToastUtility.showToastText(this, "Already present in all jobs.");
                restartPreviewAfterDelay(2000);
            } else {
                resolveBarcode(barcode, extraInfo, type, scanInfo);
            }
        }
    }

    /**
     * Stores a scan for a task found in the chosen job. A null product does nothing, and no
     * preview restart happens here. A typed code first asks for a reason (request 951). A scanned
     * code is stored straight away, provided findProductInfo finds its entry.
     */
    public final void addPlannedProduct(ScanState kind, ProductPlanningItem product, String barcodeValue, long jobId, String note, String intentPopupValue, String chosenJobName) {
        if (product != null) {
            if (kind == ScanState.MANUAL) {
                ProductScanInfo scanInfo = findMatchingProductInfo(barcodeValue, jobId);
                plannedProductScanInfo = new ProductLine(barcodeValue, kind,
                        Integer.parseInt(intentPopupValue), chosenJobName, scanInfo);

                Intent intent = new Intent(JobScanning.this, Popup.class);
                intent.putExtra("POPUP_TITLE", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_product_title));
                intent.putExtra("POPUP_TEXT", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_reason));
                intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
                intent.putExtra("NO_EMPTY_COMMENT", 1);
                startActivityForResult(intent, 951);
            } else {
                PlanItem planningState = new PlanItem(product);
                ItemAttributes attributes = new ItemAttributes();
                long timestamp;
                try {
                    LogUtility.log("JobScanning", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                            " GetTimeStamp from timestamp map for planningId - " + planningState.getId() + ", actionId - " + jobId);
                    // Timestamps are kept per pair of planning id and job id, so repeat scans of
                    // the same pair reuse the first time recorded.
                    timestamp = BusySelectionTimeStore.getInstance().getTimeStampForId(planningState.getId(), jobId);
                } catch (Exception ae) {
                    LogUtility.log("JobScanning", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                            " ActionKey not found exception received from GetTimeStampForId for planningId - " + planningState.getId() + ", actionId - " + jobId);
                    // If the lookup throws, for example because the key is missing, the current
                    // time is taken and stored under the pair, so later lookups succeed and return
                    // this value.
                    timestamp = BusySelectionTimeStore.getInstance().now();
                    BusySelectionTimeStore.getInstance().putTimeStamp(planningState.getId(), jobId, timestamp);
                }
                SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(getApplicationContext());
                attributes.setTimestamp(timestamp);
                // The ActionId preference is parsed as an int with "0" as its default. A stored
                // value that is not a number throws NumberFormatException.
                attributes.setActionId(Integer.parseInt(prefs.readString("ActionId", "0")));
                planningState.setAttributes(attributes);
                ProductScanInfo scanInfo = findProductInfo(product);
                if (scanInfo != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    // A counted entry gets the repeat toast and scanPallet(3). A pending one gets
                    // its count raised, for example from 0 to 1, before the update is dispatched,
                    // so a second scan takes the repeat branch.
                    if (scanInfo.getScanCount() > 0) {
                        handler.post(() -> showProductToast(scanInfo));
                        scanPallet(3);
                    } else {
                        handler.post(() -> showUnplannedProductToast(scanInfo));
                        scanPallet(1);
                        scanInfo.setScanCount(scanInfo.getScanCount() + 1);
                        productRepository.dispatchUpdate(planningState, scanInfo.getProductInfo(), kind, note, product.getOrderId());
                    }
                }
            }
        }
    }

    /**
     * Chooses the candidate jobs for a code by looking at every job that is not completed. A job
     * that plans the code adds its label if its entry is pending, or sets completedInAllJobs if
     * the entry is counted. A job that does not plan the code is offered as a target for a new
     * product when its configuration is "1" or "2", and otherwise sets notPlanned.
     */
    public final void resolveBarcode(String barcodeValue, String extraInfo, ScanState kind, ProductScanInfo scanInfo) {
        List<String> foundInJobs = new ArrayList<>();
        ArrayList<String> availableJobs = new ArrayList<>();
        boolean completedInAllJobs = false;
        boolean notPlanned = false;
        String configuration = null;
        for (Job job : jobs) {
            if (!job.isCompleted()) {
                if (job.hasTaskWithLabel(barcodeValue)) {
                    completedInAllJobs = collectMatchingJobs(barcodeValue, foundInJobs, completedInAllJobs, job);
                } else {
                    // Overwritten for each job without the task, so handleUnknownBarcode receives
                    // the configuration of the last such job, or null if there was none.
                    configuration = getQuantityForProduct(job.getJobId(), LocationLevel.JOB);
                    notPlanned = collectJobsForConfig(availableJobs, notPlanned, configuration, job);
                }
            }
        }

        // Set correct job list
        if (!foundInJobs.isEmpty()) {//  found not completed in some job
            // Jobs that plan the code and still have it pending take priority over jobs that could
            // only add it. Example: J1 plans "A" and it is pending, J2 lacks "A" with
            // configuration "2". The list becomes [J1], and handleSingleCandidate handles it.
            availableJobs.clear();
            availableJobs.addAll(foundInJobs);
        } else if (completedInAllJobs) {
            // Example: J1 has "A" counted, J2 lacks it with configuration "2". The list is
            // cleared, and handleUnknownBarcode shows the repeat message instead of offering J2.
            availableJobs.clear();
        }

        if (availableJobs.isEmpty()) {
            // not found in any
            handleUnknownBarcode(barcodeValue, extraInfo, kind, notPlanned, completedInAllJobs, configuration);
        } else if (availableJobs.size() > 1) {
            // found in multiple
            showJobChoicePopup(barcodeValue, extraInfo, kind, availableJobs);
        } else {
            // single or no scaninfo for barcode found
            handleSingleCandidate(barcodeValue, extraInfo, kind, scanInfo, availableJobs);
        }
    }

    /**
     * Records a pending entry on the single-job path. The label comes from the first job because
     * this path runs only when jobs holds at most one entry. A typed code asks for a reason
     * (request 951). A scanned code is stored straight away.
     */
    public final void addExistingProduct(String code, ScanState kind, ProductScanInfo scanInfo, int productIndex) {
        plannedProductScanInfo = new ProductLine(code, kind, productIndex, jobs.get(0).getLabel(), scanInfo);
        if (kind == ScanState.MANUAL) {
            Intent intent = new Intent(JobScanning.this, Popup.class);
            intent.putExtra("POPUP_TITLE", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_product_title));
            intent.putExtra("POPUP_TEXT", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_reason));
            intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
            intent.putExtra("NO_EMPTY_COMMENT", 1);
            startActivityForResult(intent, 951);
        } else {
            plannedProductScanInfo.setNote("");
            updateProductStatus();
        }
    }

    /**
     * Stores the scan held in plannedProductScanInfo: it builds the planning state for the entry's
     * planning id, takes the order id from configStore.countByPlanning, counts the matching entry,
     * dispatches the update with the line's kind and note, and gives success feedback. The preview
     * then restarts after 2000 ms.
     */
    public final void updateProductStatus() {
        if (plannedProductScanInfo == null) {
            LogUtility.log("JobScanning", LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "updateProductStatus while plannedProductScanInfo is null");
            return;
        }
        long productId = plannedProductScanInfo.getExtra().getProductInfo().getPlanningId();
        PlanItem planningState = PlanningTimestamps.createState(getApplicationContext(), productId, LocationLevel.PRODUCT);
        int orderId = configStore.countByPlanning(plannedProductScanInfo.getExtra().getProductInfo().getPlanningId());
        // Counts only the first pending entry with the same parent and code, setting it to the
        // snapshot's count plus one. Example: a snapshot count of 0 gives 1. The update below is
        // dispatched even when no entry matches.
        for (ProductScanInfo info : foundBarcodes) {
            if (info.getProductInfo().getParentId() == plannedProductScanInfo.getExtra().getProductInfo().getParentId()) {
                if (info.getScanCount() <= 0) {
                    if (info.getProductInfo().getDisplayText().equals(plannedProductScanInfo.getCode())) {
                        info.setScanCount(plannedProductScanInfo.getExtra().getScanCount() + 1);
                        break;
                    }
                }
            }
        }
        productRepository.dispatchUpdate(planningState, plannedProductScanInfo.getExtra().getProductInfo(), plannedProductScanInfo.getKind(), plannedProductScanInfo.getNote(), orderId);
        scanPallet(1);
        new Handler(Looper.getMainLooper()).post(this::showPlannedProductToast);

        restartPreviewAfterDelay(2000);
    }

    /**
     * Rebuilds foundBarcodes from the current jobs list, which includes the tasks that
     * addProductWithoutPopup added. It does not fetch jobs again.
     */
    public final void reloadJobs() {
        List<ProductPlanningItem> productList = configStore.convertToItems(jobs);
        foundBarcodes = productRepository.getFilteredPlannings(productList, false);
    }

    @Override
    public void handleDecode(final Result obj, final Bitmap barcode) {
        // The base call must run first, because the text is read from this.decodeResult
        // afterwards.
        super.handleDecode(obj, barcode);
        final String decodeValue = BarcodeUtility.stripControlChars(this.decodeResult.getText().toString());
        processScannedBarcode(decodeValue, null, ScanState.SCANNED);
    }

    /**
     * Writes the same keys that onCreate reads (placeId, PlaceName, PLANNING_LEVEL), plus
     * FromJobScan, so the receiving screen can open the same place and level.
     */
    public final void putJobExtras(final Intent intent) {
        intent.putExtra("placeId", planningId);
        intent.putExtra("FromJobScan", true);
        intent.putExtra("PlaceName", productName);
        intent.putExtra("PLANNING_LEVEL", selectionIndex);
    }

    /**
     * Adds a code that is not yet planned, or re-enters after a popup, using the configuration of
     * the job at parentJobIndex. An empty code only restarts the preview. A null jobs list or a
     * missing job returns with no restart.
     */
    public final void addProductToList(String code, int parentJobIndex, ScanState kind, String note) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (code == null || code.isEmpty()) {
            restartPreviewAfterDelay(500);
            return;
        }

        if (jobs == null) {
            return;
        }
        Job parentJob = null;
        if (parentJobIndex < jobs.size()) {
            parentJob = jobs.get(parentJobIndex);
        }
        if (parentJob == null) {
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                    "Unexpected: parent job is null, job index: " + parentJobIndex);
            return;
        }
        String configuration = getQuantityForProduct(parentJob.getJobId(), LocationLevel.JOB);
        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX,
                "JobScanning addProductToList function- scanType:" + kind + " barcode:" + code + " reason:" + note + " config:" + configuration);
        // The job's configuration picks the unplanned-product flow. Values other than "0" to "3"
        // are logged and the product is not added.
        switch (configuration) {
            case "1": {
                handleConfig1(code, kind, parentJobIndex, note, configuration);
                break;
            }
            case "2": {
                handleConfig2(code, kind, parentJobIndex, note, configuration);
                break;
            }
            case "3": {
                handleConfig3(code, kind, parentJobIndex, note, configuration);
                break;
            }
            case "0": {
                unplannedProduct = new ProductItem(code, kind, parentJobIndex, note, configuration);
                scanPallet(3);
                handler.post(this::showNotFoundToast);
                restartPreviewAfterDelay(500);
                break;
            }
            default:
                Log.e("JobScanning", "Unplanned Product Tag 205 configuration we don't handle: " + configuration);
                restartPreviewAfterDelay(500);
                return;
        }
        // Runs after cases "0" to "3", but acts only when unplannedProduct is flagged. It
        // therefore does nothing while a popup is still pending or after a refusal.
        addProductWithoutPopup(code, kind, note, handler, parentJob);
    }

    /**
     * The inherited flag field is one-shot. When it is set, the confirmation popup is skipped and the
     * flag is cleared for the next scan.
     */
    public final void handleConfig1(String code, ScanState kind, int parentJobIndex, String note, String configuration) {
        if (!flag) {
            // Kept so handleUnplannedConfirmation (request 999) still has the code, job index and
            // note once the notice closes.
            unplannedProduct = new ProductItem(code, kind, parentJobIndex, note, configuration);
            scanPallet(2);
            Intent intent = new Intent(JobScanning.this, Popup.class);
            intent.putExtra("POPUP_TITLE", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_product_title));
            intent.putExtra("POPUP_TEXT", getApplicationContext().getResources().getString(R.string.job_scan_product_prefix) + " '" + code + "' " + getApplicationContext().getResources().getString(R.string.job_scan_flagged_in_block));
            intent.putExtra("BarcodeValue", code);
            intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
            startActivityForResult(intent, 999);
        } else {
            flag = false;
        }
    }

    public final void handleConfig2(String code, ScanState kind, int parentJobIndex, String note, String configuration) {
        // A non-empty note means this is the re-entry from handleReasonResult. The product was
        // prepared there, so nothing is done here.
        if (note.isEmpty()) {
            unplannedProduct = new ProductItem(code, kind, parentJobIndex, note, configuration);
            if (kind.equals(ScanState.MANUAL) || kind.equals(ScanState.NEW_MANUAL)) {
                Intent intent = new Intent(JobScanning.this, Popup.class);
                intent.putExtra("POPUP_TITLE", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_product_title));
                intent.putExtra("POPUP_TEXT", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_reason));
                intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_MULTIPLE.getCode());
                intent.putExtra("BarcodeValue", code);
                intent.putExtra("NO_EMPTY_COMMENT", 1);
                startActivityForResult(intent, 791);
            } else {
                scanPallet(1);
                unplannedProduct.setNote("");
                unplannedProduct.setFlagged(true);
                unplannedProduct.setChecked(true);
            }
        }
    }

    /**
     * Same one-shot flag rule as handleConfig1, but the popup only informs. Its result
     * (1009) stores nothing.
     */
    public final void handleConfig3(String code, ScanState kind, int parentJobIndex, String note, String configuration) {
        if (!flag) {
            // Built without the job index, unlike the other configuration handlers.
            unplannedProduct = new ProductItem(code, kind, note, configuration);
            scanPallet(2);
            Intent intent = new Intent(JobScanning.this, Popup.class);
            intent.putExtra("POPUP_TITLE", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_product_title));
            intent.putExtra("POPUP_TEXT", getApplicationContext().getResources().getString(R.string.job_scan_unplanned_confirm));
            intent.putExtra("BarcodeValue", code);
            intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
            intent.putExtra("NO_EMPTY_COMMENT", 1);
            startActivityForResult(intent, 1009);
        } else {
            flag = false;
        }
    }

    /**
     * Creates a new task for the code under parentJob, adds it to the job and to foundBarcodes with
     * scan count 1, and saves the scan. The toast and scanPallet(1) follow only for checked
     * products.
     */
    public void addProductWithoutPopup(String code, ScanState kind, String note, Handler handler, Job parentJob) {
        if (unplannedProduct.isFlagged()) {
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,
                    "JobScanning adding product without a popup");
            // The returned task is added to the job's own task list, so resolveBarcode,
            // handleChosenJob and later reloadJobs calls can find it.
            ProductPlanningItem product = addManualEntry( parentJob.getJobId(), code);//create task
            parentJob.getTasks().add(product);
            ItemSnapshot scanInfo = new ItemSnapshot(code, product.getItemId(), parentJob.getJobId());
            // Starts with a count of 1, so scanning the code again takes the repeat paths instead
            // of adding it again.
            ProductScanInfo productInfo = new ProductScanInfo(scanInfo, 1);
            if (foundBarcodes != null) {
                foundBarcodes.add(productInfo);
            }
            PlanItem planningState = PlanningTimestamps.createState(getApplicationContext(), product.getItemId(), LocationLevel.PRODUCT);
            productRepository.dispatchUpdate(planningState, productInfo.getProductInfo(), kind, note, product.getOrderId());
            if (unplannedProduct.isChecked()) {
                scanPallet(1);
                handler.post(() -> showAddedToast(code));
            }
            restartPreviewAfterDelay(500);
        }
    }

    /**
     * Routes each popup result by request code: 790 new barcode, 999 configuration "1" notice,
     * 1009 configuration "3" notice, 786 manual entry, 951 reason for a planned product, 791
     * reason for a new product, 792 job choice. Other codes are left to the base class.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 790) {
            handleNewBarcodeResult(resultCode, data);
        } else if (requestCode == 999) {
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,
                    "JobScanning UNPLANNED_PRODUCT_SCAN_CONFIRMATION " + resultCode);
            handleUnplannedConfirmation(resultCode);
        } else if (1009 == requestCode) {
            Log.d("JobScanning", "UNPLANNED_PRODUCT_SCAN_NO_OK pressed");
            // The result code is ignored. The listener is only re-attached, with no null check on
            // the button, unlike the other handlers.
            manualBarcodeButton.setOnClickListener(this);
        } else if (786 == requestCode) {
            handleManualBarcodeResult(resultCode, data);
        } else if (951 == requestCode) {
            handleCommentResult(resultCode, data);
        } else if (791 == requestCode) {
            handleReasonResult(resultCode, data);
        } else if (792 == requestCode) {
            handleJobChooseResult(resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // In result mode the job extras go back to the caller through setResult. Otherwise the
        // default back handling runs and DedicatedJobScanning is opened with the same extras.
        if (returnResult) {
            Intent resultIntent = new Intent();
            putJobExtras(resultIntent);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            super.onBackPressed();
            Intent dedicatedJobIntent = new Intent(getApplicationContext(), DedicatedJobScanning.class);
            putJobExtras(dedicatedJobIntent);
            startActivity(dedicatedJobIntent);
        }
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        // After the base class handles the tap, the manual-barcode button loses its listener, so
        // further taps do nothing until a result handler re-attaches it.
        switch (v.getId()) {
            case R.id.planning_button_manual_barcode:
                manualBarcodeButton.setOnClickListener(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The place id, name and level come from the intent, and the level defaults to TRIP's
        // code. jobs must be loaded before the product list built from it is passed to
        // initFoundBarcodes.
        planningId = getIntent().getLongExtra("placeId", 0L);
        productName = getIntent().getStringExtra("PlaceName");
        selectionIndex = getIntent().getIntExtra("PLANNING_LEVEL", LocationLevel.TRIP.getCode());
        jobs = configStore.getBusyItems(planningId);
        returnResult = getIntent().getBooleanExtra(EXTRA_RETURN_RESULT, false);

        List<ProductPlanningItem> productList = configStore.convertToItems(jobs);

        restoreState(savedInstanceState);

        initFoundBarcodes(productList);

        updateFlashAllowed(planningId, LocationLevel.PLACE);

        LogUtility.log("JobScanning", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                " PlanningLevel : " + LocationLevel.fromCode(selectionIndex) + " Value : " + selectionIndex);
        // Manual job scanning is checked only when the level is PLACE.
        // onGoToTechnicalConfigurationPopup repeats this check.
        if (LocationLevel.fromCode(selectionIndex) == LocationLevel.PLACE) {
            isManualJobScanAllowed(planningId, LocationLevel.PLACE);
        }
    }

    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        // Parses the technical configuration again, then re-evaluates the flash and manual-scan
        // settings that onCreate set.
        Utility.parseTechnicalConfig(this, 14);
        updateFlashAllowed(planningId, LocationLevel.PLACE);
        if (LocationLevel.fromCode(selectionIndex) == LocationLevel.PLACE) {
            isManualJobScanAllowed(planningId, LocationLevel.PLACE);
        }
    }

    @Override
    public void onPlaceStartConfirmationFailed() {
        PlanningNotificationUtility.showForcedPopup(JobScanning.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        renderView();
    }

    @Override
    public void onUpdatePlanning() {
        // Jobs and foundBarcodes are reloaded before rendering, and the base class is notified
        // afterwards.
        reloadJobs();
        // Re-rendered after the reload so the view shows the rebuilt foundBarcodes.
        renderView();
        super.onUpdatePlanning();
    }

    @Override
    public void onUpdatePlanningOverview() {
        // Same order as onUpdatePlanning: rebuild the entries, render, then notify the base class.
        reloadJobs();
        renderView();
        super.onUpdatePlanningOverview();
    }

    /**
     * Returns the first pending entry with this display text under the given job id, or null if
     * there is none.
     */
    public final ProductScanInfo findMatchingProductInfo(String barcode, long jobId) {
        for (ProductScanInfo productScanInfo : foundBarcodes) {
            if (productScanInfo.getProductInfo().getDisplayText().equals(barcode) &&
                    productScanInfo.getScanCount() <= 0 &&
                    productScanInfo.getProductInfo().getParentId() == jobId) {
                return productScanInfo;
            }
        }
        return null;
    }

    /**
     * Maps NEW_SCANNED to SCANNED and NEW_MANUAL to MANUAL, and returns any other kind unchanged.
     */
    public final ScanState mapNewScanType(ScanState kind) {
        if (kind == ScanState.NEW_SCANNED) {
            kind = ScanState.SCANNED;
        } else if (kind == ScanState.NEW_MANUAL) {
            kind = ScanState.MANUAL;
        }
        return kind;
    }

    /**
     * Matches on planning id alone and returns the first entry whatever its count, or null.
     * addPlannedProduct then checks the count.
     */
    public final ProductScanInfo findProductInfo(ProductPlanningItem product) {
        for (ProductScanInfo scanInfo : foundBarcodes) {
            if (scanInfo.getProductInfo().getPlanningId() == product.getPlanningId()) {
                return scanInfo;
            }
        }
        return null;
    }

    /**
     * The incoming flag is returned again, so once any job has a counted entry the result stays
     * true for later jobs. Example: J1 counted, J2 pending gives true, and J2's label is still
     * collected.
     */
    public final boolean collectMatchingJobs(String barcodeValue, List<String> foundInJobs, boolean completedInAllJobs, Job job) {
        for (ProductScanInfo taskScanInfo : foundBarcodes) {
            ItemSnapshot scanInfo = taskScanInfo.getProductInfo();
            if (scanInfo.getDisplayText().equals(barcodeValue)) {
                if (scanInfo.getParentId() == job.getJobId()) {
                    if (taskScanInfo.getScanCount() <= 0) {
                        foundInJobs.add(job.getLabel());
                    } else {
                        completedInAllJobs = true;
                    }
                }
            }
        }
        return completedInAllJobs;
    }

    /**
     * A configuration of null, or anything other than "1" or "2", sets notPlanned. Once set, it
     * stays true across later jobs because it is passed in and returned.
     */
    public final boolean collectJobsForConfig(ArrayList<String> availableJobs, boolean notPlanned, String configuration, Job job) {
        if ("1".equals(configuration) || "2".equals(configuration)) {
            availableJobs.add(job.getLabel());
        } else {
            notPlanned = true;
        }
        return notPlanned;
    }



    /**
     * Shows the same string as showEmptyTypeMessage, but through the activity's application
     * context.
     */
    public final void showNotFoundToast() {
        ToastUtility.showToastText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.job_scan_unplanned_confirm));
    }

    /**
     * Posted by addProductWithoutPopup only when the new product is checked.
     */
    public final void showAddedToast(String code) {
        ToastUtility.showToastText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.job_scan_product_prefix) + " '" + code + "' " + getApplicationContext().getResources().getString(R.string.job_scan_product_unknown));
    }

    public final void showEmptyTypeMessage() {
        ToastUtility.showToastText(FlexApplication.getAppContext(), getString(R.string.job_scan_unplanned_confirm));
    }

    /**
     * Shown by handleUnknownBarcode when the code is neither pending nor counted in any job and no
     * job without the task refused it.
     */
    public final void showUnknownProductMessage() {
        ToastUtility.showToastText(FlexApplication.getAppContext(), getString(R.string.job_scan_no_jobs));
    }

    /**
     * Static and bound to the application context, so addPlannedProduct can post it to the main
     * looper.
     */
    public static void showProductToast(ProductScanInfo scanInfo) {
        Toast.makeText(FlexApplication.getAppContext(), scanInfo.getProductInfo().getDisplayText() + " " + FlexApplication.getAppContext().getResources().getString(R.string.job_scan_completed_in_all_jobs), Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the activity as context, unlike showProductToast, which shows the same text.
     */
    public final void showJobProductToast(ProductScanInfo scanInfo) {
        ToastUtility.showToastText(JobScanning.this, scanInfo.getProductInfo().getDisplayText() + " " + FlexApplication.getAppContext().getResources().getString(R.string.job_scan_completed_in_all_jobs));
    }

    /**
     * Common entry point for camera and typed codes. The guards run in order: the manual-scan
     * gate, then the in-progress flag (cleared once and the scan dropped), then an empty code.
     * Codes longer than 50 characters are cut down, so a 60-character code keeps only its first
     * 50.
     */
    private void processScannedBarcode(String barcodeValue, String extraInfo, ScanState kind) {
        if (manualScanAllowed) {
            if (!consumeManualScanClick()) {
                return;
            }
        }
        if (decodeInProgress) {
            decodeInProgress = false;
            restartPreviewAfterDelay(500);
            return;
        }

        if (barcodeValue.isEmpty()) {
            restartPreviewAfterDelay(500);
            return;
        }
        if (barcodeValue.length() > 50) {
            barcodeValue = barcodeValue.substring(0, 50);
        }
        Log.e("JobScanning", "Product on job Scanned:" + barcodeValue);
        if (jobs == null) {
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "Unexpected: jobList is null");
            return;
        }
        // With more than one job the barcode goes through the per-job lookup. With zero or one job
        // it is matched against foundBarcodes alone, and new products go under job index 0.
        if (jobs.size() > 1) {
            processMultiJobBarcode(barcodeValue, kind, extraInfo);
        } else {
            processBarcode(barcodeValue, kind, extraInfo);
        }
    }
}
