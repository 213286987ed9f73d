/*
 * Version 32 step that adds Route.LastUpdate as an INTEGER with no default, so existing routes
 * read NULL rather than 0, and the hasColumn guard makes a second run a no-op.
 * AddViapointHighPrecisionMigration repeats the same guarded ALTER, so whichever step runs first
 * adds the column and the other skips it.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

/**
 * Desc     : Upgrade TABLE Route for  LastUpdate
 */
public class AddRouteLastUpdateMigration extends AbstractDatabaseMigration {

    public AddRouteLastUpdateMigration(UpgradeErrorHandler errorHandler) {
        super(32, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Upgrade Route to store the last updated value";
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        database.beginTransaction();
        try {
            if (!ColumnUtils.hasColumn(database, "Route", "LastUpdate")) {
                database.execSQL("ALTER TABLE Route ADD COLUMN LastUpdate INTEGER ;");
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Log.v("UpgradeToV32", "Added support for lastUpdateTimestamp of the route");
    }
}
