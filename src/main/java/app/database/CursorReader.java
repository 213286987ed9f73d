/*
 * Static helpers that read one column of the cursor's current row by name: each looks up the
 * column index, then reads that column as a long, an int or a string.
 */
package app.database;

import android.database.Cursor;

public abstract class CursorReader {
    public static long getLongColumn(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }

    public static int getIntColumn(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    public static String getStringColumn(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }
}
