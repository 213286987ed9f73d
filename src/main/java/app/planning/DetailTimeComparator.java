/*
 * Orders places by the start time from getStartExDate, earliest first, and falls back to planning
 * id when two places start at the same time.
 */
package app.planning;

public class DetailTimeComparator implements java.util.Comparator<Place> {
    @Override
    public int compare (Place item1, Place item2){
            long curStartTime = item1.getStartExDate();
            long otherStartTime = item2.getStartExDate();
            int retval = Long.compare(curStartTime, otherStartTime);
            if (retval == 0) {  // see if the planned items have the same values
                long thisPlanningId = item1.getPlanningId();
                long otherPlanningId = item2.getPlanningId();
                // Ties return the id difference narrowed to int, so ids 9 and 4 give 5.
                retval = (int) (thisPlanningId - otherPlanningId);
            }

        return retval;
    }
}
