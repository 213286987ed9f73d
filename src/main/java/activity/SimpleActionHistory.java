/*
 * Plain history entry with no linked planning id and an empty name.
 */
package activity;

public class SimpleActionHistory extends BaseActionHistory {

    public SimpleActionHistory(int id, long startTime) {
        super(id, startTime);
    }

}
