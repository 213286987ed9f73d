/*
 * Inserts a PlanningMetadata row for Version 2 with transfer id and timestamp set to 0, adds
 * DocSession type columns to PictureDocSession and Picture, and creates ScanDocTrackMapping. All
 * of this runs in one transaction, so the row and the schema changes commit or roll back together.
 */
package app.database.migration;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class UpgradeV12 extends AbstractDatabaseMigration {

    public UpgradeV12(UpgradeErrorHandler errorHandler) {
        super(12, errorHandler);
    }

    @Override
    public String getDescription() {
        return "DocScanner user story";
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        db.beginTransaction();

        try {
            // Integration of new DocScanner user story
            ContentValues values = new ContentValues();
            values.put("Version", 2);
            values.put("LastTransferId", 0);
            values.put("LastTransferTimestamp", 0);
            // With CONFLICT_IGNORE, a row that a PlanningMetadata constraint rejects is skipped
            // instead of aborting the migration, so an existing row keeps its transfer id.
            db.insertWithOnConflict("PlanningMetadata", null, values, SQLiteDatabase.CONFLICT_IGNORE);

            db.execSQL("ALTER TABLE PictureDocSession ADD COLUMN DocSessionTypeUniqueId INTEGER DEFAULT 0;");
            // Existing pictures and sessions read 0 in the new type columns until they are
            // written.
            db.execSQL("ALTER TABLE Picture ADD COLUMN DocSessionType INTEGER DEFAULT 0;");
            // Create mapping table to map track number to sessionId
            db.execSQL("CREATE TABLE IF NOT EXISTS ScanDocTrackMapping (TrackNumber INTEGER , SessionId INTEGER);");

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
