/*
 * Version 4 step that creates RequestCacheTable, keyed by msgId so each id has one cached request.
 * The payload goes in a BLOB, and requestType and lastExecutionTime default to 0. Versions 31 and
 * 34 later add Imei and Source to this table.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the REST request cache table
 */
public final class CreateRequestCacheTableMigration extends AbstractDatabaseMigration {

    public CreateRequestCacheTableMigration(UpgradeErrorHandler errorHandler) {
        super(4, errorHandler);
    }

    @Override
    public String getDescription() {
        return "updating rest";
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        database.beginTransaction();
        database.execSQL("CREATE TABLE IF NOT EXISTS RequestCacheTable " +
                "(msgId BIGINT PRIMARY KEY, " +
                "cacheObject BLOB, " +
                "baseUrl VARCHAR, " +
                "requestType INTEGER DEFAULT 0, " +
                "lastExecutionTime INTEGER DEFAULT 0 " +
                ");");
        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
