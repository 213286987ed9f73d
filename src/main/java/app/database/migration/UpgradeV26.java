/*
 * Adds an INTEGER StatusQp column with default 0 to Place in one transaction, then logs.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

public class UpgradeV26 extends AbstractDatabaseMigration {

    public UpgradeV26(UpgradeErrorHandler errorHandler) {
        super(26, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Add support for StatusQp of the place";
    }

    @Override
    public void upgrade(SQLiteDatabase db) {

        db.beginTransaction();

        try {
            // If StatusQp already exists, the ALTER throws. The finally then ends the transaction
            // uncommitted, and the log line is not reached.
            db.execSQL("ALTER TABLE Place ADD COLUMN StatusQp INTEGER DEFAULT 0;");

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        Log.v("UpgradeToV26", "Added support for StatusQp of the place");
    }
}
