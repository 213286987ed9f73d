/*
 * Adds a LastUpdate column to every trip table, copies the Version 1 LastTransferId from
 * PlanningMetadata into shared preferences, and then drops PlanningMetadata. The order matters:
 * the value must be read before the table is dropped. Each of the three steps logs after it has
 * done its work.
 */
package app.database.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import app.context.FlexApplication;
import app.settings.EntityTableNames;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

/**
 * Migrate PlanningMetadata table to shared preferences
 */
public final class UpgradeV17 extends AbstractDatabaseMigration {

    public UpgradeV17(UpgradeErrorHandler errorHandler) {
        super(17, errorHandler);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        addLastUpdateColumns(db);
        migrateLastTransferIdToPreferences(db);
        dropPlanningMetaTable(db);
    }

    /**
     * All trip tables receive the column in one transaction. The log line is reached only if no
     * ALTER threw.
     */
    public final void addLastUpdateColumns(SQLiteDatabase db) {
        db.beginTransaction();

        try {
            for (String tripTable : EntityTableNames.tripTables) {
                db.execSQL("ALTER TABLE " + tripTable + " ADD COLUMN LastUpdate INTEGER DEFAULT 0;");
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        Log.v("UpgradeToV17", "Added last update timestamp column to planning at-work tables.");
    }

    /**
     * Returns the LastTransferId of the Version 1 row, or 0 when no such row exists. If several
     * rows match, the first one the cursor returns is used.
     */
    public final long getLastTransferId(SQLiteDatabase db) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("PlanningMetadata");
        qb.appendWhere("Version = '1'");
        String[] projection = {"LastTransferId"};

        Cursor cursor = null;
        long lastTransferId = 0;

        try {
            cursor = qb.query(db, projection, null, null, null, null, null);

            // moveToFirst is false for an empty result, which leaves lastTransferId at its initial
            // 0.
            if (cursor != null && cursor.moveToFirst()) {
                lastTransferId = cursor.getLong(cursor.getColumnIndex("LastTransferId"));
            }
        } finally {
            // The finally closes the cursor even when query or getLong throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return lastTransferId;
    }

    public final void migrateLastTransferIdToPreferences(SQLiteDatabase db) {
        long lastTransferId = getLastTransferId(db);
        // The value is stored under the key LastPlanningTransferIdBt. A stored 42 is written as
        // 42, and a missing Version 1 row is written as 0.
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).putLong("LastPlanningTransferIdBt", lastTransferId);

        Log.v("UpgradeToV17", "Migrated last OBC planning transfer sync id to shared preferences, value: " + lastTransferId);
    }

    /**
     * Runs after the preference write. From here on, the transfer id survives only in shared
     * preferences.
     */
    public final void dropPlanningMetaTable(SQLiteDatabase db) {
        db.beginTransaction();
        db.execSQL("DROP TABLE IF EXISTS PlanningMetadata");
        db.setTransactionSuccessful();
        db.endTransaction();

        Log.v("UpgradeToV17", "Dropped planning meta table.");
    }
}
