/*
 * Persists DeliveryRecord objects in one SQLite table, using toValues to write rows and readRecord
 * to read them. Every read goes through query. Reads and writes hold the monitor returned by
 * lock(), which is the manager's upgrade context, so table access is serialized with other code
 * that locks that object. Both setManager and setDatabase must have run before the first query or
 * write, because the singleton opens nothing itself.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.DeliveryRecord;
import app.data.DocumentIdentification;

import database.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Store of the Documents table, one row per (Vehicle, Name, Extension). The columns hold the
 * DeliveryRecord fields as XmlParserDocuments fills them: Comment is the label, DocTimeStamp the
 * file time (elapsedTime), TotalParts the retry count, Locked the valid flag, Size the sequence,
 * LastSyncTimeStamp the end time and TreatmentStatus the note.
 */
public class ItemRepository implements CacheRepository {

    /**
     * This is set from outside. Until setDatabase runs, every query, write and resetTables
     * dereferences null.
     */
    public SQLiteDatabase database = null;
    /**
     * Static, so shared by every instance. lock() dereferences it, so it must be set before the
     * first table access.
     */
    public static AppDatabaseHelper manager = null;

    public static ItemRepository getInstance() {
        return Holder.instance;
    }

    public static class Holder {
        public static final ItemRepository instance = new ItemRepository();
    }

    /**
     * This synchronizes on the repository itself, not on the object lock() returns.
     */
    public synchronized void setManager(AppDatabaseHelper mgr) {
        manager = mgr;
    }

    public void setDatabase(SQLiteDatabase db) {
        this.database = db;
    }

    public void createTables(SQLiteDatabase db) {
        // IF NOT EXISTS makes repeated calls harmless, and an existing table keeps its schema and
        // rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS Documents "
                + "(Vehicle VARCHAR NOT NULL, "
                + "Name VARCHAR NOT NULL, "
                + "Extension VARCHAR NOT NULL, "
                + "DocTimeStamp INTEGER DEFAULT 0, "
                + "LastSyncTimeStamp INTEGER DEFAULT 0, "
                + "Locked TINYINT, "
                + "Status VARCHAR, "
                + "TotalParts TINYINT, "
                + "Size INTEGER, "
                + "Comment VARCHAR, "
                + "TreatmentStatus VARCHAR DEFAULT 'DOC_READ', "
                + "PRIMARY KEY(Vehicle,Name,Extension)"
                + ");");
    }

    public void recreateTables(SQLiteDatabase db) {
        // Dropping first discards every stored record, so the table comes back empty.
        db.execSQL("DROP TABLE IF EXISTS Documents");
        createTables(db);
    }

    public void resetTables() {
        // This works on the database given to setDatabase.
        recreateTables(database);
    }

    public final Object lock() {
        // The returned object serves only as a monitor, and every reader and writer synchronizes
        // on it.
        return manager.getUpgradeContext();
    }

    public static String[] keyArgs(DocumentIdentification id) {
        // The order matches the placeholders of every key selection: vehicle, then name, then
        // extension.
        return new String[]{id.getVehicle(), id.getName(), id.getExtension()};
    }

    public static ContentValues toValues(DeliveryRecord record) {
        ContentValues values = new ContentValues();
        DocumentIdentification id = record.getIdentification();
        values.put("Vehicle", id.getVehicle());
        values.put("Name", id.getName());
        values.put("Extension", id.getExtension());
        // Every column is named in the values. A null note is therefore stored as NULL on insert
        // rather than taking the 'DOC_READ' default.
        values.put("DocTimeStamp", record.getElapsedTime());
        values.put("LastSyncTimeStamp", record.getEndTime());
        // Booleans become 1 or 0, and readRecord treats only 1 as valid.
        values.put("Locked", record.isValid() ? 1 : 0);
        values.put("Status", record.getStatus());
        values.put("TotalParts", record.getRetryCount());
        values.put("Size", record.getSequence());
        values.put("Comment", record.getLabel());
        values.put("TreatmentStatus", record.getNote());
        return values;
    }

    /**
     * Columns are read by name, so the cursor must include all eleven columns, as the null
     * projection in query gives.
     */
    public static DeliveryRecord readRecord(Cursor c) {
        DeliveryRecord record = new DeliveryRecord();
        record.setIdentification(new DocumentIdentification(
                c.getString(c.getColumnIndex("Vehicle")),
                c.getString(c.getColumnIndex("Name")),
                c.getString(c.getColumnIndex("Extension"))));
        record.setElapsedTime(c.getLong(c.getColumnIndex("DocTimeStamp")));
        record.setEndTime(c.getLong(c.getColumnIndex("LastSyncTimeStamp")));
        record.setValid(c.getInt(c.getColumnIndex("Locked")) == 1);
        record.setStatus(c.getString(c.getColumnIndex("Status")));
        record.setRetryCount(c.getInt(c.getColumnIndex("TotalParts")));
        record.setSequence(c.getInt(c.getColumnIndex("Size")));
        record.setLabel(c.getString(c.getColumnIndex("Comment")));
        record.setNote(c.getString(c.getColumnIndex("TreatmentStatus")));
        return record;
    }

    public final List<DeliveryRecord> query(String selection, String[] selectionArgs) {
        List<DeliveryRecord> records = new ArrayList<>();
        synchronized (lock()) {
            // A null projection selects all columns, and a null selection returns every row.
            Cursor c = database.query("Documents", null, selection, selectionArgs, null, null, null);
            if (c != null) {
                // The cursor starts before the first row, so an empty result leaves the list
                // empty.
                while (c.moveToNext()) {
                    records.add(readRecord(c));
                }
                c.close();
            }
        }
        return records;
    }

    /** Inserts the records, replacing a stored row with the same key. */
    @Override
    public void replaceAll(List<DeliveryRecord> list) {
        synchronized (lock()) {
            for (DeliveryRecord record : list) {
                // CONFLICT_REPLACE removes a row with the same key before inserting, so the whole
                // row comes from the record.
                database.insertWithOnConflict("Documents", null, toValues(record), SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    /** Writes the records over their stored rows; records without a row are not added. */
    @Override
    public void saveAll(List<DeliveryRecord> deliveryRecordList) {
        synchronized (lock()) {
            for (DeliveryRecord record : deliveryRecordList) {
                // An update that matches no row changes nothing. The key columns are rewritten
                // with their own values.
                database.update("Documents", toValues(record),
                        "Vehicle = ? AND Name = ? AND Extension = ?", keyArgs(record.getIdentification()));
            }
        }
    }

    @Override
    public DeliveryRecord find(DocumentIdentification documentIdentification) {
        List<DeliveryRecord> records = query("Vehicle = ? AND Name = ? AND Extension = ?",
                keyArgs(documentIdentification));
        // The primary key allows at most one match.
        return records.isEmpty() ? null : records.get(0);
    }

    /** Keyed by the identification's toString(). */
    @Override
    public Map<String, DeliveryRecord> getMap() {
        Map<String, DeliveryRecord> map = new HashMap<>();
        for (DeliveryRecord record : getAll()) {
            // Two identifications with the same toString would keep only the record read later.
            map.put(record.getIdentification().toString(), record);
        }
        return map;
    }

    @Override
    public List<DeliveryRecord> getAll() {
        return query(null, null);
    }

    @Override
    public void delete(DocumentIdentification documentIdentification) {
        synchronized (lock()) {
            database.delete("Documents", "Vehicle = ? AND Name = ? AND Extension = ?",
                    keyArgs(documentIdentification));
        }
    }

    /** Sets the treatment status (the record's note). */
    @Override
    public void update(DocumentIdentification documentIdentification, String status) {
        ContentValues values = new ContentValues();
        // Only TreatmentStatus changes, and an unknown key updates nothing.
        values.put("TreatmentStatus", status);
        synchronized (lock()) {
            database.update("Documents", values, "Vehicle = ? AND Name = ? AND Extension = ?",
                    keyArgs(documentIdentification));
        }
    }

    @Override
    public void clearAll() {
        synchronized (lock()) {
            // A null where clause deletes every row but keeps the table.
            database.delete("Documents", null, null);
        }
    }

    /** Records still to be downloaded (status TO_SYNCH). */
    @Override
    public List<DeliveryRecord> getPending() {
        return query("Status = ?", new String[]{"TO_SYNCH"});
    }

    /** Records marked deleted locally whose removal is still to be reported (status DELETED). */
    @Override
    public List<DeliveryRecord> getFailed() {
        return query("Status = ?", new String[]{"DELETED"});
    }

    /** Keeps the row but sets its Status, e.g. "DELETED". */
    @Override
    public void remove(DocumentIdentification documentIdentification, String status) {
        ContentValues values = new ContentValues();
        // Only Status changes. The row stays, so it still shows in getAll and, with status
        // DELETED, in getFailed.
        values.put("Status", status);
        synchronized (lock()) {
            database.update("Documents", values, "Vehicle = ? AND Name = ? AND Extension = ?",
                    keyArgs(documentIdentification));
        }
    }
}
