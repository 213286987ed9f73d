/*
 * Wraps SQLiteOpenHelper so that construction, under a lock shared by all helpers, first opens the
 * SQLite file directly to run the subclass's createTables, closes it, then reopens it through
 * getWritableDatabase and checks every listed table in sqlite_master. The open handle is kept in
 * the public database field, which exportTable, verifyTables and clearTables query directly, so it
 * must be assigned before any of them run. The rest are small readers of cursor columns by name, a
 * 1/0 boolean mapping, a paged comma-separated table dump and pass-throughs to SqlArgs.
 */
package app.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for helpers that keep one SQLite file open in database. Subclasses supply the table list,
 * the DDL and the missing-table handler, and all three run from the constructor.
 */
public abstract class BaseSqliteHelper extends SQLiteOpenHelper {

    /**
     * Static, so it is one monitor across every helper subclass and instance, and two helpers
     * under construction never run createDatabase and openConnection at the same time.
     */
    public static final Object LOCK = new Object();

    /**
     * Reassigned by createDatabase, which closes it again, and then by openConnection, so after
     * construction it holds the writable handle.
     */
    public SQLiteDatabase database;
    public final String _file_name;
    public final Context _context;
    public final boolean _external_storage;

    public BaseSqliteHelper(final Context context, final String file_name, final boolean external_storage,
                               final SQLiteDatabase.CursorFactory factory, final int database_version) {
        // The path is computed by a static method because super must receive it before any
        // instance field exists; createDatabase opens the same path later.
        super(context, getDatabasePath(context, file_name, external_storage), factory, database_version);
        this._context = context;
        this._file_name = file_name;
        this._external_storage = external_storage;

        synchronized (LOCK) {
            createDatabase();
            // Order matters: createDatabase leaves its handle closed, and openConnection replaces
            // it, then runs onDatabaseOpened and verifyTables.
            openConnection();
        }
    }

    public abstract String[] getTableNames();

    public abstract void createTables();

    public abstract void onMissingTable(String message);

    /**
     * Returns a directory only when the flag is set, and then it is the app's internal files
     * directory from getFilesDir; otherwise null, which leaves getDatabasePath with a bare file
     * name.
     */
    public static String getDatabaseDirectory(Context context, boolean external_storage) {
        if (external_storage) {
            File dir = context.getFilesDir();
            if (dir != null) { return dir.toString(); } else { return null; }
        } else {
            return null;
        }
    }

    /**
     * Example: file_name "orders" with the flag off gives "orders.sqlite"; with it on, the files
     * directory, a separator and "orders.sqlite".
     */
    public static String getDatabasePath(Context context, String file_name, boolean external_storage) {
        String filePath = file_name + ".sqlite";
        String dbDirectory = getDatabaseDirectory(context, external_storage);
        if (dbDirectory != null) {
            filePath = dbDirectory + File.separator + filePath;
        }
        return filePath;
    }

    public void onDatabaseCreated(){ } //Called after the database file has been created or opened and closed again at construction.

    public void onDatabaseOpened(){ } //Called @ startup every time database connection is established.

    /**
     * Appends the table to result as a header line of column names and then one comma-separated
     * line per row, reading page_size rows at a time with LIMIT and OFFSET. A max_pages of -1
     * means no limit. Values come from getString unescaped, so a null column appears as the text
     * null. Any exception is logged and swallowed, keeping whatever was already appended.
     */
    public void exportTable(StringBuilder result, String tableName, String order_by_column, int page_size, int max_pages) {
        int offset = 0, i;
        Cursor cursor = null;

        getReadableDatabase();

        try {
            boolean printHeader = true;

            while (true) {
                // Example with 100 and 10: after ten pages offset is 1000, 1000 >= 1000 holds, and
                // the notice is appended without another query.
                if (max_pages != -1 && offset >= page_size * max_pages) {
                    result.append("Still more records that are not printed but stopping as reached the max pages...");
                    break;
                }
                closeCursor(cursor);
                if (order_by_column != null)
                {
                    // Table and column names are concatenated into the SQL because placeholders
                    // can only bind values; only the page size and offset are bound.
                    cursor = (SQLiteCursor) database.rawQuery("SELECT * FROM " + tableName + " ORDER BY " + order_by_column + " LIMIT ? OFFSET ?",
                            new String[]{String.valueOf(page_size), String.valueOf(offset)});
                } else {
                    //pagination
                    cursor = (SQLiteCursor) database.rawQuery("SELECT * FROM " + tableName + " LIMIT ? OFFSET ?",
                            new String[]{String.valueOf(page_size), String.valueOf(offset)});
                }
                // An empty page ends the loop, so a table with no rows adds nothing, not even a
                // header.
                if (!hasRows(cursor)) {
                    break;
                } else {
                    //Code used to generate header
                    if (printHeader) {
                        //Get the column names
                        for (i = 0; i < cursor.getColumnCount(); i++) {
                            result.append(cursor.getColumnName(i));
                            if (i < cursor.getColumnCount() - 1) {
                                result.append(',');
                            }
                        }
                        result.append("\n");
                        // Cleared after the first non-empty page so later pages do not repeat the
                        // header.
                        printHeader = false;
                    }
                    //Code used to iterate the Cursor and fetch all rows
                    while (cursor.moveToNext()) {
                        for (i = 0; i < cursor.getColumnCount(); i++) {
                            result.append(cursor.getString(i));
                            if (i < cursor.getColumnCount() - 1) {
                                result.append(',');
                            }
                        }
                        result.append("\n");
                    }
                    // Each iteration closes the previous cursor before replacing it. The finally
                    // block closes the last one.
                    offset += page_size;
                }
            }

        } catch (Exception ex) {
            LogUtility.logException("DatabaseHelper", LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "Not able to export the table", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * No ordering, 100 rows per page and at most 10 pages, so up to 1000 rows before the notice.
     */
    public void exportTableDefault(StringBuilder result, String tableName){
        exportTable(result, tableName, null, 100, 10);
    }

    /**
     * Like the other get helpers, looks the column index up by name on each call, so it does not
     * depend on the column order of the query.
     */
    public byte[] getBlob(Cursor cur, String colName) {
        return cur.getBlob(cur.getColumnIndex(colName));
    }

    /**
     * Once getWritableDatabase succeeds, either directly or on the single retry after an
     * SQLException, it runs the onDatabaseOpened hook and then verifyTables. An SQLException from
     * the retry propagates to the caller.
     */
    public final void openConnection() throws SQLException {

        try {

            database = getWritableDatabase();

        } catch (SQLException e) {
            Log.e(_file_name, "SQLException obtained while opening connection!", e);
            Log.e(_file_name, Log.getStackTraceString(e));
            database.close();

            database = getWritableDatabase();

            Log.d(_file_name, "New DB connection opened! ");

        }

        onDatabaseOpened();

        Log.d(_file_name, "DB connection is now open! ");

        // This must run after database is assigned, because verifyTables queries it directly.
        verifyTables();
    }

    /**
     * Only a stored 1 reads as true; 0, 2 and -1 all read as false.
     */
    public boolean getBoolean(Cursor cur, String col_name) {
        final int retValue;
        retValue = getInt(cur,col_name);
        return (retValue == 1);
    }

    /**
     * Writes 1 for true and 0 for false, the pair getBoolean reads back.
     */
    public void bindBoolean(SQLiteStatement stmt, int index, boolean value) {
        long whichBooleanValue;
        if (value) {
            whichBooleanValue = 1;
        } else {
            whichBooleanValue = 0;
        }
        stmt.bindLong(index, whichBooleanValue);
    }

    /**
     * Runs one sqlite_master lookup per name from getTableNames and calls onMissingTable once for
     * each table not found, so several missing tables give several calls; it does not stop or
     * throw on its own.
     */
    public final void verifyTables() {
        Cursor cursor = null;

        for (String table_name : getTableNames()) {

            try {
                cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?;", new String[]{table_name});

                int tables = (null != cursor ? cursor.getCount() : 0);

                if (tables > 0) {
                    Log.d(_file_name, "confirmed the existence of table: " + table_name);
                } else {
                    Log.d(_file_name, "ERROR: table " + table_name + " doesn't exist");
                    onMissingTable(table_name + " was not found");
                }
            } finally {
                // Closed on each iteration, so an exception from onMissingTable still releases
                // that cursor.
                closeCursor(cursor);
            }

        }
    }

    /**
     * clearTables only deletes rows from every user table and keeps their definitions, and then
     * createTables runs.
     */
    public void resetDatabase() {
        clearTables();
        createTables();
    }

    public final void clearTables() {

        Cursor cursor = null;
        List<String> tables = new ArrayList<>();

        try {
            // Names are collected and the cursor closed before any DELETE runs, so no statement
            // executes while this cursor is open.
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            if (hasRows(cursor)) {
                while (cursor.moveToNext()) {
                    tables.add(cursor.getString(0));
                }
            }
        } finally {
            closeCursor(cursor);
        }

        for (String table : tables) {
            // Skips SQLite's internal tables, such as sqlite_sequence, whose names begin with
            // sqlite_.
            if (table.startsWith("sqlite_")) {
                continue;
            }

            // DELETE removes the rows but keeps the table and its schema.
            String dropTableQuery = "DELETE FROM " + table;
            database.execSQL(dropTableQuery);
            Log.v(_file_name, "Cleared table: " + table);
        }
    }

    public double getDouble(Cursor cur, String col_name) {
        return cur.getDouble(cur.getColumnIndex(col_name));
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }

    public int getInt(Cursor cur, String col_name) {
        return cur.getInt(cur.getColumnIndex(col_name));
    }

    /**
     * Opens or creates the file with Context.openOrCreateDatabase so that createTables can run
     * against database before SQLiteOpenHelper manages the connection. The handle is closed before
     * onDatabaseCreated, so that hook must not use database.
     */
    public final void createDatabase() {
        Log.d(_file_name, "Creating new database!");

        // The directory has to exist before the file can be created inside it.
        createDatabaseDirectory();

        String filePath = getDatabasePath(_context, _file_name, _external_storage);

        database = _context.openOrCreateDatabase(filePath, SQLiteDatabase.OPEN_READWRITE, null);

        createTables();

        database.close();

        onDatabaseCreated();

        Log.d(_file_name, "createDatabase() done");
    }

    /**
     * Does nothing when getDatabaseDirectory returns null; a failed mkdirs is only logged as
     * false.
     */
    public final void createDatabaseDirectory() {
        String databaseDirectory = getDatabaseDirectory(_context, _external_storage);
        if (databaseDirectory != null) {
            File file = new File(databaseDirectory);
            if (!file.exists()) {
                boolean mkdirs = file.mkdirs();
                Log.d(_file_name, "database directory created: " + mkdirs);
            }
        }
    }

    public long getLong(Cursor cur, String col_name) {
        return cur.getLong(cur.getColumnIndex(col_name));
    }

    public <T> String[] toStringArray(List<T> arr) {
        return SqlArgs.toStringArray(arr);
    }

    public short getShort(Cursor cur, String col_name) {
        return cur.getShort(cur.getColumnIndex(col_name));
    }

    public String getString(Cursor cur, String col_name) {
        return cur.getString(cur.getColumnIndex(col_name));
    }

    public String[] toStringArrayFromLongs(long[] arr) {
        return SqlArgs.toStringArrayFromLongs(arr);
    }

    public String inPlaceholders(String baseString, int count) {
        return SqlArgs.inPlaceholders(baseString, count);
    }

    /**
     * A null cursor counts as empty, so callers can pass a query result straight in.
     */
    public boolean hasRows(Cursor cursor) {
        return (cursor != null && cursor.getCount() > 0);
    }
}
