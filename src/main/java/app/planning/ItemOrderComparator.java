/*
 * Orders jobs by ascending orderId, then by planning id.
 */
package app.planning;

public class ItemOrderComparator implements java.util.Comparator<Job> {
    @Override
    public int compare (Job item1, Job item2){
        int otherOrder = item2.getOrderId();
        int thisOrder = item1.getOrderId();
        // Order ids 2 and 5 give -3, so the first job sorts earlier; only a zero falls through to
        // the id tie-break.
        int retval = thisOrder - otherOrder;
        if (retval ==0) {       // order is the same
            long thisPlanningId = item1.getPlanningId();
            long otherPlanningId = item2.getPlanningId();
            retval = (int) (thisPlanningId - otherPlanningId);
        }
        return retval;
    }
}
