package app.database.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * Static utility functions for use in SQLite migrations
 */
public interface ColumnUtils {

    /**
     * Returns true if the given SQLiteDatabase instance includes the given
     * column from the given table.
     */
    static boolean hasColumn(SQLiteDatabase database, String tableName, String columnName) {
        // LIMIT 0 reads only the column names. The table name is joined into the SQL directly, so
        // it must be a fixed identifier.
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            return cursor.getColumnIndex(columnName) != -1;
        } catch (SQLiteException e) {
            // ignore the SQLiteException in which case we consider the column to not exist
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
