package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrade to database version 9: trip action ids, entry feedback flag, planning state out of range table,
 * document treatment status and logging timestamps
 */
public final class AddActionIdsAndPlanningStateMigration extends AbstractDatabaseMigration {

    /**
     * Version 9. It runs three separately committed steps in order.
     */
    public AddActionIdsAndPlanningStateMigration(UpgradeErrorHandler errorHandler) {
        super(9, errorHandler);
    }

    private void addActionColumns(SQLiteDatabase database) {
        database.beginTransaction();
        try {
            database.execSQL("ALTER TABLE Trip ADD COLUMN StartActionId BIGINT DEFAULT -1;");
            database.execSQL("ALTER TABLE Trip ADD COLUMN EndActionId BIGINT DEFAULT -1;");

            database.execSQL("ALTER TABLE EntryFeedback ADD COLUMN NewFeedback INTEGER DEFAULT 1;");
            //DROP from table PLANNINGSTATE_OUTOFRANGE if it the table exists
            database.execSQL("DROP TABLE IF EXISTS PLANNINGSTATE_OUTOFRANGE");
            database.execSQL("CREATE TABLE IF NOT EXISTS PLANNINGSTATE_OUTOFRANGE "
                            + "(Status INTEGER, "
                            + "PlanningId BIGINT, "
                            + "Timestamp INTEGER"
                            + ");");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        // If an earlier step throws, the later steps do not run, but the steps already committed
        // stay.
        this.addActionColumns(database);
        this.addTreatmentStatusColumn(database);
        this.convertLoggingTimestamps(database);
    }

    /**
     * Adds the TreatmentStatus column to the Documents table
     */
    public final void addTreatmentStatusColumn(SQLiteDatabase database) {
        database.beginTransaction();
        try {
            // The default is the bare identifier DOC_READ, stored as the string 'DOC_READ'.
            database.execSQL("ALTER TABLE Documents ADD COLUMN TreatmentStatus VARCHAR DEFAULT DOC_READ");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Converts the timestamps in the Logging table from seconds to ms
     */
    public void convertLoggingTimestamps(SQLiteDatabase database) {
        database.beginTransaction();
        // Not idempotent: running it twice multiplies the timestamps by 1,000,000. For example,
        // 1600000000 s becomes 1600000000000 ms.
        try {
            database.execSQL("UPDATE Logging SET Timestamp = Timestamp * 1000");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}
