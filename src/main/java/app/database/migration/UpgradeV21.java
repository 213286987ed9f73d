/*
 * Checks Place and TextMessages for three columns and adds only the ones that are absent, all in
 * one transaction. It can therefore follow a database where UpgradeV18 ran fully, partly or not at
 * all. hasColumn performs each check by reading the column names of an empty query.
 */
package app.database.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.galdavik.txflexapp.logging.Log;

/**
 * Adds the columns of UpgradeV18 when they are missing.
 */
public final class UpgradeV21 extends AbstractDatabaseMigration {

    public UpgradeV21(UpgradeErrorHandler errorHandler) {
        // Registers this migration as schema version 21.
        super(21, errorHandler);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        try {
            db.beginTransaction();

            if (!hasColumn(db, "Place", "MaxDuration")) {
                db.execSQL("ALTER TABLE Place ADD COLUMN MaxDuration INTEGER DEFAULT 0;");
            }

            if (!hasColumn(db, "Place", "QuestionPathCompleted")) {
                db.execSQL("ALTER TABLE Place ADD COLUMN QuestionPathCompleted INTEGER DEFAULT 0;");
            }

            if (!hasColumn(db, "TextMessages", "StatusUpdateTime")) {
                db.execSQL("ALTER TABLE TextMessages ADD COLUMN StatusUpdateTime BIGINT DEFAULT 0;");
                // This log line fires only when StatusUpdateTime was added, not when only Place
                // columns were added.
                Log.v("UpgradeToV21", "Added last update timestamp column to planning at-work tables and Added status updated time column to text message tables.");
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Queries the table with LIMIT 0, which returns no rows but still carries the table's column
     * names. For example, Place with MaxDuration gives an index of 0 or more, so the result is
     * true. A missing table makes rawQuery throw SQLiteException, which is reported as false. The
     * table name is joined in unquoted, so callers pass fixed names.
     */
    public final boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            return cursor.getColumnIndex(column) != -1;

        } catch (SQLiteException ex) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
