/*
 * Version 34 step that adds a nullable Source text column to RequestCacheTable when hasColumn does
 * not find it, and rows already cached read NULL. An existing column makes the step an empty
 * commit. A failure rolls the transaction back and reaches the error handler through migrate.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

/**
 * Adds the Source column to RequestCacheTable
 */
public class AddRequestCacheSourceMigration extends AbstractDatabaseMigration {

    public AddRequestCacheSourceMigration(UpgradeErrorHandler errorHandler) {
        super(34, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Upgrade RequestCacheTable to support SOURCE data";
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        database.beginTransaction();
        try {
            if (!ColumnUtils.hasColumn(database, "RequestCacheTable", "Source")) {
                database.execSQL("ALTER TABLE RequestCacheTable ADD COLUMN Source VARCHAR ;");
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Log.v("UpgradeToV34", "Added support for SOURCE of the Request CACHE");
    }
}
