/*
 * Static helpers that build action-history entries. There are driving-state entries with no linked
 * planning, with a planning id, or with the id taken from a planning item. There are also plain
 * entries whose name stays empty.
 */
package activity;

import app.planning.PlanningItemBase;

public final class ActionHistoryFactory {

    public static DrivingStateHistory createDrivingHistory(int drivingState, long startTime) {
        return new DrivingStateHistory(drivingState, startTime);
    }
    public static DrivingStateHistory createDrivingHistoryWithPlanning(int drivingState, long startTime, long relatedPlanningId) {
        return new DrivingStateHistory(drivingState, startTime, relatedPlanningId);
    }

    /**
     * A null planning item maps to id 0, the same value the other constructors use when no
     * planning is linked.
     */
    public static DrivingStateHistory createDrivingHistoryFromPlanning(int drivingState, long startTime, PlanningItemBase relatedPlanningItem) {
        long relatedPlanningId = null == relatedPlanningItem ? 0L : relatedPlanningItem.getPlanningId();
        return new DrivingStateHistory(drivingState, startTime, relatedPlanningId);
    }

    /**
     * Despite the parameter name, the value becomes the entry's action id, and no state label is
     * applied.
     */
    public static SimpleActionHistory createBaseHistory(int drivingState, long startTime) {
        return new SimpleActionHistory(drivingState, startTime);
    }
}
