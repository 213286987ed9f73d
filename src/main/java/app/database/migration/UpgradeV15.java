/*
 * Rebuilds RequestCacheTable by dropping it and creating it again, so every cached request row is
 * discarded when an upgrade passes version 15.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Always recreate request cache table
 */
public final class UpgradeV15 extends AbstractDatabaseMigration {

    public UpgradeV15(UpgradeErrorHandler errorHandler) {
        super(15, errorHandler);
    }

    @Override
    public String getDescription() {
        return "recreating RequestCacheTable";
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        db.beginTransaction();
        // The DROP comes first so that the CREATE IF NOT EXISTS below always applies the current
        // column set instead of keeping an older table.
        db.execSQL("DROP TABLE IF EXISTS RequestCacheTable");
        db.execSQL("CREATE TABLE IF NOT EXISTS RequestCacheTable (msgId BIGINT PRIMARY KEY, UniqueId VARCHAR, baseUrl VARCHAR, requestType INTEGER DEFAULT 0, lastExecutionTime INTEGER DEFAULT 0," +
                "Imei VARCHAR, Source VARCHAR  );");
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
