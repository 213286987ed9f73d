/*
 * Version 35 step that adds KPI.SendStatus only when ColumnUtils.hasColumn reports it absent, so a
 * second run changes nothing. The check and the ALTER share one transaction, and existing rows
 * read 'NOT_SENT'. If KPI itself is missing, hasColumn returns false, the ALTER throws and migrate
 * hands the error to the handler.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

/**
 * Adds the SendStatus column to the KPI table
 */
public class AddKpiSendStatusMigration extends AbstractDatabaseMigration {

    public AddKpiSendStatusMigration(UpgradeErrorHandler errorHandler) {
        super(35, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Upgrade KPI Table to support SEND_STATUS data";
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        database.beginTransaction();
        try  {
            if (!ColumnUtils.hasColumn(database, "KPI", "SendStatus")) {
                database.execSQL("ALTER TABLE KPI ADD COLUMN SendStatus VARCHAR DEFAULT 'NOT_SENT' ;");
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Reached only when the transaction block finished without an exception.
        Log.v("UpgradeToV35", "Upgrade KPI Table to support SEND_STATUS data");
    }
}
