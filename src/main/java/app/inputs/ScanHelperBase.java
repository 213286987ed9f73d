/*
 * Holds the scan state of one scan question and leaves all drawing to the host screen. A subclass
 * supplies the planned products, barcode handling and popup results. This base turns those
 * products into rows with setup, reads the per-level settings of configuration "205" and opens
 * confirmation popups through the host. onStart must run before showProductMenu, because
 * showProductMenu reads its strings from context. A row status change goes out as popup request
 * 801 to 803 and comes back through the subclass's onActivityResult. A typed-in reason comes back
 * through onProductPopupResult, which ends in updateProductStatus.
 */
package app.inputs;

import app.control.SessionStore;
import app.enums.LocationLevel;
import app.helpers.BeepManager;
import app.model.enums.ScanState;
import app.planning.PlanningRepository;
import app.planning.scanning.BasePlanningProductActivity;
import app.planning.PlanningConfig;
import app.planning.ProductItem;
import app.planning.ProductLine;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;
import app.scanner.ScanMethodDetector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.activities.Popup.PopupType;
import com.galdavik.txflexapp.logging.Log;

/**
 * Scan logic of a scan question, kept apart from the screen that shows it. The screen (the
 * {@link ScanHelperConfig}) hands over barcodes and popup results; the helper keeps the scanned
 * rows in products and tells the screen when to redraw.
 */
public abstract class ScanHelperBase {

    /**
     * The screen a scan helper works for.
     */
    public interface ScanHelperConfig {

        /** Resets the scanner input for the next scan. */
        void refreshList();

        void onElapsed(long elapsedTime);

        /** Ends the scan in progress on the built-in scanner. */
        void stopScanner();

        void hideKeyboard();

        /** Builds the list adapter again from the helper's rows, counters included. */
        void setupListAdapter();

        /** Reorders the rows of the current adapter from the helper's rows. */
        void refreshAdapter();

        /**
         * onProductPopupResult calls this with true after every result, OK or cancelled, so manual
         * entry is always switched back on.
         */
        void setManualScanEnabled(boolean enabled);

        void runOnUiThread(Runnable action);

        /**
         * showProductMenu opens its popups here, and each answer reaches the subclass's
         * onActivityResult with the same request code.
         */
        void startActivityForResult(Intent intent, int requestCode);
    }

    /**
     * Every screen action of the helper goes through host, popups and redraws included.
     */
    public final ScanHelperConfig host;
    public final PlanningRepository planningRepository;
    public final SessionStore dataAccessor;
    /** Set in onStart; null before. */
    public Context context;
    /**
     * Starts empty, so getScannedItems never returns null before setup. Setup then swaps in a new
     * list, so a reference taken earlier no longer sees the current rows.
     */
    public List<ProductScanInfo> products = new ArrayList<>();
    /** The row last clicked in the list. */
    public ProductScanInfo selectedProduct;
    /** The planned row a scan waits to confirm, until its popup returns. */
    public ProductLine plannedProductInfo;
    /** The unplanned product a scan waits to add, until its popup returns. */
    public ProductItem pendingItem;
    /** Set by a popup result so the next addProduct skips its prompt once. */
    public boolean suppressPopup;
    /** Whether scan results beep and vibrate; set by loadFor from configuration "205". */
    public boolean feedbackAllowed;

    /**
     * Only keeps the references; no rows exist until setup runs.
     */
    public ScanHelperBase(ScanHelperConfig config, PlanningRepository planningRepository, SessionStore dataAccessor) {
        this.host = config;
        this.planningRepository = planningRepository;
        this.dataAccessor = dataAccessor;
    }

    /** The planned products of the scanned level. */
    public abstract List<ProductPlanningItem> getProducts();

    public abstract void accept(ScanVisitor visitor);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract AdapterView.OnItemClickListener getItemClickListener();

    public abstract AdapterView.OnItemLongClickListener getItemLongClickListener();

    /** Loads the rows again after another screen may have changed them. */
    public abstract void reload();

    public abstract void processBarcode(String barcode, String reason, ScanState scanType);

    /** Counts the planned product in plannedProductInfo as scanned and saves its status. */
    public abstract void updateProductStatus();

    /** Builds the scan rows from the planned products; must run before the list reads them. */
    public void setup() {
        // Replaces the list object instead of filling the old one, so an adapter built on the old
        // list keeps showing the old rows.
        this.products = dataAccessor.getFilteredPlannings(getProducts(), false);
    }

    public void onStart(Activity activity) {
        this.context = activity;
        BeepManager.getInstance().routeVolumeToMediaStream(activity);
    }

    public List<ProductScanInfo> getScannedItems() {
        // Returns the live list, not a copy, so a caller that changes it changes the helper's
        // rows.
        return products;
    }

    /**
     * Field 6 of configuration "205" says how a row shows its text: "0" hides it, "1" to "3" are
     * the maximum number of lines. A missing value gives "1".
     */
    public String getVisualizationCode(long id, LocationLevel level) {
        String[] values = PlanningConfig.getInstance().getPlanningValues("205", id, level);
        // Index 6 needs at least seven fields; a null or shorter array falls back to "1".
        if (values != null && values.length > 6) {
            return values[6];
        }
        return "1";
    }

    /**
     * Field 3 of configuration "205": how an unplanned product is handled ("0" refused, "1"
     * confirmed, "2" commented when manual, "3" not-planned notice).
     */
    public String getConfigValue(long id, LocationLevel level) {
        return BasePlanningProductActivity.getQuantityForProduct(id, level);
    }

    /**
     * Reads the scan feedback setting (field 4 of "205") of the level: "1" gives feedback on
     * scanner devices only, "2" always; other values leave it as it was.
     */
    public void loadFor(long id, LocationLevel level) {
        String[] values = PlanningConfig.getInstance().getPlanningValues("205", id, level);
        // A missing or short array counts as "0", which matches neither branch below, so
        // feedbackAllowed keeps its earlier value (false on a new helper). For example, mode "1"
        // on a device where ScanMethodDetector.detect returns false turns feedback off.
        String mode = values != null && values.length > 4 ? values[4] : "0";
        if ("1".equals(mode)) {
            feedbackAllowed = ScanMethodDetector.detect();
        } else if ("2".equals(mode)) {
            feedbackAllowed = true;
        }
    }

    /**
     * Reports a scan result by beeping and vibrating: 1 accepted, 2 waits for an answer, 3
     * refused.
     */
    public void setState(int state) {
        // With feedback off, the state is dropped and nothing else reports it.
        if (feedbackAllowed) {
            BeepManager.getInstance().playBeepAndVibrate(true, state);
        }
    }

    /** The reason of a planned product typed in by hand (request 951). */
    public final void onProductPopupResult(int resultCode, Intent data) {
        // Only an OK result that carries a PopupValue counts; a cancel or an empty answer leaves
        // the row unchanged.
        if (resultCode == Activity.RESULT_OK && data != null && (data.getStringExtra("PopupValue")) != null) {
            String stringExtra = data.getStringExtra("PopupValue");
            // The note is set only if a planned row is waiting, but updateProductStatus runs
            // either way.
            if (this.plannedProductInfo != null) {
                this.plannedProductInfo.setNote(stringExtra);
            }

            updateProductStatus();
        }

        this.host.setManualScanEnabled(true);
    }

    /**
     * The list adapter tags each row with the drawable of its state icon; this gives the status
     * change that row offers: an unscanned row is checked off by hand, a scanned planned row is
     * unchecked, and a scanned unplanned row is removed.
     */
    public static int actionForRow(int stateIcon) {
        if (stateIcon == R.drawable.list_empty) {
            return R.id.MANUAL_CHECK_OFF;
        } else if (stateIcon == R.drawable.scan_list_return) {
            return R.id.NO_CHECK_OFF;
        } else if (stateIcon == R.drawable.scan_list_replacement) {
            return R.id.REMOVED;
        }
        // Any other icon comes back unchanged, and showProductMenu then finds no case for it, logs
        // it and opens nothing. For example, a row tagged list_empty gives MANUAL_CHECK_OFF, which
        // showProductMenu turns into request 801.
        return stateIcon;
    }

    /** Creates and saves an unplanned product under the parent, as the scan screens do. */
    public ProductPlanningItem createProduct(long parentId, String displayText) {
        return BasePlanningProductActivity.addManualEntry(parentId, displayText);
    }

    /**
     * Asks to confirm the status change of the clicked row; onActivityResult applies it to
     * selectedProduct when the popup returns OK (801 check off, 802 undo, 803 remove).
     */
    public final void showProductMenu(int id, ProductScanInfo clickedRow) {
        // clickedRow only fills the popup text and is never stored in selectedProduct, which the
        // result handling reads, so the caller must set that field itself.
        String text;
        int requestCode;

        switch (id) {
            case R.id.NO_CHECK_OFF:
                text = context.getString(R.string.product_undo_unchecked_old_popup_text);
                requestCode = 802;
                break;

            case R.id.MANUAL_CHECK_OFF:
                text = context.getString(R.string.product_unflag_checked_old_popup_text);
                requestCode = 801;
                break;

            case R.id.REMOVED:
                text = context.getString(R.string.product_unflag_removed_old_popup_text);
                requestCode = 803;
                break;

            default:
                Log.e(getClass().getSimpleName(), "Selected Product Item Click Action we don't handle: " + id);
                return;
        }

        Intent popup = new Intent(context, Popup.class);
        popup.putExtra("POPUP_TITLE", context.getString(R.string.popup_default_title));
        // String.replace swaps every [[BARCODE]] in the text for the clicked row's display text.
        popup.putExtra("POPUP_TEXT", text.replace("[[BARCODE]]", clickedRow.getProductInfo().getDisplayText()));
        popup.putExtra("POPUP_TYPE", PopupType.POPUP_TYPE_EMPTY.getCode());
        host.startActivityForResult(popup, requestCode);
    }
}
