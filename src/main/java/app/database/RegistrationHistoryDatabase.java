/*
 * Stores driving-state history entries, each an action id and a start time, in the
 * RegistrationHistory table, and reads the whole table back in cursor order. Inserts through
 * addRecord lock on the manager's upgrade context when a manager is set. setDatabase must run
 * before addRecord or getRecords.
 */
package app.database;

import database.AppDatabaseHelper;

import activity.DrivingStateHistory;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RegistrationHistoryDatabase {
    public SQLiteDatabase database = null;
    /**
     * Static and shared. While it is null, addRecord inserts without taking any lock.
     */
    public static AppDatabaseHelper manager = null;

    public static RegistrationHistoryDatabase getInstance() {
        return Holder.instance;
    }

    /**
     * Copies ActionId as an integer and StartTime as a long through ContentValues.
     */
    public final DrivingStateHistory readRecord(Cursor c) {
        ContentValues values = new ContentValues();


        DatabaseUtils.cursorIntToContentValues(c, "ActionId", values);
        DatabaseUtils.cursorLongToContentValues(c, "StartTime", values);
        return new DrivingStateHistory(values.getAsInteger("ActionId"), values.getAsLong("StartTime"));
    }

    /**
     * Inserts into the field connection. The lock it takes, if any, is the one the other database
     * classes use for writes.
     */
    public void addRecord(DrivingStateHistory registrationHistoryRecord) {
        if (manager != null) {
            synchronized (manager.getUpgradeContext()) {
                insertRecord(registrationHistoryRecord, database);
            }
        } else {
            insertRecord(registrationHistoryRecord, database);
        }
    }

    public List<DrivingStateHistory> getRecords() {
        try {
            // Collections.emptyList is immutable, so callers get a list they can modify only when
            // at least one row was read.
            List<DrivingStateHistory> histories = Collections.emptyList();
            // try-with-resources closes the cursor even when readRecord throws.
            try (Cursor c = database.query("RegistrationHistory",
                    null, null, null, null, null, null)) {
                if (c != null && c.getCount() > 0) {
                    histories = new ArrayList<>();
                    while (c.moveToNext()) {
                        histories.add(readRecord(c));
                    }
                }
            }
            return histories;
        } catch (Exception e) {
            // Query or read errors are logged and an empty list is returned, so an empty result
            // cannot be told apart from a failure.
            LogUtility.logException(LogType.FLEX, "Error while getRegistrationHistoryRecords", e);
        }
        return Collections.emptyList();
    }

    public void resetTable() {
        database.execSQL("DROP TABLE IF EXISTS RegistrationHistory");
        createTable(database);
    }

    /**
     * Writes to the given connection rather than the field, so it works on a db handed over before
     * setDatabase is called. It takes no lock of its own.
     */
    public final void insertRecord(DrivingStateHistory registrationHistoryRecord, SQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put("ActionId", registrationHistoryRecord.getId());
        values.put("StartTime", registrationHistoryRecord.getStartTime());
        db.insert("RegistrationHistory", null, values);
    }

    public void setDatabase(SQLiteDatabase db) {
        if (database == null) {
            database = db;
        }
    }

    public void createTable(SQLiteDatabase db) {
        // The table has no key or unique constraint, so the same record can be stored more than
        // once.
        String Create_Table = "CREATE TABLE IF NOT EXISTS RegistrationHistory (ActionId INTEGER, StartTime LONG )";
        db.execSQL(Create_Table);
    }

    public synchronized void setManager(AppDatabaseHelper mgr) {
        manager = mgr;
    }

    public static class Holder {
        public static final RegistrationHistoryDatabase instance = new RegistrationHistoryDatabase();
    }
}
