package app.planning;

/**
 * Sorts products by ascending orderId. Equal orders are broken by planning id.
 */
public class ProductOrderComparator implements java.util.Comparator<ProductPlanningItem> {
    @Override
    public int compare (ProductPlanningItem item1, ProductPlanningItem item2){
        int otherOrder = item2.getOrderId();
        int thisOrder = item1.getOrderId();
        int retval = thisOrder - otherOrder;
        if (retval ==0) {       // order is the same
            long thisPlanningId = item1.getPlanningId();
            long otherPlanningId = item2.getPlanningId();
            retval = (int) (thisPlanningId - otherPlanningId);
        }
        return retval;
    }
}
