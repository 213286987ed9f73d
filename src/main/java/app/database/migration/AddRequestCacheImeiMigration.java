/*
 * Version 31 step that adds a nullable Imei text column to RequestCacheTable, the table created at
 * version 4. The ALTER is skipped when hasColumn already sees the column. Existing cached rows
 * read NULL. The check and the ALTER run in one transaction, which rolls back if the ALTER throws.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

/**
 * Adds the Imei column to RequestCacheTable
 */
public class AddRequestCacheImeiMigration extends AbstractDatabaseMigration {

    public AddRequestCacheImeiMigration(UpgradeErrorHandler errorHandler) {
        super(31, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Upgrade RequestCacheTable to support IMEI & storing deserialized string data";
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        database.beginTransaction();
        try {
            if (!ColumnUtils.hasColumn(database, "RequestCacheTable", "Imei")) {
                database.execSQL("ALTER TABLE RequestCacheTable ADD COLUMN Imei VARCHAR ;");
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Log.v("UpgradeToV31", "Added support for lastUpdateTimestamp of the product");
    }
}
