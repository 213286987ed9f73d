package app.control;

import app.model.enums.ScanState;
import app.planning.ItemSnapshot;
import app.planning.PlanItem;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;

import java.util.List;

/**
 * Stores the scan state of planned products and reads it back for the scanning screens.
 */
public interface SessionStore {

    /**
     * Stores the new scan state of the item and hands it on to the planning.
     */
    void dispatchUpdate(PlanItem planItem, ItemSnapshot item, ScanState scanState, String reason, int order);

    /**
     * The scan states of the items; without withCancelItems, items that were added and removed
     * again are left out.
     */
    List<ProductScanInfo> getFilteredPlannings(List<ProductPlanningItem> items, boolean withCancelItems);
}
