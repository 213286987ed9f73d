/*
 * Gives PlaceAtHome the PreviousStatus (default -1) and StatusQp (default 0) columns that
 * UpgradeV25 and UpgradeV26 add to Place, and gives TripAtHome a LastUpdate column, all in one
 * transaction.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

public class UpgradeV27 extends AbstractDatabaseMigration {

    public UpgradeV27(UpgradeErrorHandler errorHandler) {
        super(27, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Add support for PreviousStatus of the place";
    }

    @Override
    public void upgrade(SQLiteDatabase db) {

        db.beginTransaction();

        try {
            db.execSQL("ALTER TABLE PlaceAtHome ADD COLUMN PreviousStatus TINYINT DEFAULT -1;");
            db.execSQL("ALTER TABLE PlaceAtHome ADD COLUMN StatusQp INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE TripAtHome ADD COLUMN LastUpdate INTEGER DEFAULT 0;");



            // The transaction is marked successful only after the third ALTER, so if any of them
            // throws, none of the three columns is kept.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        Log.v("UpgradeToV27", "Added support for PreviousStatus of the place");
    }
}
