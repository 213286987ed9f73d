package app.inputs;

import app.control.SessionStore;
import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.helpers.BeepManager;
import app.model.enums.ScanState;
import app.planning.PlanningRepository;
import app.planning2.PlanningConfig;
import app.planning2.TpiPlanningFacade;
import app.planning3.ProductItem;
import app.planning3.ProductLine;
import app.planning3.ProductPlanningItem;
import app.planning3.ProductScanInfo;
import app.scanner.ScanMethodDetector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import planning.TimeUtils;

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

        void setManualScanEnabled(boolean enabled);

        void runOnUiThread(Runnable action);

        void startActivityForResult(Intent intent, int requestCode);
    }

    public final ScanHelperConfig host;
    public final PlanningRepository planningRepository;
    public final SessionStore dataAccessor;
    /** Set in onStart; null before. */
    public Context context;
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

    /** Builds the scan rows from the planned products; must run before the list reads them. */
    public void setup() {
        this.products = dataAccessor.getFilteredPlannings(getProducts(), false);
    }

    public void onStart(Activity activity) {
        this.context = activity;
        BeepManager.getInstance().routeVolumeToMediaStream(activity);
    }

    public List<ProductScanInfo> getScannedItems() {
        return products;
    }

    /**
     * Field 6 of configuration "205" says how a row shows its text: "0" hides it, "1" to "3" are
     * the maximum number of lines. A missing value gives "1".
     */
    public String getVisualizationCode(long id, LocationLevel level) {
        String[] values = PlanningConfig.getInstance().getPlanningValues("205", id, level);
        if (values != null && values.length > 6) {
            return values[6];
        }
        return "1";
    }

    /**
     * Field 3 of configuration "205": how an unplanned product is handled ("0" refused, "1"
     * confirmed, "2" commented when manual, "3" not-planned notice). Id 0 or a missing value
     * gives "1".
     */
    public String getConfigValue(long id, LocationLevel level) {
        if (id != 0L) {
            String[] values = PlanningConfig.getInstance().getPlanningValues("205", id, level);
            if (values != null && values.length >= 4) {
                return values[3];
            }
        }
        return "1";
    }

    /**
     * Reads the scan feedback setting (field 4 of "205") of the level: "1" gives feedback on
     * scanner devices only, "2" always; other values leave it as it was.
     */
    public void loadFor(long id, LocationLevel level) {
        String[] values = PlanningConfig.getInstance().getPlanningValues("205", id, level);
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
        if (feedbackAllowed) {
            BeepManager.getInstance().playBeepAndVibrate(true, state);
        }
    }

    /**
     * Creates and saves an unplanned product under the parent. The current time serves as both
     * planning ids.
     */
    public ProductPlanningItem createProduct(long parentId, String displayText) {
        ProductPlanningItem product = new ProductPlanningItem();
        product.setParentId(parentId);
        long time = TimeUtils.currentTimestamp();
        product.setPlanningId(time);
        product.setMobilePlanningId(time);
        product.setOrderId(-1);
        product.setDisplayText(displayText);
        product.setFlags(2);
        TpiPlanningFacade.getInstance().saveProducts(Collections.singletonList(product), true, RouteSource.USER);
        return product;
    }
}
