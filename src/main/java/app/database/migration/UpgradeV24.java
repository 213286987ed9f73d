/*
 * Creates RegistrationHistory with ActionId and StartTime columns in one transaction. IF NOT
 * EXISTS leaves an existing table and its rows untouched.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

/**
 * Adding RegistrationHistory table
 */
public final class UpgradeV24 extends AbstractDatabaseMigration {

    public UpgradeV24(UpgradeErrorHandler errorHandler) {
        super(24, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Add support for registration history";
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        db.beginTransaction();

        try {
            // Under SQLite's type affinity rules, the declared type LONG gives StartTime NUMERIC
            // affinity, so integer start times are stored as integers.
            String SQL_CREATE_REGISTRATION =
                    "CREATE TABLE IF NOT EXISTS RegistrationHistory (" +
                            "ActionId INTEGER, " +
                            "StartTime LONG )";

            db.execSQL(SQL_CREATE_REGISTRATION);
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

        Log.v("UpgradeToV24", "Added support for registration history");
    }

}
