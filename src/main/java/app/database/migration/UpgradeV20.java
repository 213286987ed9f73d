package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

/**
 * New column values
 * -> Vehicle Id
 */
public final class UpgradeV20 extends AbstractDatabaseMigration {

    public UpgradeV20(UpgradeErrorHandler errorHandler) {
        super(20, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Add extra column VehicleId in table Activity";
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        db.beginTransaction();

        try {
            // Activity created by V10 already includes VehicleId, so the column is only added when
            // missing.
            if (!ColumnUtils.hasColumn(db, "Activity", "VehicleId")) {
                db.execSQL("ALTER TABLE Activity ADD COLUMN VehicleId INTEGER DEFAULT 0");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Log tag reads UpgradeToV19 though this is step 20.
        Log.v("UpgradeToV19", "Added extra column VehicleId in table Activity.");
    }
}
