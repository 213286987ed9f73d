/*
 * Adds a BIGINT ValidUntil column with default 0 to TextMessages in its own transaction, and logs
 * once the transaction has ended.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

/**
 * Message validUntil
 */
public final class UpgradeV22 extends AbstractDatabaseMigration {
    public UpgradeV22(UpgradeErrorHandler errorHandler) {
        super(22, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Add extra column ValidUntil in table TextMessages";
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        db.beginTransaction();

        try {
            // Existing messages read 0 for ValidUntil. If the column already exists, the ALTER
            // throws, which skips both the commit and the log.
            db.execSQL("ALTER TABLE TextMessages ADD COLUMN ValidUntil BIGINT DEFAULT 0");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        Log.v("UpgradeToV22", "Added extra column ValidUntil in table TextMessages.");
    }

}
