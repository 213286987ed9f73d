/*
 * Compares two product planning items by reading each one's planning id and returning the
 * difference as the sort result.
 */
package app.planning;

/**
 * Sorts products by ascending planning id only.
 */
public class ProductIdComparator implements java.util.Comparator<ProductPlanningItem> {
    @Override
    public int compare (ProductPlanningItem item1, ProductPlanningItem item2){
        long thisPlanningId = item1.getPlanningId();
        long otherPlanningId = item2.getPlanningId() ;
        // Ids 7 and 3 give 4, a positive result, so item1 sorts after item2.
        return (int) (thisPlanningId - otherPlanningId);
    }
}
