package app.planning;

/**
 * Sorts places by ascending orderId, then by start time, then by planning id.
 */
public class DetailOrderComparator implements java.util.Comparator<Place> {
    @Override
    public int compare (Place item1, Place item2){
        int otherOrder = item2.getOrderId();
        int thisOrder = item1.getOrderId();
        int retval = thisOrder - otherOrder;
        if (retval ==0) {       // order is the same
            long curStartTime = item1.getStartExDate();
            long otherStartTime = item2.getStartExDate();
            // The start times are compared as longs to give the result's sign.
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
