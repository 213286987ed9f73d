/*
 * Version 30 step that adds ProductAtHome.LastUpdate, default 0, only when hasColumn finds it
 * missing. A ProductAtHome created by CreatePlanningTablesMigration already has that column, so
 * for it the step commits an empty transaction. A table without the column gains it, and every
 * existing row reads 0.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

/**
 * Adds the LastUpdate column of ProductAtHome when it is missing
 */
public class AddProductLastUpdateMigration extends AbstractDatabaseMigration {

    public AddProductLastUpdateMigration(UpgradeErrorHandler errorHandler) {
        super(30, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Add support for LastUpdateTimestamp of the product missed in 28 for fresh installed app";
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        database.beginTransaction();
        try {
            if (!ColumnUtils.hasColumn(database, "ProductAtHome", "LastUpdate")) {
                database.execSQL("ALTER TABLE ProductAtHome ADD COLUMN LastUpdate INTEGER DEFAULT 0;");
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Logged only after the transaction has ended without an exception.
        Log.v("UpgradeToV30", "Added support for lastUpdateTimestamp of the product");
    }
}
