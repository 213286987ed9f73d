package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * The new column PlanningId on the Activity table holds a trip planning id.
 */
public final class UpgradeV23 extends AbstractDatabaseMigration {

    public UpgradeV23(UpgradeErrorHandler errorHandler) {
        super(23, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Add extra column PlanningId in table Activity.";
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        // Fails if Activity was created by V10, which already includes PlanningId.
        db.beginTransaction();

        try {
            db.execSQL("ALTER TABLE Activity ADD COLUMN PlanningId INTEGER DEFAULT 0");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
