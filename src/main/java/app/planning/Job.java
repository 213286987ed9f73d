/*
 * Models a planning job that owns a list of ProductPlanningItem tasks and reports them as its
 * children, and their ids alongside its own. getChildren and getPlanningIds each build a fresh
 * list and fill it through collectChildren or collectIds. Callers can also call those two methods
 * directly to append into a shared list. Two jobs are equal when they have the same planningId.
 */
package app.planning;

import app.enums.LocationLevel;

import java.util.ArrayList;
import java.util.List;

public final class Job extends PlanningItemBase {

    public List<ProductPlanningItem>                                    tasks;
    public boolean                                                      completed = false;


    /**
     * Appends only the direct tasks; a null task list adds nothing.
     */
    public void collectChildren (ArrayList<PlanningItemBase> result) {

        if (tasks != null) {

            for (ProductPlanningItem item : tasks)
                result.add(item);
        }
    }

    /**
     * Puts the job's own id first, then each task id in list order, so job 5 with tasks 7 and 8
     * gives [5, 7, 8].
     */
    public void collectIds (ArrayList<Long> result) {

        result.add(planningId);

        if (tasks != null) {

            for (ProductPlanningItem item : tasks)
                result.add(item.getItemId());
        }
    }

    public long getJobId () {
        return planningId;
    }

    public String getLabel () {
        return displayText;
    }

    public List<ProductPlanningItem> getTasks () {
        return tasks;
    }

    /**
     * Requires an exact displayText match; a null label or a null or empty task list returns
     * false.
     */
    public boolean hasTaskWithLabel (String label) {

        if (label != null && tasks != null && !tasks.isEmpty()) {

            for (ProductPlanningItem item : tasks) {

                if (label.equals(item.displayText))
                    return true;
            }
        }

        return false;
    }

    @Override
    public void accept(PlanningVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public LocationLevel getItemType() {
        return LocationLevel.JOB;
    }

    @Override
    public List<PlanningItemBase> getChildren () {

        List<PlanningItemBase> result = new ArrayList<>();

        // The cast holds because result is created as an ArrayList just above.
        collectChildren((ArrayList<PlanningItemBase>) result);

        return result;
    }

    @Override
    public List<Long> getPlanningIds () {

        List<Long> result = new ArrayList<>();

        collectIds((ArrayList<Long>) result);

        return result;
    }

    public boolean isCompleted () {
        return completed;
    }

    public void setCompleted (boolean completed) {
        this.completed = completed;
    }

    public void setTasks (List<ProductPlanningItem> tasks) {
        this.tasks = tasks;
    }

    @Override
    public boolean equals (Object obj) {

        if (this == obj)
            return true;

        // A null or differently classed object is unequal; after this check only planningId
        // decides.
        if (obj == null || Job.class != obj.getClass())
            return false;

        Job other = (Job) obj;

        return this.planningId == other.planningId;
    }

    @Override
    public int hashCode () {

        // The hash uses only planningId, so equal jobs always get equal hashes.
        int result = 17;

        return 31 * result + Long.valueOf(this.planningId).hashCode();
    }
}
