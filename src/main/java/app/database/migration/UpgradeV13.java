/*
 * Inserts PlanningMetadata rows for Version 3 and Version 4, each with transfer id and timestamp
 * 0, inside a single transaction.
 */
package app.database.migration;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class UpgradeV13 extends AbstractDatabaseMigration {

    public UpgradeV13(UpgradeErrorHandler errorHandler) {
        super(13, errorHandler);
    }

    @Override
    public String getDescription() {
        return "adding planning meta transfer id's for server update and delete planning";
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        db.beginTransaction();

        // Integration of planning update and delete server changes
        ContentValues values = new ContentValues();
        values.put("Version", 3);
        values.put("LastTransferId", 0);
        values.put("LastTransferTimestamp", 0);
        // CONFLICT_IGNORE skips a row that a table constraint rejects rather than failing. An
        // existing Version 3 row therefore keeps its stored transfer values.
        db.insertWithOnConflict("PlanningMetadata", null, values, SQLiteDatabase.CONFLICT_IGNORE);

        // Add new Version = 4 to planning meta table
        ContentValues values2 = new ContentValues();
        values2.put("Version", 4);
        values2.put("LastTransferId", 0);
        values2.put("LastTransferTimestamp", 0);
        db.insertWithOnConflict("PlanningMetadata", null, values2, SQLiteDatabase.CONFLICT_IGNORE);

        // Both inserts commit together only once this point is reached.
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
