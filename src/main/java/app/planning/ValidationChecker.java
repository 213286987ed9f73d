/*
 * Checks entry strings for an entry id against a plan item.
 */
package app.planning;

public interface ValidationChecker {
    boolean validateEntriesAgainst(String[] entries,long entryId,PlanItem planItem);
    boolean validateEntries(String[] entries, long entryId,PlanItem planItem);
}
