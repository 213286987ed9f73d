/*
 * Maps the EventQueue operations onto ServiceTimesStore and the shared preferences. enqueue saves
 * the rows and then stamps the preference keys, and dequeue rebuilds a log from both sources.
 * clearQueue and removeAt touch the table only, so the preference keys of the removed user types
 * stay in place.
 */
package app.database;

import app.context.FlexApplication;
import app.model.ServiceTime;
import app.model.ServiceTimesData;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.List;

/**
 * Singleton queue of the service times logs, kept in ServiceTimesStore; a position is the user
 * type of the log (1 driver, 2 co-driver). The table holds the rows only: the time of storing
 * (ST_LASTUPDATE, which the service times screen checks), Synced and SyncedTimestamp of each user
 * type go to the preferences, with the screen's "_CODRV" suffix for the co-driver. Before any
 * Synced was received a log counts as in sync.
 */
public final class ComplianceLogStore implements EventQueue {

    /**
     * The holder class defers building the single instance until the first getInstance call.
     */
    public static final class InstanceHolder {
        public static final ComplianceLogStore instance = new ComplianceLogStore();
    }

    public static EventQueue getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void enqueue(ServiceTimesData location) {
        ServiceTimesStore.getInstance().saveServiceTimes(location);
        SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        String suffix = suffix(location.getUserType());
        // This is written on every enqueue, even when the log carries no sync data.
        preferences.writeString("ST_LASTUPDATE" + suffix, String.valueOf(System.currentTimeMillis()));
        // A null value leaves the previously stored preference in place rather than clearing it.
        if (location.getInSync() != null) {
            preferences.writeString("ST_SYNCED" + suffix, location.getInSync());
        }
        if (location.getLastSyncTime() != null) {
            preferences.writeString("ST_SYNCEDTIMESTAMP" + suffix, location.getLastSyncTime());
        }
    }

    private static String suffix(int userType) {
        // Every user type other than 1 maps to the co-driver keys. For example, 2 gives
        // "ST_SYNCED_CODRV", and so would 3 or 0.
        return userType == 1 ? "" : "_CODRV";
    }

    /**
     * Null when no rows are stored for the user type.
     */
    @Override
    public ServiceTimesData dequeue(int position) {
        List<ServiceTime> rows = ServiceTimesStore.getInstance().getServiceTimes(position);
        // Only null returns null. A non-null empty list still yields a log with no rows.
        if (rows == null) {
            return null;
        }
        ServiceTimesData log = new ServiceTimesData();
        log.setUserType(position);
        log.setDataRows(rows);
        SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // When nothing was stored, the last sync time falls back to "0".
        log.setInSync(preferences.readString("ST_SYNCED" + suffix(position), "true"));
        log.setLastSyncTime(preferences.readString("ST_SYNCEDTIMESTAMP" + suffix(position), "0"));
        return log;
    }

    @Override
    public void clearQueue() {
        ServiceTimesStore.getInstance().clear();
    }

    @Override
    public void removeAt(int index) {
        // The index is handed on as a user type, and the preference keys of that user type are
        // kept.
        ServiceTimesStore.getInstance().deleteByUserType(index);
    }
}
