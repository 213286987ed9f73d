/*
 * Builds, updates and merges FormNode activities and registrations for a plan item at a
 * ReportItemType level. It also flushes a queue, applies planning updates from an item snapshot,
 * lists registration ids and computes durations.
 */
package app.planning;

import app.model.FormNode;
import app.model.enums.ReportItemType;
import app.model.enums.ScanState;

import java.util.List;

public interface PlanningSyncer {
    FormNode buildActivityWithIds(PlanItem planItem, ReportItemType level, List<Long> activityIds);

    FormNode buildRegistration(PlanItem planItem, ReportItemType level);

    FormNode buildActivity(PlanItem planItem, ReportItemType level);


    FormNode updateActivity(PlanItem planItem, FormNode activity, long timestamp, ReportItemType matchMode);

    FormNode buildActivityList(PlanItem planItem, ReportItemType level, List<Long> versions);


    /**
     * Takes the same parameters as updateActivity, plus a duration and the isNew and
     * forceImmediate flags.
     */
    FormNode updateActivityWithFlags(PlanItem planItem, FormNode activity, long timestamp, ReportItemType matchMode, long duration, boolean isNew, boolean forceImmediate);

    FormNode mergeActivity(PlanItem planItem, FormNode activity, long timestamp, ReportItemType matchMode, long duration);


    /**
     * Works like mergeActivity, but takes the isNew and forceImmediate flags in place of a
     * duration.
     */
    FormNode mergeActivityWithFlags(PlanItem planItem, FormNode activity, long timestamp, ReportItemType matchMode, boolean isNew, boolean forceImmediate);

    void flushQueue();

    void applyPlanningUpdate(PlanItem planItem, ItemSnapshot snapshot, ScanState source, String reference, int type);

    List<Long> getRegistrationIds(long planningId);

    void deleteActivity(long timestamp);

    long computeDuration(PlanItem planItem, ReportItemType level);

}
