/*
 * Orders trips by start date, earliest first, and breaks ties by planning id.
 */
package app.planning;

public class ScheduleTimeComparator implements java.util.Comparator<Trip> {
    @Override
    public int compare (Trip item1, Trip item2){

            long curStartTime = item1.getStartDate();
            long otherStartTime = item2.getStartDate() ;
            // Long.compare gives -1, 0 or 1, so the long dates are not narrowed; only the id
            // tie-break returns a difference.
            int retval = Long.compare(curStartTime, otherStartTime);
            if (retval == 0) {  // see if the planned items have the same values
                long thisPlanningId = item1.getPlanningId();
                long otherPlanningId = item2.getPlanningId();
                retval = (int) (thisPlanningId - otherPlanningId);
            }
        return retval;
    }
}
