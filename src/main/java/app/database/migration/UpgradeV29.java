/*
 * Makes sure Place and PlaceAtHome have PreviousStatus and StatusQp, and that TripAtHome and
 * ProductAtHome have LastUpdate, adding each column only when the check finds it missing. The
 * checks and ALTERs share one transaction. The defaults match those of UpgradeV25 through
 * UpgradeV28, whichever of those steps did or did not take effect.
 */
package app.database.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class UpgradeV29 extends AbstractDatabaseMigration {

    public UpgradeV29(UpgradeErrorHandler errorHandler) {
        super(29, errorHandler);
    }

    /**
     * A LIMIT 0 query returns no rows, but its cursor still lists the table's columns, so
     * getColumnIndex gives -1 only for an absent column. A SQLiteException, such as for a table
     * that does not exist, yields false. The finally closes the cursor in both cases.
     */
    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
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

    @Override
    public String getDescription() {
        return "Added support for StatusQP column of Place Table";
    }

    @Override
    public void upgrade(SQLiteDatabase db) {

        db.beginTransaction();

        try {
            // For example, a Place table that already has PreviousStatus but lacks StatusQp skips
            // this ALTER and receives only the next one.
            if (!hasColumn(db, "Place", "PreviousStatus")) {
                db.execSQL("ALTER TABLE Place ADD COLUMN PreviousStatus TINYINT DEFAULT -1;");
            }

            if (!hasColumn(db, "Place", "StatusQp")) {
                db.execSQL("ALTER TABLE Place ADD COLUMN StatusQp INTEGER DEFAULT 0;");
            }

            if (!hasColumn(db, "PlaceAtHome", "PreviousStatus")) {
                db.execSQL("ALTER TABLE PlaceAtHome ADD COLUMN PreviousStatus TINYINT DEFAULT -1;");
            }

            if (!hasColumn(db, "PlaceAtHome", "StatusQp")) {
                db.execSQL("ALTER TABLE PlaceAtHome ADD COLUMN StatusQp INTEGER DEFAULT 0;");
            }

            if (!hasColumn(db, "TripAtHome", "LastUpdate")) {
                db.execSQL("ALTER TABLE TripAtHome ADD COLUMN LastUpdate INTEGER DEFAULT 0;");
            }

            if (!hasColumn(db, "ProductAtHome", "LastUpdate")) {
                db.execSQL("ALTER TABLE ProductAtHome ADD COLUMN LastUpdate INTEGER DEFAULT 0;");
            }

            // Every added column commits together. If one ALTER throws, the columns added earlier
            // in this method are discarded as well.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
