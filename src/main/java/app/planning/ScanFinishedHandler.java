package app.planning;

import app.enums.LocationLevel;
import app.enums.StopStatus;
import app.model.enums.ReportItemType;
import app.model.BusyQuestionPath;
import app.questionpath.QuestionPathFeedbackRepository;
import dagger.Lazy;

import java.util.List;

/**
 * ScanFinishedHandler handles the status transition of planning items. For finished or canceled items
 * it removes the related busy question path and notifies the change listener.
 */
public final class ScanFinishedHandler implements TaskStatusHandler {
    /**
     * All three collaborators are Lazy, so none is created until a status transition actually
     * needs it.
     */
    public final Lazy<PlanningRepository> planningService;
    public final Lazy<PlanningChangeListener> eventDispatcher;
    public final Lazy<QuestionPathFeedbackRepository> documentStore;

    public ScanFinishedHandler(Lazy<PlanningRepository> planningService, Lazy<PlanningChangeListener> eventDispatcher,
                               Lazy<QuestionPathFeedbackRepository> documentStore) {
        this.planningService = planningService;
        this.eventDispatcher = eventDispatcher;
        this.documentStore = documentStore;
    }

    /**
     * Handles the status transition for a planning item.
     *
     * @param item the planning item, may be null.
     * @param status the new status of the item.
     * @return the accumulated count returned by the planning repository, 0 when the item is null.
     */
    @Override
    public int handleTaskStatus(PlanningItemBase item, StopStatus status) {
        return item != null ? this.handleTaskStatusById(item.getPlanningId(), item.getItemType(), status) : 0;
    }

    /**
     * Handles the status transition for a planning item.
     *
     * @param planningItemId id of the planning item.
     * @param levelType the level of the planning item.
     * @param status the new status of the item.
     * @return the accumulated count returned by the planning repository for the item and its children.
     */
    @Override
    public int handleTaskStatusById(long planningItemId, LocationLevel levelType, StopStatus status) {
        // The count is taken for every status, before the finished/canceled branch, so other
        // statuses still return the repository result for the item alone.
        int cleanOrders = this.planningService.get().updateStopStatus(planningItemId, levelType, status);
        PlanItem eventItem;
        PlanningItemBase planningItem;
        if (status == StopStatus.FINISHED || status == StopStatus.CANCELED) {
            // The busy path is removed before the details are reloaded, so listeners notified
            // below never see a stale busy path for this item.
            this.removeScannedDocument(planningItemId, levelType);
            planningItem = this.planningService.get().loadActivityDetails(planningItemId, levelType, true);
            // When the reloaded item is null, no events fire and children are not counted; only
            // the item's own count is returned.
            if (planningItem != null) {
                eventItem = new PlanItem(planningItem);
                this.eventDispatcher.get().onItemChanged(eventItem, ReportItemType.DOC_SCANNER);
                // Children are counted only for finished or canceled items, and only one level
                // deep.
                cleanOrders = this.processChildScans(status, cleanOrders, planningItem);
                // The planning-level change event fires only for places, after the item event.
                if (levelType == LocationLevel.PLACE) {
                    this.eventDispatcher.get().onPlanningChanged(new PlanItem(planningItem));
                }
            }
        }

        return cleanOrders;
    }

    public final void removeScannedDocument(long planningItemId, LocationLevel levelType) {
        // Only trips and places can own a busy question path here; other levels return at once.
        if (levelType != LocationLevel.TRIP && levelType != LocationLevel.PLACE) {
            return;
        }

        BusyQuestionPath busyDocument = this.documentStore.get().getBusyPathById(planningItemId);
        if (busyDocument != null) {
            this.documentStore.get().deleteBusyPath(busyDocument);
        }
    }

    /**
     * Adds each child's count to the given total; a null child list returns the total unchanged.
     */
    public final int processChildScans(final StopStatus status, int cleanOrders, final PlanningItemBase planningItem) {
        List<PlanningItemBase> children = planningItem.getChildren();
        if (children == null) {
            return cleanOrders;
        } else {
            for(final PlanningItemBase curChild : children) {
                cleanOrders += this.planningService.get().updateStopStatus(curChild.getPlanningId(), curChild.getItemType(), status);
            }

            return cleanOrders;
        }
    }
}
