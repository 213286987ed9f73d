/*
 * Caches lists of planning items keyed by the start time of the group they belong to, shared
 * through one lazily created instance. Reads, writes and clearing synchronize on that instance,
 * and markAllNotStarted writes a NOT_STARTED status for every cached item into the repository it
 * is given.
 */
package app.helpers;

import app.enums.StopStatus;
import app.planning.PlanningRepository;
import app.planning.PlanningItemBase;
import app.protocol.model.TimedEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Caches current list items.
 */
public class ItemCache {
    public HashMap<Long, ArrayList<? extends PlanningItemBase>> itemsById;
    public static ItemCache instance;
    public static final Object lock = new Object();

    public ItemCache()
    {
        itemsById = new HashMap<>();
    }
    public static ItemCache getInstance()
    {
        // The static lock makes the null check and the creation one step, so concurrent first
        // callers get the same instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new ItemCache();
            }
        }
        return instance;
    }
    public synchronized void clear()
    {
        this.itemsById.clear();
    }
    public synchronized Map<Long, ArrayList<? extends PlanningItemBase>> getItems(){
        return itemsById;
    }
    public synchronized void putItems(TimedEntry group, ArrayList<? extends PlanningItemBase> items)
    {
        if (group == null) return;
        // Keyed by start time, so a later group with the same start time replaces the earlier
        // list.
        itemsById.put(group.getStartTime(), items);
    }
    public synchronized void markAllNotStarted(PlanningRepository persistence)
    {
        ArrayList<ArrayList<? extends PlanningItemBase>> stopsListAllTImes = new ArrayList<>(itemsById.values());

        for (int i = 0; i < stopsListAllTImes.size(); i++) {
            for (int j = 0; j < stopsListAllTImes.get(i).size(); j++) {
                PlanningItemBase stop = stopsListAllTImes.get(i).get(j);
                    persistence.updateStopStatus(stop.getPlanningId(), stop.getItemType(), StopStatus.NOT_STARTED);
            }
        }

    }
}
