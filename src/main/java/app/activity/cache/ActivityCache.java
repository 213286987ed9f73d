package app.activity.cache;

import activity.DrivingStateHistory;

import java.util.List;

/**
 * Contract for the local activity history cache.
 *
 * Implementations hold a rolling time window of {@link activity.DrivingStateHistory}s and
 * allow querying by user/vehicle, inserting, purging old entries, and wiping all data.
 */
public interface ActivityCache {

    /**
     * Deletes all cached entries.
     */
    void clear();

    /**
     * Returns all cached activities for the given user and vehicle, including the
     * most recent activity before the 24-hour look-back window.
     *
     * @param userId the driver / user identifier
     * @param vehicleId the vehicle identifier
     * @return activities sorted newest-first, or an empty list if none are cached
     */
    List<DrivingStateHistory> getActivities(String userId, int vehicleId);

    /**
     * Returns the most recent activity recorded for the given user and vehicle.
     *
     * @param userId the driver / user identifier
     * @param vehicleId the vehicle identifier
     * @return the latest activity, or {@code null} if none is cached
     */
    DrivingStateHistory getLatest(String userId, int vehicleId);

    /**
     * Deletes all entries whose start time is older than the given timestamp.
     *
     * @param timestamp the cutoff
     */
    void deleteBefore(long timestamp);

    /**
     * Inserts a list of activities.
     *
     * @param activities the activities to store
     */
    void insertAll(List<DrivingStateHistory> activities);

    /**
     * Inserts a single activity entry.
     *
     * @param item the activity to store
     * @param userId the driver / user identifier
     * @param vehicleId the vehicle identifier
     */
    void insert(DrivingStateHistory item, String userId, int vehicleId);
}
