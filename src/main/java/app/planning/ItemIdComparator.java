/*
 * Orders jobs by planning id, returning the id difference narrowed to int, so ids 3 and 8 give -5.
 */
package app.planning;

public class ItemIdComparator implements java.util.Comparator<Job> {
    @Override
    public int compare (Job item1, Job item2){
        long curJobId = item1.getPlanningId();
        long otherJobId = item2.getPlanningId() ;
        return (int) (curJobId - otherJobId);
    }
}
