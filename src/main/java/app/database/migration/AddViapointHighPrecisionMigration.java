/*
 * Version 33 step that, in one transaction, adds Route.LastUpdate if it is absent and then adds
 * Viapoint.LongitudeHP and LatitudeHP as REAL columns. Each of the three ALTERs has its own
 * hasColumn check, so a table that already has one of the two HP columns still gains the other.
 * Existing viapoints read NULL in the new columns.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

/**
 * Desc     : Upgrade TABLE Viapoint for high-precision coordinates.
 */
public class AddViapointHighPrecisionMigration extends AbstractDatabaseMigration {

    public AddViapointHighPrecisionMigration(UpgradeErrorHandler errorHandler) {
        super(33, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Upgrade Route (viapoints table) to store high-precision coordinates";
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        database.beginTransaction();
        try {
            // This is the same guarded ALTER as the version 32 step, so a database that already
            // went through version 32 skips it here.
            if (!ColumnUtils.hasColumn(database, "Route", "LastUpdate")) {
                database.execSQL("ALTER TABLE Route ADD COLUMN LastUpdate INTEGER ;");
            }
            // Add new high-precision columns for viapoints
            if (!ColumnUtils.hasColumn(database, "Viapoint", "LongitudeHP")) {
                database.execSQL("ALTER TABLE Viapoint ADD COLUMN LongitudeHP REAL ;");
            }
            if (!ColumnUtils.hasColumn(database, "Viapoint", "LatitudeHP")) {
                database.execSQL("ALTER TABLE Viapoint ADD COLUMN LatitudeHP REAL ;");
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Log.v("UpgradeToV33", "Added support for high-precision coordinates of the route (viapoints table)");
    }
}
