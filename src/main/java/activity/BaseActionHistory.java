/*
 * Holds one recorded action: its id, start time, linked planning id and a display name. It has
 * helpers that format the start time and compute elapsed seconds. Subclasses fill the name either
 * from a fixed label or from text looked up for a planning id.
 */
package activity;

import app.helpers.InstructionSetCache;
import app.util.TimeUtility;

public class BaseActionHistory {
    public final int actionId;
    public final long startTime;
    /**
     * The only mutable field; it starts empty and is changed only through setName or
     * setNameFromCode.
     */
    public String name;
    public final long relatedPlanningId;

    /**
     * Links no planning: the related planning id is 0.
     */
    public BaseActionHistory(int actionId, long startTime){
        this(actionId, startTime, 0L);
    }

    public BaseActionHistory(int actionId, long startTime, long relatedPlanningId){
        this.actionId = actionId;
        this.startTime = startTime;
        this.name = "";
        this.relatedPlanningId = relatedPlanningId;
    }

    public long getStartTime(){
        return startTime;
    }

    public long getRelatedPlanningId(){
        return relatedPlanningId;
    }

    /**
     * Expects startTime on the same seconds-since-2000 scale as the synced clock; for example, a
     * start of 1000 and a clock of 1600 give 600.
     */
    public long getElapsedTime(){
        return TimeUtility.getSecondsSince2000Synced() - startTime;
    }

    public String getName() {
        return name;
    }

    /**
     * A start time of 0 counts as unknown and is shown as a question mark instead of a formatted
     * date.
     */
    public String getStartTimeText(){
        if(0 == startTime) {
            return "?";
        }
        return TimeUtility.formatLocalTime(startTime, "dd-MM-yyyy HH:mm:ss");
    }

    public String getStartDate() {
        if(0 == startTime) {
            return "?";
        }
        return TimeUtility.formatHourMinute(startTime);
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return actionId;
    }

    /**
     * Tells two entries of the same action apart: the start time.
     */
    public long getUniqueId() {
        return startTime;
    }

    /**
     * Takes the current text for the given id from the shared instruction cache; the argument does
     * not have to equal relatedPlanningId.
     */
    public void setNameFromCode(long planningId){
        this.name = InstructionSetCache.getInstance().getCurrentText(planningId);
    }

    @Override
    public String toString() {
        return "BaseActionHistory{" +
                "id=" + actionId +
                ", startTime=" + startTime +
                ", relatedPlanningId=" + relatedPlanningId +
                ", name='" + name + '\'' +
                '}';
    }
}
