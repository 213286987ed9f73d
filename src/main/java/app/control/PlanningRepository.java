/*
 * Declares how a plan item request is submitted with its snapshot, scan state, text and index, and
 * how product planning items are filtered into scan info.
 */
package app.control;

import app.model.enums.ScanState;
import app.planning.ItemSnapshot;
import app.planning.PlanItem;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;

import java.util.List;

public interface PlanningRepository {

    void submitRequest(PlanItem planItem, ItemSnapshot itemSnapshot, ScanState scanState, String text, int index);

    List<ProductScanInfo> filterRecords(List<ProductPlanningItem> list, boolean isGtinRequired);
}
