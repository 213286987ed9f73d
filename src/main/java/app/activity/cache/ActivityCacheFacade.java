/*
 * Forwards every ActivityCache call unchanged to the ActivityStore singleton, which it captures
 * when the facade is constructed. The facade itself is a lazily built singleton kept in a nested
 * holder class.
 */
package app.activity.cache;

import activity.DrivingStateHistory;

import java.util.List;

/**
 * Facade providing lazy singleton access to the driving activity cache.
 *
 * Wraps {@link ActivityStore}.
 */
public final class ActivityCacheFacade implements ActivityCache {

    /**
     * Resolved during construction, so building the facade also creates the store singleton if it
     * does not exist yet, and the facade keeps that one store for its lifetime.
     */
    public final ActivityStore store = ActivityStore.getInstance();

    /**
     * Returns the singleton instance of the activity cache facade.
     *
     * @return the {@link ActivityCache} singleton
     */
    public static ActivityCache getInstance() {
        // The Holder class is initialized on its first access, so the JVM's class-initialization
        // locking builds the facade exactly once, even under concurrent first calls.
        return ActivityCacheFacade.Holder.instance;
    }

    @Override
    public void clear() {
        store.clear();
    }

    @Override
    public List<DrivingStateHistory> getActivities(String userId, int vehicleId) {
        return store.getActivities(userId, vehicleId);
    }

    @Override
    public DrivingStateHistory getLatest(String userId, int vehicleId) {
        return store.getLatest(userId, vehicleId);
    }

    @Override
    public void deleteBefore(long timestamp) {
        store.deleteBefore(timestamp);
    }

    @Override
    public void insertAll(List<DrivingStateHistory> activities) {
        store.insertAll(activities);
    }

    @Override
    public void insert(DrivingStateHistory item, String userId, int vehicleId) {
        store.insert(item, userId, vehicleId);
    }

    public static final class Holder {
        public static final ActivityCacheFacade instance = new ActivityCacheFacade();
    }

    public ActivityCacheFacade() {
    }
}
