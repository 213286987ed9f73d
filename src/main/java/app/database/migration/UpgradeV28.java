/*
 * Adds an INTEGER LastUpdate column with default 0 to ProductAtHome in one transaction, and logs
 * afterwards.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

public class UpgradeV28 extends AbstractDatabaseMigration {

    public UpgradeV28(UpgradeErrorHandler errorHandler) {
        super(28, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Add support for LastUpdateTimestamp of the product";
    }

    @Override
    public void upgrade(SQLiteDatabase db) {

        db.beginTransaction();

        try {
            // Products already stored read 0 for LastUpdate. If the column exists, the ALTER
            // throws, and the transaction ends without a commit.
            db.execSQL("ALTER TABLE ProductAtHome ADD COLUMN LastUpdate INTEGER DEFAULT 0;");

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        Log.v("UpgradeToV28", "Added support for lastUpdateTimestamp of the product");
    }
}
