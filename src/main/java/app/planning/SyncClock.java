/*
 * Schedules and enables planning sync, reports the last and next sync times, and syncs or queues
 * single trips or plannings.
 */
package app.planning;

import app.enums.LocationLevel;
import app.enums.RouteSource;

public interface SyncClock {
    void syncItem(TripSnapshot tripSnapshot, RouteSource source);

	long getLastSyncTime();

	void scheduleSync(long delayMillis);

	void setSyncEnabled(boolean enabled);

	long getNextSyncTime();


	void queueSync(long planningId, LocationLevel level, long endTime,RouteSource source);
}
