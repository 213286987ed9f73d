/*
 * Read-only view of one recorded action: its id, start time and linked planning id.
 */
package activity;

public interface ActionHistory {
    long getStartTime();
    long getRelatedPlanningId();
    int getId();
}
