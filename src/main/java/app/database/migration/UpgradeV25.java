/*
 * Adds a PreviousStatus column to Place in its own transaction, and logs after the transaction
 * ends.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

public final class UpgradeV25 extends AbstractDatabaseMigration {


    public UpgradeV25(UpgradeErrorHandler errorHandler) {
        super(25, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Add support for PreviousStatus of the place";
    }

    @Override
    public void upgrade(SQLiteDatabase db) {

        db.beginTransaction();

        try {
            // Rows already stored read -1 here rather than 0. If the column exists, the ALTER
            // throws and the log is skipped.
            db.execSQL("ALTER TABLE Place ADD COLUMN PreviousStatus TINYINT DEFAULT -1;");

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        Log.v("UpgradeToV25", "Added support for PreviousStatus of the place");
    }
}
