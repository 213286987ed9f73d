package app.planning;

/**
 * Sorts products by ascending planning id only.
 */
public class ProductIdComparator implements java.util.Comparator<ProductPlanningItem> {
    @Override
    public int compare (ProductPlanningItem item1, ProductPlanningItem item2){
        long curJobId = item1.getPlanningId();
        long otherJobId = item2.getPlanningId() ;
        return (int) (curJobId - otherJobId);
    }
}
