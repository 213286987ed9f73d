/*
 * Adds QuestionPathCompleted and MaxDuration to Place and StatusUpdateTime to TextMessages in one
 * transaction, and logs only after all three ALTERs have succeeded.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

public final class UpgradeV18 extends AbstractDatabaseMigration {

    public UpgradeV18(UpgradeErrorHandler errorHandler) {
        super(18, errorHandler);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        try {
            db.beginTransaction();

            // If any of these columns already exists, its ALTER throws, and the finally ends the
            // transaction with none of the three columns committed.
            db.execSQL("ALTER TABLE Place ADD COLUMN QuestionPathCompleted INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE Place ADD COLUMN MaxDuration INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE TextMessages ADD COLUMN StatusUpdateTime BIGINT DEFAULT 0;");

            db.setTransactionSuccessful();
            Log.v("UpgradeToV18", "Added last update timestamp column to planning at-work tables and Added status updated time column to text message tables.");

        } finally {
            db.endTransaction();
        }


    }
}
