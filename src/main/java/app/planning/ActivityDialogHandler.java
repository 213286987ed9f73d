/*
 * Opens dialogs for a planning or a plan item on a given Android activity.
 */
package app.planning;

import android.app.Activity;

public interface ActivityDialogHandler {
    void showPlanningDialog(Activity activity,long planningId,long activityId);
    void showActivityDialog(Activity activity,PlanItem planItem);
}
