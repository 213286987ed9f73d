package app.planning;

/**
 * Sorts trips by ascending orderId, then by start date, then by planning id.
 */
public class ScheduleOrderComparator implements java.util.Comparator<Trip> {
    @Override
    public int compare (Trip item1, Trip item2){
        int otherOrder = item2.getOrderId();
        int thisOrder = item1.getOrderId();
        int retval = thisOrder - otherOrder;
        if (retval ==0) {       // order is the same
            long curStartTime = item1.getStartDate();
            long otherStartTime = item2.getStartDate() ;
            // The long values are compared to give the result's sign.
            retval = Long.compare(curStartTime, otherStartTime);
            if (retval == 0) {  // see if the planned items have the same values
                long thisPlanningId = item1.getPlanningId();
                long otherPlanningId = item2.getPlanningId();
                retval = (int) (thisPlanningId - otherPlanningId);
            }
        }
        return retval;
    }
}
