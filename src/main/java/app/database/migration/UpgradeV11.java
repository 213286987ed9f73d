/*
 * Adds a VARCHAR ExternalId column to every table listed in EntityTableNames.tripTables and
 * tripAtHomeTables, then a TINYINT Priority column to TextMessages. The two steps use separate
 * transactions, so the ExternalId columns stay even if the Priority step throws.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import app.settings.EntityTableNames;

public final class UpgradeV11 extends AbstractDatabaseMigration {

    public UpgradeV11(UpgradeErrorHandler errorHandler) {
        // Registers this migration as schema version 11.
        super(11, errorHandler);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        addExternalIdColumns(db);
        addPriorityColumn(db);
    }

    /**
     * All tables change in one transaction; if any ALTER throws, the transaction is still ended,
     * uncommitted.
     */
    private void addExternalIdColumns(SQLiteDatabase db) {
        db.beginTransaction();

        try {
            for (String tripTable : EntityTableNames.tripTables)
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s VARCHAR;", tripTable, "ExternalId"));

            for (String tripAtHomeTable : EntityTableNames.tripAtHomeTables)
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s VARCHAR;", tripAtHomeTable, "ExternalId"));

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Table and column names are fixed strings formatted into the SQL. If the ALTER throws, for
     * example because Priority already exists, the finally ends the transaction without a commit.
     */
    public final void addPriorityColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TINYINT;", "TextMessages", "Priority"));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }
}
