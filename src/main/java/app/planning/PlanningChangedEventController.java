/*
 * Shows either a blocking or an optional planning popup, based on whether the current product or
 * job is still present and not in a terminal status. It checks the product first, then the
 * product's parent, then the job. The first failed check shows the forced popup and stops. If
 * every check passes, the optional popup is shown.
 */
package app.planning;

import android.app.Activity;

import com.galdavik.txflexapp.logging.Log;

import app.enums.LocationLevel;
import app.enums.StopStatus;

public final class PlanningChangedEventController implements ActivityDialogHandler {
    public final PlanningRepository planningService;
    public PlanningChangedEventController(PlanningRepository planningService) {
        this.planningService = planningService;
    }

    /**
     * Determines the current product or job from the given item and shows either the blocking popup
     * (when that product, its parent job or the job was removed) or the optional popup
     * (PlanningNotificationUtility).
     * @param activity the activity to show the popup on.
     * @param item the current planning item, may be null.
     */
    @Override
    public void showActivityDialog(Activity activity, final PlanItem item) {
        // Only one id can be non-zero on this path. A null item, or one that is neither PRODUCT
        // nor JOB, yields 0 for both, so the optional popup is shown without any lookups.
        long currentProductId = (item != null && item.getType() == LocationLevel.PRODUCT) ? item.getId() : 0L;
        long currentJobId = (item != null && item.getType() == LocationLevel.JOB) ? item.getId() : 0L;
        this.showPlanningDialog(activity, currentProductId, currentJobId);
    }

    @Override
    public void showPlanningDialog(Activity activity, long currentProductId, long currentJobId) {
        Log.d("PlanningChangedEventController", "Current product: " + currentProductId + ", current job: " + currentJobId);

        if (currentProductId != 0) {
            ProductPlanningItem curProduct = this.planningService.getItemById(currentProductId);
            if (!this.isProductValid(curProduct)) {
                Log.d("PlanningChangedEventController", "Current product removed, triggering blocking popup");
                PlanningNotificationUtility.showForcedPopup(activity);
                return;
            }

            long parentId = curProduct.getParentId();
            // The parent counts as removed only when it is not found as a planning and also fails
            // the job check. If getPlanningById finds it, the job status is never checked.
            if (this.planningService.getPlanningById(parentId) == null && !this.isJobValid(this.planningService.getItemByPlanning(parentId))) {
                Log.d("PlanningChangedEventController", "Current product parent job removed, triggering blocking popup");
                PlanningNotificationUtility.showForcedPopup(activity);
                return;
            }
        }

        // The job check also runs after a product has passed, so a direct caller passing both ids
        // gets both checked.
        if (currentJobId != 0) {
            Job curJob = this.planningService.getItemByPlanning(currentJobId);
            if (!this.isJobValid(curJob)) {
                Log.d("PlanningChangedEventController", "Current job removed, triggering blocking popup");
                PlanningNotificationUtility.showForcedPopup(activity);

                return;
            }
        }

        PlanningNotificationUtility.showOptionalPopup(activity);
    }

    public final boolean isJobValid(Job curJob) {
        // A job is valid when it is present and its external status is not terminal. A missing job
        // is treated like a finished one.
        return curJob != null && !StopStatus.isTerminal(curJob.getExternalStatus());
    }

    public final boolean isProductValid(ProductPlanningItem curProduct) {
        return curProduct != null && !StopStatus.isTerminal(curProduct.getExternalStatus());
    }
}
