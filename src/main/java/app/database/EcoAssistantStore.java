/*
 * Persists an eco-assistant's per-letter day values, thresholds and week summaries, plus per-day
 * week values, in four SQLite tables through one shared instance. The SQLiteDatabase is stored
 * once with setDatabase, and the tables come from createTables. Each public save, get or reset
 * method hands the stored connection to a final worker method that takes the database as an
 * argument. When a helper has been registered, the worker runs while holding the monitor of
 * manager.getUpgradeContext(). Saves update by key and insert only when no row changed. Reads
 * return null for an empty table, otherwise lists whose slots are prefilled with defaults.
 */
package app.database;

import database.AppDatabaseHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.tpi.dto.EcoAssistantDayValue;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantThreshold;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekSummary;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekValue;

import java.util.ArrayList;
import java.util.List;

public class EcoAssistantStore {

    /**
     * Created lazily by getInstance and static, so every caller of getInstance shares the same
     * store and its connection.
     */
    public static EcoAssistantStore instance;
    /**
     * Static, so it is shared by all instances even though an instance method sets it. While
     * non-null, its getUpgradeContext() object is the lock every public read, write and reset
     * holds; while null, those methods run without it.
     */
    public static AppDatabaseHelper manager;
    /**
     * Connection used by every public read, write and reset; it stays null until setDatabase is
     * called, so those calls need setDatabase first.
     */
    public SQLiteDatabase database = null;

    /**
     * Only the first non-null connection is kept: once set, later calls are ignored, and passing
     * null leaves the field unset.
     */
    public void setDatabase(SQLiteDatabase database) {
        if (this.database == null)
            this.database = database;
    }

    /**
     * Synchronized on the class so two threads racing on the first call cannot each create and
     * publish a separate instance.
     */
    public static synchronized EcoAssistantStore getInstance() {
        if (instance == null) {
            instance = new EcoAssistantStore();
        }
        return instance;
    }

    /**
     * Replaces any previously registered helper, which changes the lock used by all instances from
     * then on.
     */
    public synchronized void setDatabaseManager(final AppDatabaseHelper helper) {
        manager = helper;
    }

    /**
     * Same wrapper pattern as every public method below: lock on the helper's upgrade context when
     * one is registered, else call the worker directly with the stored connection.
     */
    public void saveDayValues(List<EcoAssistantDayValue> values) {
        if (manager != null) {
            synchronized (manager.getUpgradeContext()) {
                writeDayValues(database, values);
            }
        } else {
            writeDayValues(database, values);
        }
    }

    /**
     * Upsert per element: update the row whose ID matches and insert only when the update reports
     * zero rows. The table has no unique constraint, so this update-first order is what keeps one
     * row per ID. A list with the same ID twice ends with the later element's values. Rows are
     * written one statement at a time, so an exception midway leaves the earlier elements stored.
     */
    public final void writeDayValues(SQLiteDatabase database, List<EcoAssistantDayValue> values) {
        for (EcoAssistantDayValue value : values) {
            // The ID is bound to the "?" placeholder rather than concatenated into the SQL text.
            String[] whereArgs = new String[]{
                    value.getId()
            };
            ContentValues cv = new ContentValues();
            cv.put("ID", value.getId());
            cv.put("State", value.getState());
            cv.put("Value", value.getValue());

            // More than one row is counted only if the table already holds duplicates for this ID;
            // any non-zero count skips the insert.
            int count = database.update("EcoAssistantDay", cv, "ID = ?", whereArgs);
            if (count == 0) {
                database.insert("EcoAssistantDay", null, cv);
            }
        }
    }

    public void saveThresholds(List<EcoAssistantThreshold> values) {
        if (manager != null) {
            synchronized (manager.getUpgradeContext()) {
                writeThresholds(database, values);
            }
        } else {
            writeThresholds(database, values);
        }
    }

    /**
     * Same upsert keyed on ID; both levels go into VARCHAR NOT NULL columns, so a null level makes
     * that row's insert fail.
     */
    public final void writeThresholds(SQLiteDatabase database, List<EcoAssistantThreshold> values) {
        for (EcoAssistantThreshold value : values) {
            String[] whereArgs = new String[]{
                    value.getId()
            };
            ContentValues cv = new ContentValues();
            cv.put("ID", value.getId());
            cv.put("WarningLevel", value.getWarningLevel());
            cv.put("AlertLevel", value.getAlertLevel());

            int count = database.update("EcoAssistantDayThresholds", cv, "ID = ?", whereArgs);
            if (count == 0) {
                database.insert("EcoAssistantDayThresholds", null, cv);
            }
        }
    }

    public void saveWeekSummaries(List<EcoAssistantWeekSummary> summaries) {
        if (manager != null) {
            synchronized (manager.getUpgradeContext()) {
                writeWeekSummaries(database, summaries);
            }
        } else {
            writeWeekSummaries(database, summaries);
        }
    }

    /**
     * Same upsert keyed on ID, writing only the single Value column.
     */
    public final void writeWeekSummaries(SQLiteDatabase database, List<EcoAssistantWeekSummary> summaries) {
        for (EcoAssistantWeekSummary summary : summaries) {
            String[] whereArgs = new String[]{
                    summary.getId()
            };
            ContentValues cv = new ContentValues();
            cv.put("ID", summary.getId());
            cv.put("Value", summary.getValue());

            int count = database.update("EcoAssistantWeekSummary", cv, "ID = ?", whereArgs);
            if (count == 0) {
                database.insert("EcoAssistantWeekSummary", null, cv);
            }
        }
    }

    public void saveWeekValues(List<EcoAssistantWeekValue> values) {
        if (manager != null) {
            synchronized (manager.getUpgradeContext()) {
                writeWeekValues(database, values);
            }
        } else {
            writeWeekValues(database, values);
        }
    }

    /**
     * Upsert keyed on Day instead of ID. The day is passed as text, but the INTEGER affinity of
     * the Day column makes SQLite compare it numerically, so day 5 matches the stored 5.
     */
    public final void writeWeekValues(SQLiteDatabase database, List<EcoAssistantWeekValue> values) {
        for (EcoAssistantWeekValue value : values) {
            String[] whereArgs = new String[]{
                    String.valueOf(value.getDay())
            };
            ContentValues cv = new ContentValues();
            cv.put("Day", value.getDay());
            cv.put("Value", value.getValue());
            cv.put("Mileage", value.getMileage());
            cv.put("BarHeight", value.getBarheight());

            int count = database.update("EcoAssistantWeek", cv, "Day = ?", whereArgs);
            if (count == 0) {
                database.insert("EcoAssistantWeek", null, cv);
            }
        }
    }

    /**
     * Clears only the day table; thresholds and both week tables keep their rows.
     */
    public void resetDayTable() {
        if (manager != null) {
            synchronized (manager.getUpgradeContext()) {
                recreateDayTable(database);
            }
        } else {
            recreateDayTable(database);
        }
    }

    /**
     * Dropping and recreating erases every row. The CREATE statement must stay identical to the
     * one in createTables, or the schema would differ after a reset.
     */
    public final void recreateDayTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS EcoAssistantDay");
        database.execSQL("CREATE TABLE IF NOT EXISTS EcoAssistantDay (ID VARCHAR NOT NULL, State INTEGER, Value INTEGER);");
    }

    public void resetWeekTables() {
        if (manager != null) {
            synchronized (manager.getUpgradeContext()) {
                recreateWeekTables(database);
            }
        } else {
            recreateWeekTables(database);
        }
    }

    /**
     * Both week tables are cleared together so summaries never outlive the week rows; the day and
     * threshold tables are left as they are.
     */
    public final void recreateWeekTables(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS EcoAssistantWeek");
        database.execSQL("DROP TABLE IF EXISTS EcoAssistantWeekSummary");
        database.execSQL("CREATE TABLE IF NOT EXISTS EcoAssistantWeek (Day INTEGER, Value INTEGER, Mileage INTEGER, BarHeight INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS EcoAssistantWeekSummary (ID VARCHAR NOT NULL, Value INTEGER);");
    }

    /**
     * Runs on the given db, not the stored field, and takes no lock. IF NOT EXISTS makes repeat
     * calls leave existing tables and rows untouched.
     */
    public void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS EcoAssistantDay (ID VARCHAR NOT NULL, State INTEGER, Value INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS EcoAssistantWeek (Day INTEGER, Value INTEGER, Mileage INTEGER, BarHeight INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS EcoAssistantWeekSummary (ID VARCHAR NOT NULL, Value INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS EcoAssistantDayThresholds (ID VARCHAR NOT NULL, WarningLevel VARCHAR NOT NULL, AlertLevel VARCHAR NOT NULL);");
    }

    public List<EcoAssistantDayValue> getDayValues() {
        if (manager != null) {
            synchronized (manager.getUpgradeContext()) {
                return queryDayValues(database);
            }
        } else {
            return queryDayValues(database);
        }
    }

    public final List<EcoAssistantDayValue> queryDayValues(SQLiteDatabase database) {
        List<EcoAssistantDayValue> ecoAssistantDayValues = null;
        Cursor cursor = database.rawQuery("SELECT * FROM EcoAssistantDay", null);
        if (cursor != null && cursor.getCount() > 0) {
            ecoAssistantDayValues = createDefaultDayValues();
            while (cursor.moveToNext()) {
                // Columns are looked up by name, so the reads do not depend on the column order
                // returned by SELECT *.
                String id = cursor.getString(cursor.getColumnIndex("ID"));
                int state = cursor.getInt(cursor.getColumnIndex("State"));
                int value = cursor.getInt(cursor.getColumnIndex("Value"));

                EcoAssistantDayValue dayValue = new EcoAssistantDayValue(id, state, value);
                if (dayValue.getId().equals("S")) {
                    ecoAssistantDayValues.set(0, dayValue);
                } else if (dayValue.getId().equals("R")) {
                    ecoAssistantDayValues.set(1, dayValue);
                } else if (dayValue.getId().equals("A")) {
                    ecoAssistantDayValues.set(2, dayValue);
                } else if (dayValue.getId().equals("I")) {
                    ecoAssistantDayValues.set(3, dayValue);
                }
            }
        }
        if (cursor != null)
            cursor.close();

        return ecoAssistantDayValues;
    }

    public List<EcoAssistantThreshold> getThresholds() {
        if (manager != null) {
            synchronized (manager.getUpgradeContext()) {
                return queryThresholds(database);
            }
        } else {
            return queryThresholds(database);
        }
    }

    /**
     * Same slot filling as queryDayValues, but missing IDs keep the string defaults from
     * createDefaultThresholds. Example: only A stored with "2.0" and "2.5" gives [S 85/90, R
     * 1400/1700, A 2.0/2.5, I 45/60]. An empty table gives null, not the defaults.
     */
    public final List<EcoAssistantThreshold> queryThresholds(SQLiteDatabase database) {
        List<EcoAssistantThreshold> ecoAssistantThresholds = null;
        Cursor cursor = database.rawQuery("SELECT * FROM EcoAssistantDayThresholds", null);
        if (cursor != null && cursor.getCount() > 0) {
            ecoAssistantThresholds = createDefaultThresholds();
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("ID"));
                String warningLevel = cursor.getString(cursor.getColumnIndex("WarningLevel"));
                String alertLevel = cursor.getString(cursor.getColumnIndex("AlertLevel"));

                EcoAssistantThreshold dayValue = new EcoAssistantThreshold(id, warningLevel, alertLevel);
                if (dayValue.getId().equals("S")) {
                    ecoAssistantThresholds.set(0, dayValue);
                } else if (dayValue.getId().equals("R")) {
                    ecoAssistantThresholds.set(1, dayValue);
                } else if (dayValue.getId().equals("A")) {
                    ecoAssistantThresholds.set(2, dayValue);
                } else if (dayValue.getId().equals("I")) {
                    ecoAssistantThresholds.set(3, dayValue);
                }
            }
        }
        if (cursor != null)
            cursor.close();

        return ecoAssistantThresholds;
    }

    public List<EcoAssistantWeekValue> getRecentWeekValues() {
        if (manager != null) {
            synchronized (manager.getUpgradeContext()) {
                return queryRecentWeekValues(database);
            }
        } else {
            return queryRecentWeekValues(database);
        }
    }

    /**
     * Returns up to the seven highest-numbered days, oldest of them first, in a list that always
     * has seven slots; null when the table is empty.
     */
    public final List<EcoAssistantWeekValue> queryRecentWeekValues(SQLiteDatabase database) {
        ArrayList<EcoAssistantWeekValue> values = null;
        // One shared placeholder object fills every unused slot, and its -1 fields let callers
        // recognise an empty slot.
        EcoAssistantWeekValue def = new EcoAssistantWeekValue(-1, -1, -1, -1);
        Cursor cursor = database.query("EcoAssistantWeek", null, null, null, null, null, "Day DESC");
        if (cursor != null && cursor.getCount() > 0) {
            values = new ArrayList<>(7);
            values.ensureCapacity(7);
            for (int i = 0; i < 7; ++i) {
                values.add(def);
            }

            // Rows come newest first; fill from the back so the list ends in ascending day order.
            int index = cursor.getCount() > 7 ? 7 : cursor.getCount();
            // Trace with days 9, 8 and 7 stored: index is 3, so slot 2 gets 9, slot 1 gets 8 and
            // slot 0 gets 7, giving [7, 8, 9, def, def, def, def]. With ten days stored, index is
            // capped at 7 and the loop stops once i drops below 0, so only the seven newest are
            // kept.
            for (int i = index - 1; cursor.moveToNext() && i >= 0; --i) {
                int day = cursor.getInt(cursor.getColumnIndex("Day"));
                int value = cursor.getInt(cursor.getColumnIndex("Value"));
                int mileage = cursor.getInt(cursor.getColumnIndex("Mileage"));
                int barheight = cursor.getInt(cursor.getColumnIndex("BarHeight"));

                EcoAssistantWeekValue weekValue = new EcoAssistantWeekValue(day, value, mileage, barheight);
                values.set(i, weekValue);
            }
        }
        if (cursor != null)
            cursor.close();

        return values;
    }

    public List<EcoAssistantWeekSummary> getWeekSummaries() {
        if (manager != null) {
            synchronized (manager.getUpgradeContext()) {
                return queryWeekSummaries(database);
            }
        } else {
            return queryWeekSummaries(database);
        }
    }

    public final List<EcoAssistantWeekSummary> queryWeekSummaries(SQLiteDatabase database) {
        List<EcoAssistantWeekSummary> summaries = null;
        Cursor cursor = database.rawQuery("SELECT * FROM EcoAssistantWeekSummary", null);
        if (cursor != null && cursor.getCount() > 0) {
            summaries = createDefaultWeekSummaries();
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("ID"));
                int value = cursor.getInt(cursor.getColumnIndex("Value"));

                EcoAssistantWeekSummary summary = new EcoAssistantWeekSummary(id, value);
                if (summary.getId().equals("S")) {
                    summaries.set(0, summary);
                } else if (summary.getId().equals("R")) {
                    summaries.set(1, summary);
                } else if (summary.getId().equals("A")) {
                    summaries.set(2, summary);
                } else if (summary.getId().equals("I")) {
                    summaries.set(3, summary);
                }
            }
        }
        if (cursor != null)
            cursor.close();
        return summaries;
    }

    public List<EcoAssistantWeekValue> getWeekValues() {
        if (manager != null) {
            synchronized (manager.getUpgradeContext()) {
                return queryWeekValues(database);
            }
        } else {
            return queryWeekValues(database);
        }
    }

    /**
     * Returns every week row with no placeholders and no ORDER BY, so the order is whatever SQLite
     * returns; null when the table is empty.
     */
    public final List<EcoAssistantWeekValue> queryWeekValues(SQLiteDatabase database) {
        List<EcoAssistantWeekValue> values = null;
        Cursor cursor = database.rawQuery("SELECT * FROM EcoAssistantWeek", null);
        if (cursor != null && cursor.getCount() > 0) {
            values = new ArrayList<>();
            while (cursor.moveToNext()) {
                int day = cursor.getInt(cursor.getColumnIndex("Day"));
                int value = cursor.getInt(cursor.getColumnIndex("Value"));
                int mileage = cursor.getInt(cursor.getColumnIndex("Mileage"));
                int barheight = cursor.getInt(cursor.getColumnIndex("BarHeight"));

                EcoAssistantWeekValue weekValue = new EcoAssistantWeekValue(day, value, mileage, barheight);
                values.add(weekValue);
            }
        }
        if (cursor != null)
            cursor.close();

        return values;
    }

    public final ArrayList<EcoAssistantDayValue> createDefaultDayValues() {
        ArrayList<EcoAssistantDayValue> defaults = new ArrayList<EcoAssistantDayValue>(4);
        defaults.ensureCapacity(4);
        defaults.add(new EcoAssistantDayValue("S", 0, 0));
        defaults.add(new EcoAssistantDayValue("R", 0, 0));
        defaults.add(new EcoAssistantDayValue("A", 0, 0));
        defaults.add(new EcoAssistantDayValue("I", 0, 0));

        return defaults;
    }

    /**
     * Used only when the thresholds table has at least one row, to fill slots for IDs it lacks.
     * The levels are strings to match the VARCHAR columns.
     */
    public final ArrayList<EcoAssistantThreshold> createDefaultThresholds() {
        ArrayList<EcoAssistantThreshold> defaults = new ArrayList<EcoAssistantThreshold>(4);
        defaults.ensureCapacity(4);
        defaults.add(new EcoAssistantThreshold("S", "85", "90"));
        defaults.add(new EcoAssistantThreshold("R", "1400", "1700"));
        defaults.add(new EcoAssistantThreshold("A", "2.4", "3.0"));
        defaults.add(new EcoAssistantThreshold("I", "45", "60"));

        return defaults;
    }

    public final ArrayList<EcoAssistantWeekSummary> createDefaultWeekSummaries() {
        ArrayList<EcoAssistantWeekSummary> defaults = new ArrayList<EcoAssistantWeekSummary>(4);
        defaults.ensureCapacity(4);
        defaults.add(new EcoAssistantWeekSummary("S", 0));
        defaults.add(new EcoAssistantWeekSummary("R", 0));
        defaults.add(new EcoAssistantWeekSummary("A", 0));
        defaults.add(new EcoAssistantWeekSummary("I", 0));

        return defaults;
    }

    /**
     * Passes the stored connection, so the drops and creates below both act on the same database.
     */
    public void resetDatabase() {
        resetTables(database);
    }

    /**
     * Rebuilds all four tables, thresholds included, under the same lock as the other public
     * methods.
     */
    public void resetTables(SQLiteDatabase database) {
        if (manager != null) {
            synchronized (manager.getUpgradeContext()) {
                dropAndCreateTables(database);
            }
        } else {
            dropAndCreateTables(database);
        }
    }

    /**
     * The drops always go to the stored field, while createTables runs on the argument. The two
     * meet only when the argument is that same connection, as it is when called from
     * resetDatabase.
     */
    public void dropAndCreateTables(SQLiteDatabase database) {
        this.database.execSQL("DROP TABLE IF EXISTS EcoAssistantDay");
        this.database.execSQL("DROP TABLE IF EXISTS EcoAssistantWeek");
        this.database.execSQL("DROP TABLE IF EXISTS EcoAssistantWeekSummary");
        this.database.execSQL("DROP TABLE IF EXISTS EcoAssistantDayThresholds");

        createTables(database);
    }
}
