/*
 * Stores driving activities as rows of a SQLite table named Activity, tagged with user and
 * vehicle, and reads them back as DrivingStateHistory objects. One process-wide instance holds the
 * database handle that setDatabase installs, and that must happen before any read or write. An
 * optional static helper installed by setGuard makes clear, the getters, the inserts and
 * deleteBefore run while locked on its upgrade context. Each of those public methods delegates to
 * a worker method that takes the database explicitly.
 */
package app.activity.cache;

import database.AppDatabaseHelper;
import app.util.TimeUtility;

import activity.ActionHistoryFactory;
import activity.BaseActionHistory;
import activity.DrivingStateHistory;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ActivityStore {

    /**
     * Created on first getInstance call; getInstance is synchronized on the class, so concurrent
     * first calls still produce a single instance.
     */
    public static ActivityStore instance = null;

    /**
     * Only setDatabase assigns this, and it keeps the first non-null handle it receives.
     */
    public SQLiteDatabase database = null;

    /**
     * Static, so it is shared by all callers; while it is null, operations run without any lock.
     */
    public static AppDatabaseHelper databaseHelper = null;

    public static synchronized ActivityStore getInstance() {
        if (instance == null) {
            instance = new ActivityStore();
        }
        return instance;
    }

    public void clear() {
        if (databaseHelper != null) {
            // Locking on the helper's upgrade context serializes this delete with any other code
            // that synchronizes on that same object.
            synchronized (databaseHelper.getUpgradeContext()) {
                deleteAll(database);
            }
        } else {
            deleteAll(database);
        }
    }

    public void deleteAll(SQLiteDatabase db) {
        db.delete("Activity", null, null);
    }

    /**
     * IF NOT EXISTS lets this run repeatedly. The table declares no key or unique constraint, so
     * duplicate rows are all kept.
     */
    public void createTable(SQLiteDatabase db) {
        // Create the database table

        String sql = "CREATE TABLE IF NOT EXISTS Activity (ActionId INTEGER, StartTime INTEGER, UserId VARCHAR DEFAULT na, VehicleId INTEGER DEFAULT 0, PlanningId INTEGER DEFAULT 0);";

        db.execSQL(sql);

    }

    public List<DrivingStateHistory> getActivities(String userId, int vehicleId) {
        if (databaseHelper != null) {
            synchronized (databaseHelper.getUpgradeContext()) {
                return queryActivities(database, userId, vehicleId);
            }
        }
        return queryActivities(database, userId, vehicleId);
    }

    /**
     * Reads rows from the last day, plus the newest row at or before its start, newest first.
     * Example: now 100000 gives a cutoff of 13600; if the newest earlier row starts at 10000, all
     * rows with StartTime >= 10000 are returned. With an empty userId, no filter is applied and
     * the rows of all users are read.
     */
    public final ArrayList<DrivingStateHistory> queryActivities(SQLiteDatabase db, String userId, int vehicleId) {
        String whereClause = "";
        String latestClause = "";
        String orderBy = "StartTime DESC";
        String[] whereArgs = null;
        String[] latestArgs = null;
        ArrayList<DrivingStateHistory> acts = new ArrayList<DrivingStateHistory>();
        Cursor cursor = null;

        // userId must not be null, because isEmpty is called on it.
        if (!userId.isEmpty()) {
           whereClause = "UserId= ? AND VehicleId= ?";
            String[] args = {
                userId, String.valueOf(vehicleId)
            };
            latestClause = whereClause;
            latestArgs = args;
            // Find activities from 24 hours ago to now, plus a last one before that
            long hourInSeconds = 24 * 60 * 60;
            long now = TimeUtility.getSecondsSince2000Synced();
            long oneDayEarlier = now - hourInSeconds;
            // The earlier query uses <=, so a row starting exactly at the cutoff counts as the
            // earlier row.
            BaseActionHistory latestBefore = queryLatestBefore(db, userId, vehicleId, oneDayEarlier);
            long earliestTime = oneDayEarlier;
            if (latestBefore != null) {
                earliestTime = latestBefore.getStartTime();
            }
            whereClause = whereClause.concat(" AND ").concat("StartTime").concat(" >= ?");
            String[] newargs = {
                userId, String.valueOf(vehicleId), String.valueOf(earliestTime)
            };
            whereArgs = newargs;
        }
        try {
            cursor = db.query("Activity", null, whereClause, whereArgs, null, null, orderBy);
            // If the window yields nothing, the query is retried with only the user/vehicle filter
            // and a limit of one row.
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                // Fall back to the most recent activity
                cursor = db.query("Activity", null, latestClause, latestArgs, null, null, "StartTime DESC", "1");
            }
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    // Unlike the single-row queries, this one also reads PlanningId into each
                    // history.
                    acts.add(ActionHistoryFactory.createDrivingHistoryWithPlanning(cursor.getInt(cursor
                        .getColumnIndex("ActionId")), cursor.getLong(cursor.getColumnIndex("StartTime")),
                        cursor.getLong(cursor.getColumnIndex("PlanningId"))));
                }
            }

        } finally {
            // Ensures that cursor is closed even though exceptions occurs
            if (cursor != null) {
                cursor.close();
            }
        }

        return acts;
    }

    /**
     * Returns the newest row whose StartTime is at or before timeStamp, or null if there is none.
     * With an empty userId, the timestamp is not applied and the newest row overall is returned.
     */
    public final DrivingStateHistory queryLatestBefore(SQLiteDatabase db, String userId, int vehicleId, long timeStamp) {
        String whereClause = "";
        String[] whereArgs = null;
        DrivingStateHistory act = null;
        Cursor cursor = null;

        if (!userId.isEmpty()) {
            whereClause = "UserId= ? AND VehicleId= ?";
            String[] args = {
                userId, String.valueOf(vehicleId), String.valueOf(timeStamp)
            };
            whereArgs = args;

            whereClause = whereClause.concat(" AND ").concat("StartTime").concat(" <= ?");
        }
        try {
            cursor = db.query("Activity", null, whereClause, whereArgs, null, null, "StartTime DESC", "1");
            if (cursor != null && cursor.getCount() > 0) {
                // The limit of 1 means this loop runs at most once.
                while (cursor.moveToNext()) {
                    act = ActionHistoryFactory.createDrivingHistory(cursor.getInt(cursor.getColumnIndex("ActionId")),
                        cursor.getLong(cursor.getColumnIndex("StartTime")));
                }
            }

        } finally {
            // Ensures that cursor is closed even though exceptions occurs
            if (cursor != null) {
                cursor.close();
            }
        }
        return act;
    }

    public DrivingStateHistory getLatest(String userId, int vehicleId) {
        if (databaseHelper != null) {
            synchronized (databaseHelper.getUpgradeContext()) {
                return queryLatest(database, userId, vehicleId);
            }
        }
        return queryLatest(database, userId, vehicleId);
    }

    /**
     * Returns the newest row by StartTime for the user and vehicle, or null when the table has no
     * match. PlanningId is not read here.
     */
    public DrivingStateHistory queryLatest(SQLiteDatabase db, String userId, int vehicleId) {
        String whereClause = "";
        String[] whereArgs = null;
        DrivingStateHistory act = null;
        Cursor cursor = null;

        if (!userId.isEmpty()) {
            whereClause = "UserId= ? AND VehicleId= ?";
            String[] args = {
                userId, String.valueOf(vehicleId)
            };
            whereArgs = args;
        }

        try {
            cursor = db.query("Activity", null, whereClause, whereArgs, null, null, "StartTime DESC", "1");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    act = ActionHistoryFactory.createDrivingHistory(cursor.getInt(cursor.getColumnIndex("ActionId")),
                        cursor.getLong(cursor.getColumnIndex("StartTime")));
                }
            }

        } finally {
            // Ensures that cursor is closed even though exceptions occurs
            if (cursor != null) {
                cursor.close();
            }
        }
        return act;
    }

    /**
     * Later calls are ignored once a handle is set, so a handle can only be replaced by creating a
     * new store.
     */
    public void setDatabase(SQLiteDatabase database) {
        if (this.database == null) {
            this.database = database;
        }
    }

    public void insert(DrivingStateHistory item, String userId, int vehicleId) {
        if (databaseHelper != null) {
            synchronized (databaseHelper.getUpgradeContext()) {
                insertRow(item, database, userId, vehicleId);
            }
        } else {
            insertRow(item, database, userId, vehicleId);
        }
    }

    /**
     * Writes the item's id, start time and planning id together with the given user and vehicle.
     */
    public final void insertRow(DrivingStateHistory item, SQLiteDatabase db, String userId, int vehicleId) {
        ContentValues cont = new ContentValues();
        cont.put("ActionId", item.getId());
        cont.put("StartTime", item.getStartTime());
        cont.put("UserId", userId);
        cont.put("VehicleId", vehicleId);
        cont.put("PlanningId", item.getRelatedPlanningId());
        db.insertWithOnConflict("Activity", null, cont, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteBefore(long timeStamp) {
        if (databaseHelper != null) {
            synchronized (databaseHelper.getUpgradeContext()) {
                deleteRowsBefore(database, timeStamp);
            }
        } else {
            deleteRowsBefore(database, timeStamp);
        }
    }

    public final void deleteRowsBefore(SQLiteDatabase db, long timeStamp) {
        // The comparison is strict, so deleteBefore(5000) keeps a row that starts at exactly 5000.
        String sql = "DELETE FROM Activity WHERE Activity.StartTime < " + timeStamp;
        db.execSQL(sql);
    }

    /**
     * Drops every cached row and rebuilds an empty table. Unlike the other writes, this runs
     * without the upgrade-context lock.
     */
    public void recreateTable() {
        String sql = "DROP TABLE IF EXISTS Activity";
        database.execSQL(sql);

        createTable(database);
    }

    /**
     * Installs the shared helper; from then on, the guarded paths lock on its upgrade context, and
     * passing null turns that locking off.
     */
    public synchronized void setGuard(AppDatabaseHelper databaseHelper) {
        ActivityStore.databaseHelper = databaseHelper;
    }

    /**
     * Inserts activities
     *
     * @param activities list of activities to be inserted
     */
    public void insertAll(List<DrivingStateHistory> activities) {
        if (databaseHelper != null) {
            synchronized (databaseHelper.getUpgradeContext()) {
                insertAllRows(activities, database);
            }
        } else {
            insertAllRows(activities, database);
        }

    }

    /**
     * Each row is stored with an empty user and vehicle 0, so queries for a specific user miss
     * these rows, while empty-user queries include them.
     */
    public void insertAllRows(List<DrivingStateHistory> activities, SQLiteDatabase db) {
        for (DrivingStateHistory act : activities) {
            insertRow(act, db, "", 0);
        }
    }
}
