/*
 * Accumulates integer counters in the KPI table, one row per Category, SubCategory and hour
 * bucket, by adding to an existing row or inserting a new one. getPendingKpis reads unsent rows in
 * a batch, and it and markSent change SendStatus so those rows leave the NOT_SENT filter. Rows
 * whose day bucket is more than 14 days old are pruned when the connection is first set. Writes
 * synchronize on the manager's upgrade context, and upserts and getPendingKpis do nothing while
 * the static manager is null. setManager must run before setDatabase, because pruning closes its
 * cursor through the manager.
 */
package app.database;

import database.AppDatabaseHelper;

import app.settings.KpiTableNames;
import app.util.TimeUtility;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;

public class KpiDatabase {
    /**
     * Assigned only by the first setDatabase call; later calls leave it unchanged.
     */
    public SQLiteDatabase database = null;
    /**
     * Static, so every instance shares it. Its upgrade context is the lock object for all writes
     * here.
     */
    public static AppDatabaseHelper manager = null;

    public static KpiDatabase getInstance() {
        return KpiDatabase.Holder.instance;
    }

    /**
     * Adds value to the one counter column chosen by valueKind in the row for this category,
     * subcategory and hour. When hasFiltered is true and valueKind is VALUE1 to VALUE3, each call
     * also lowers Value4 by one.
     */
    public void upsertSingleValue(KpiTableNames.SignalKind signalKind, KpiTableNames.MetricType metricType, KpiTableNames.ValueKind valueKind, int value, long timeStamp, boolean hasFiltered) {
        if (manager == null)
            return;

        synchronized (manager.getUpgradeContext()) {
            try {
                String valueName;
                String[] projection;
                Cursor cursor = null;

                // A zero timestamp means now, in seconds since 2000 as TimeUtility returns it.
                if (timeStamp == 0) {
                    timeStamp = TimeUtility.getSecondsSince2000();
                }

                // Rounds down to the start of the hour, e.g. 93700 becomes 93700 - 100 = 93600.
                long timeStampInSeconds = timeStamp - timeStamp % (60 * 60);

                // Picks the column to add to, and reads Value4 too only when it has to be
                // decremented.
                switch (valueKind) {
                    case VALUE1:
                        valueName = "Value1";
                        if (hasFiltered) {
                            projection = new String[]{"ID", "Value1", "Value4"};
                        } else {
                            projection = new String[]{"ID", "Value1"};
                        }
                        break;
                    case VALUE2:
                        valueName = "Value2";
                        if (hasFiltered) {
                            projection = new String[]{"ID", "Value2", "Value4"};
                        } else {
                            projection = new String[]{"ID", "Value2"};
                        }
                        break;
                    case VALUE3:
                        valueName = "Value3";
                        if (hasFiltered) {
                            projection = new String[]{"ID", "Value3", "Value4"};
                        } else {
                            projection = new String[]{"ID", "Value3"};
                        }
                        break;
                    case VALUE4:
                        valueName = "Value4";
                        projection = new String[]{"ID", "Value4"};
                        break;
                    default:
                        throw new RuntimeException("Value is unknown in VALUE enum: " + valueKind.name());
                }

                try {
                    // The limit of "1" takes only the first row that matches the category,
                    // subcategory and hour bucket.
                    cursor = database.query(false, "KPI", projection,
                            "Category = ? AND SubCategory = ? AND Bucket = ?",
                            new String[]{signalKind.name(), metricType.name(), String.valueOf(timeStampInSeconds)}, null, null, null, "1");// null because we do not use a GROUP BY

                    if (manager.hasRows(cursor)) {
                        cursor.moveToFirst();
                        int kpiId = cursor.getInt(cursor.getColumnIndex("ID"));

                        // Adds to the stored sum in int arithmetic, so a total past
                        // Integer.MAX_VALUE wraps around.
                        int newValue = cursor.getInt(cursor.getColumnIndex(valueName)) + value;
                        int newValue4 = 0;

                        if (hasFiltered) {
                            // Example: three filtered VALUE1 calls of 2 in one hour insert Value1
                            // 2 with Value4 -1, then update to 4 and -2, then 6 and -3.
                            newValue4 = cursor.getInt(cursor.getColumnIndex("Value4")) - 1;
                        }

                        ContentValues values = new ContentValues();
                        values.put(valueName, newValue);
                        if (hasFiltered) {
                            values.put("Value4", newValue4);
                        }
                        database.update("KPI", values, "ID = ?",
                                new String[]{String.valueOf(kpiId)});
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("Category", signalKind.name());
                        values.put("SubCategory", metricType.name());
                        // The day bucket is the hour bucket rounded down to midnight, e.g. 93600 -
                        // 7200 = 86400. Pruning tests this column.
                        values.put("AggregationBucket", timeStampInSeconds - timeStampInSeconds % (24 * 60 * 60));
                        values.put("Bucket", timeStampInSeconds);
                        values.put("Value1", valueKind == KpiTableNames.ValueKind.VALUE1 ? value : 0);
                        values.put("Value2", valueKind == KpiTableNames.ValueKind.VALUE2 ? value : 0);
                        values.put("Value3", valueKind == KpiTableNames.ValueKind.VALUE3 ? value : 0);
                        // A new filtered row starts Value4 at -1, the same step that the update
                        // branch subtracts on later calls.
                        if (hasFiltered && valueKind != KpiTableNames.ValueKind.VALUE4) {
                            values.put("Value4", -1);
                        } else {
                            values.put("Value4", valueKind == KpiTableNames.ValueKind.VALUE4 ? value : 0);
                        }
                        database.insert("KPI", null, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } finally {
                    manager.closeCursor(cursor);
                }
            } catch (Exception e) {
                // Any failure is logged and swallowed, so the caller cannot tell whether the value
                // was stored.
                LogUtility.logException("KPI", LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "Error while upserting KPI value", e);
            }
        }
    }

    /**
     * Adds all four deltas to the hour row at once, or inserts them as the row's first values.
     * Unlike upsertSingleValue, it has no filtered handling.
     */
    public void upsertValues(KpiTableNames.SignalKind signalKind, KpiTableNames.MetricType metricType,
                             int value1, int value2, int value3, int value4, long timeStamp) {
        if (manager == null)
            return;

        synchronized (manager.getUpgradeContext()) {
            try {
                Cursor cursor = null;

                if (timeStamp == 0) {
                    timeStamp = TimeUtility.getSecondsSince2000();
                }

                // Uses the same hour rounding as upsertSingleValue, so both methods update the
                // same row for a given hour.
                long timeStampInSeconds = timeStamp - timeStamp % (60 * 60);

                String[] projection = new String[]{"ID", "Value1", "Value2", "Value3", "Value4"};

                try {
                    cursor = database.query(false, "KPI", projection,
                            "Category = ? AND SubCategory = ? AND Bucket = ?",
                            new String[]{signalKind.name(), metricType.name(), String.valueOf(timeStampInSeconds)}, null, null, null, "1");// null because we do not use a GROUP BY

                    if (manager.hasRows(cursor)) {
                        cursor.moveToFirst();
                        int kpiId = cursor.getInt(cursor.getColumnIndex("ID"));

                        int newValue1 = cursor.getInt(cursor.getColumnIndex("Value1")) + value1;
                        int newValue2 = cursor.getInt(cursor.getColumnIndex("Value2")) + value2;
                        int newValue3 = cursor.getInt(cursor.getColumnIndex("Value3")) + value3;
                        int newValue4 = cursor.getInt(cursor.getColumnIndex("Value4")) + value4;

                        ContentValues values = new ContentValues();
                        values.put("Value1", newValue1);
                        values.put("Value2", newValue2);
                        values.put("Value3", newValue3);
                        values.put("Value4", newValue4);
                        database.update("KPI", values, "ID = ?",
                                new String[]{String.valueOf(kpiId)});
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("Category", signalKind.name());
                        values.put("SubCategory", metricType.name());
                        values.put("AggregationBucket", timeStampInSeconds - timeStampInSeconds % (24 * 60 * 60));
                        values.put("Bucket", timeStampInSeconds);
                        values.put("Value1", value1);
                        values.put("Value2", value2);
                        values.put("Value3", value3);
                        values.put("Value4", value4);
                        database.insert("KPI", null, values);
                    }
                } finally {
                    manager.closeCursor(cursor);
                }
            } catch (Exception e) {
                LogUtility.logException("KPI", LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "Error while upserting KPI value", e);
            }
        }
    }

    /**
     * The instance is built when Holder is first used, which is the first getInstance call. JVM
     * class initialization makes that creation happen only once.
     */
    public static class Holder {
        public static final KpiDatabase instance = new KpiDatabase();
    }

    /**
     * IF NOT EXISTS makes repeat calls harmless. New KPI rows start as NOT_SENT. KPIAggregation
     * has the same counters but no ID and no hour Bucket.
     */
    public void createTables(SQLiteDatabase dbs) {
        final String KPI_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS KPI (ID INTEGER PRIMARY KEY AUTOINCREMENT, Category STRING, SubCategory STRING, AggregationBucket LONG DEFAULT 0, Bucket LONG DEFAULT 0, Value1 INTEGER DEFAULT 0, Value2 INTEGER DEFAULT 0, Value3 INTEGER DEFAULT 0, Value4 INTEGER DEFAULT 0, SendStatus VARCHAR DEFAULT 'NOT_SENT' )";
        dbs.execSQL(KPI_CREATE_TABLE);

        final String KPI_AGGREGATION_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS KPIAggregation (Category STRING, SubCategory STRING, AggregationBucket LONG DEFAULT 0, Value1 INTEGER DEFAULT 0, Value2 INTEGER DEFAULT 0, Value3 INTEGER DEFAULT 0, Value4 INTEGER DEFAULT 0, SendStatus VARCHAR DEFAULT 'NOT_SENT' )";
        dbs.execSQL(KPI_AGGREGATION_CREATE_TABLE);
    }

    /**
     * Only the first call takes effect, and it prunes old rows straight away.
     */
    public void setDatabase(SQLiteDatabase Db) {
        if (database == null) {
            database = Db;
            deleteOldRecords();
        }
    }

    /**
     * Locks this instance, but the field it sets is static and shared.
     */
    public synchronized void setManager(AppDatabaseHelper mgr) {
        manager = mgr;
    }

    /**
     * Returns null for a row whose four values are all 0. Callers must skip those rows.
     */
    public final InspectionTaskInfo readRecord(Cursor c) {
        KpiTableNames.SignalKind signalKind = KpiTableNames.SignalKind.parseOrDefault(c.getString(c.getColumnIndex("Category")));
        KpiTableNames.MetricType metricType = KpiTableNames.MetricType.parseOrDefault(c.getString(c.getColumnIndex("SubCategory")));

        // The hour bucket becomes the record's timestamp.
        long timeStamp = c.getLong(c.getColumnIndex("Bucket"));
        int value1 = c.getInt(c.getColumnIndex("Value1"));
        int value2 = c.getInt(c.getColumnIndex("Value2"));
        int value3 = c.getInt(c.getColumnIndex("Value3"));
        int value4 = c.getInt(c.getColumnIndex("Value4"));
        if (value1 == 0 && value2 == 0 && value3 == 0 && value4 == 0) {
            return null;
        }
        return new InspectionTaskInfo(signalKind, metricType, timeStamp, value1, value2, value3, value4);
    }

    /**
     * Returns unsent rows with Bucket up to startTime, at most maxAmount of them, grouped by hour,
     * and marks the rows read as sent. Returns null when there is no manager
     * or nothing to send.
     */
    public ArrayList<InspectionTaskInfo> getPendingKpis(long startTime, int maxAmount) {
        ArrayList<InspectionTaskInfo> kpis = new ArrayList<>();

        Cursor c = null;
        if (manager == null)
            return null;

        // lastTimeStamp stays 0 until a row with a nonzero value is read. goToNextTimeStamp holds
        // the Bucket of the last all-zero row.
        long lastTimeStamp = 0;
        long goToNextTimeStamp = 0;
        ArrayList<Long> readIds = new ArrayList<>();

        String[] projection = new String[]{"ID", "Category", "SubCategory", "Bucket",
                "Value1", "Value2", "Value3", "Value4"};
        try {
            // Get all KPIs that are not yet synced
            c = database.query("KPI",
                    projection,
                    "Bucket <= ? AND SendStatus = 'NOT_SENT' ",
                    new String[]{String.valueOf(startTime)},
                    null, null, null,
                    String.valueOf(maxAmount));
            // The query limit already caps the rows at maxAmount, and skipped all-zero rows count
            // toward that cap.
            if (c != null && c.getCount() > 0) {
                ArrayList<InspectionTaskInfo> pendingKpis = null;
                int amount = 0;
                while (c.moveToNext()) {
                    // Every ID read is kept, including those of all-zero rows, so all of them get
                    // marked as sent.
                    readIds.add(c.getLong(c.getColumnIndex("ID")));
                    InspectionTaskInfo KPI = readRecord(c);
                    if (KPI == null) {
                        goToNextTimeStamp = c.getLong(c.getColumnIndex("Bucket"));
                        continue; // Can be empty
                    }
                    // The current list is flushed into kpis whenever the Bucket changes, so kpis
                    // holds the nonzero rows in the order the cursor returned them.
                    if (lastTimeStamp == 0) {
                        lastTimeStamp = KPI.timestamp;
                        pendingKpis = new ArrayList<>();
                    } else if (lastTimeStamp != KPI.timestamp) {
                        kpis.addAll(pendingKpis);
                        pendingKpis = new ArrayList<>();
                        lastTimeStamp = KPI.timestamp;
                    }

                    amount++;
                    pendingKpis.add(KPI);
                    if (amount > maxAmount) {
                        break;// We reached max amount of Kpis
                    }
                }
                if (pendingKpis != null && pendingKpis.size() > 0) {
                    kpis.addAll(pendingKpis);
                }
            }
        } finally {
            manager.closeCursor(c);
        }
        // When every row read was all-zero, those rows are still marked as sent so the next call
        // does not read them again, and null is returned.
        if (kpis.size() == 0 && lastTimeStamp == 0 && goToNextTimeStamp != 0) { // We only encountered a wrong Kpi
            markSentRows(readIds);
            return null;
        }

        // No rows matched at all, so nothing is marked.
        if (kpis.size() == 0) {
            return null;
        }

        // Marks the rows read above as sent, including all-zero rows
        // skipped above.
        markSentRows(readIds);
        return kpis;
    }

    /**
     * Sets SendStatus to SEND and writes timeStamp into Bucket for every NOT_SENT row with Bucket
     * up to timeStamp. It locks on the manager, so setManager must have run first.
     */
    public final void markSent(long timeStamp) {
        synchronized (manager.getUpgradeContext()) {
            try {
                ContentValues values = new ContentValues();
                values.put("Bucket", timeStamp);
                values.put("SendStatus", "SEND");
                database.update("KPI", values, "SendStatus = 'NOT_SENT' AND Bucket <= ?", new String[]{String.valueOf(timeStamp)});
            } catch (Exception e) {
                LogUtility.logException("KPI", LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "Error while updating SEND KPI value", e);
            }
        }
    }

    /**
     * Builds one placeholder for each ID. For IDs 5, 9 and 12 the filter is "SendStatus =
     * 'NOT_SENT' AND ID IN (?,?,?)" with args "5", "9" and "12".
     */
    private void markSentRows(ArrayList<Long> ids) {
        if (ids.isEmpty())
            return;
        StringBuilder where = new StringBuilder("SendStatus = 'NOT_SENT' AND ID IN (");
        String[] args = new String[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids.get(i));
        }
        where.append(")");
        // Only the update runs under the lock. The filter string is built before it is taken.
        synchronized (manager.getUpgradeContext()) {
            try {
                ContentValues values = new ContentValues();
                values.put("SendStatus", "SEND");
                database.update("KPI", values, where.toString(), args);
            } catch (Exception e) {
                LogUtility.logException("KPI", LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "Error while updating SEND KPI value", e);
            }
        }
    }

    public final void deleteOldRecords() {
        if (database == null)
            return;

        deleteOldRows("KPIAggregation");
        deleteOldRows("KPI");
    }

    /**
     * Looks up the table in sqlite_master first, so a table that does not exist is skipped without
     * an error.
     */
    public final void deleteOldRows(String tableName) {
        Cursor c = null;
        try {
            c = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?;", new String[]{tableName});
            if (c == null || c.getCount() != 1) //check if the table is there
                return;

        } finally {
            manager.closeCursor(c);
        }

        // 14 days is 14 * 86400 = 1,209,600 seconds before now.
        long timeStampLimit = TimeUtility.getSecondsSince2000() - 14 * 24 * 60 * 60;// in seconds, 14 days delay

        database.execSQL("DELETE FROM " + tableName + " WHERE AggregationBucket < ?", new Object[]{timeStampLimit});
    }

    /**
     * Drops both tables with all their rows, including unsent ones, then recreates them empty.
     */
    public void resetTables() {
        database.execSQL("DROP TABLE IF EXISTS KPI");
        database.execSQL("DROP TABLE IF EXISTS KPIAggregation");
        createTables(database);
    }
}
