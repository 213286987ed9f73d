/*
 * Base screen for scanning products against a planning: it keeps the scanned barcode list, the
 * planned line and any unplanned product in fields, and carries them across recreation through
 * onSaveInstanceState and restoreState under shared Bundle keys. productRepository and
 * planningFilter are set from outside by BasePlanningProductMembersInjector, and initFoundBarcodes
 * needs productRepository already set. Static helpers create and save a manual product entry and
 * read a product quantity from planning config.
 */
package app.planning.scanning;

import android.os.Bundle;
import app.control.SessionStore;
import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.planning.ActivityDialogHandler;
import app.planning.PlanningConfig;
import app.planning.TpiPlanningFacade;
import app.planning.ProductItem;
import app.planning.ProductLine;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import planning.TimeUtils;

public abstract class BasePlanningProductActivity extends ScanningActivity {

    public int selectionIndex;
    public String productName;
    public Long planningId;
    public ProductLine plannedProductScanInfo;
    public ProductItem unplannedProduct;
    public List<ProductScanInfo> foundBarcodes;
    public SessionStore productRepository;
    public ActivityDialogHandler planningFilter;
    public boolean flag = false;

    public void restoreState(Bundle savedInstanceState) {

        // Both product fields are cleared first, so a null Bundle (a fresh start) leaves them
        // null, while foundBarcodes is only replaced when the Bundle holds a list.
        unplannedProduct = null;
        plannedProductScanInfo = null;

        if (savedInstanceState == null) {
            return;
        }

        // Keys here must match the ones written in onSaveInstanceState, or the restored fields
        // stay null.
        ArrayList<ProductScanInfo> products = savedInstanceState
                .getParcelableArrayList("ExtraFoundBarcodes");
        if (products != null) {
            this.foundBarcodes = savedInstanceState
                    .getParcelableArrayList("ExtraFoundBarcodes");
        }

        if (savedInstanceState.getParcelable("unplannedproduct") != null) {
            this.unplannedProduct = savedInstanceState.getParcelable("unplannedproduct");
        }

        if (savedInstanceState.getParcelable("PLANNED_PRODUCT_SCAN_INFO") != null) {
            plannedProductScanInfo = savedInstanceState.getParcelable("PLANNED_PRODUCT_SCAN_INFO");
        }
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {

        if (foundBarcodes != null) {
            // Copied into an ArrayList because putParcelableArrayList takes only that type; a null
            // list is simply not saved.
            outState.putParcelableArrayList("ExtraFoundBarcodes",
                    new ArrayList<>(foundBarcodes));
        }
        // Saved even when null; restoreState checks for null before assigning.
        outState.putParcelable("unplannedproduct", unplannedProduct);

        if (plannedProductScanInfo != null) {
            outState.putParcelable("PLANNED_PRODUCT_SCAN_INFO",
                    plannedProductScanInfo);
        }

        super.onSaveInstanceState(outState);

    }

    public static ProductPlanningItem addManualEntry(Long parentId, String displayString) {
        ProductPlanningItem pi = new ProductPlanningItem();
        pi.setParentId(parentId);
        // The same current timestamp serves as both the planning id and the mobile planning id, so
        // two entries made in the same instant would share ids.
        long time = TimeUtils.currentTimestamp();
        pi.setPlanningId(time);
        pi.setMobilePlanningId(time);
        pi.setOrderId(-1);
        pi.setDisplayText(displayString);
        pi.setFlags(2);
        // The new item is persisted at once with RouteSource.USER, and the same object is returned
        // to the caller.
        TpiPlanningFacade.getInstance().saveProducts(Collections.singletonList(pi), true, RouteSource.USER);
        return pi;
    }

    public static String getQuantityForProduct(Long planningId, LocationLevel locationLevel) {
        // A planning id of 0 skips the lookup and yields the default; e.g. values
        // {"a","b","c","3"} for key "205" return "3", while fewer than four values return "1".
        if (0L != planningId) {
            String[] values = PlanningConfig.getInstance().getPlanningValues("205", planningId, locationLevel);
            if (values != null && values.length > 0 && values.length >= 4) {
                return values[3];
            }
        }
        return "1";
    }

    public void initFoundBarcodes(List<ProductPlanningItem> items) {
        // Fills the list only when it is still null, so a list restored by restoreState wins over
        // a fresh query.
        if (foundBarcodes == null) {
            foundBarcodes = productRepository.getFilteredPlannings(items, false);
        }
    }
}
