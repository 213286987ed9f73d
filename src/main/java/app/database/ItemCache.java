package app.database;

import activity.DrivingStateHistory;

import java.util.List;

/**
 * Interface for cache data access operations
 */
public interface ItemCache {
    /**
     * Clears all data from cache
     */
    void clear();
    
    /**
     * Saves items to cache
     * @param items List of activity items to save
     */
    void saveItems(List<DrivingStateHistory> items);
    
    /**
     * Gets all items from cache
     * @return List of activity items
     */
    List<DrivingStateHistory> getItems();
}
