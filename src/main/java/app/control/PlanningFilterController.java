/*
 * Passes planning updates straight to a PlanningSyncer. Builds scan-state lists for planning
 * items, optionally dropping entries in state NEW_REMOVED. The scan states come from the shared
 * PlanningEntryManager, not from the syncer.
 */
package app.control;

import java.util.ArrayList;
import java.util.List;

import app.model.enums.ScanState;
import app.planning.PlanningSyncer;
import app.planning.PlanningEntryManager;
import app.planning.ItemSnapshot;
import app.planning.PlanItem;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;

public class PlanningFilterController extends DocumentControllerBase implements SessionStore {
    public PlanningSyncer planningController;

    public PlanningFilterController(PlanningSyncer planningController) {
        this.planningController = planningController;
    }

    @Override
    public void dispatchUpdate(PlanItem newPlan, ItemSnapshot currentItem, ScanState newItemState, String planningContent, int planningEntryOrder) {
        this.planningController.applyPlanningUpdate(newPlan, currentItem, newItemState, planningContent, planningEntryOrder);
    }

    @Override
    public List<ProductScanInfo> getFilteredPlannings(List<ProductPlanningItem> filteredPlanningList, boolean withCancelItems) {
        List<ProductScanInfo> scanInfos = PlanningEntryManager.getInstance().getScanStates(filteredPlanningList);
        // A null result is passed through as null. With withCancelItems set, the manager's own
        // list is returned as is, not copied.
        if (withCancelItems || scanInfos == null) {
            return scanInfos;
        }
        // Leave out items that were newly added and then removed again
        ArrayList<ProductScanInfo> remainingScanInfos = new ArrayList<>();
        for (ProductScanInfo scanInfo : scanInfos) {
            // The remaining items keep their order, and an empty input gives a new empty list.
            if (scanInfo.getScanType() != ScanState.NEW_REMOVED) {
                remainingScanInfos.add(scanInfo);
            }
        }
        return remainingScanInfos;
    }
}
