/*
 * Applies a StopStatus to a planning task, given either the task object or its id and level.
 */
package app.planning;

import app.enums.LocationLevel;
import app.enums.StopStatus;

public interface TaskStatusHandler {
    int handleTaskStatus(PlanningItemBase planningTask, StopStatus status);
    int handleTaskStatusById(long planningId,LocationLevel level,StopStatus status);
}
