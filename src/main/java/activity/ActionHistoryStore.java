/*
 * Source of action histories that can be asked to reload its list.
 */
package activity;

import java.util.List;

public interface ActionHistoryStore {
    void refresh();
    List<ActionHistory> getHistories();
}
