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
        // Activity created by V10 already includes PlanningId, so the column is only added when missing.
        db.beginTransaction();

        try {
            if (!ColumnUtils.hasColumn(db, "Activity", "PlanningId")) {
                db.execSQL("ALTER TABLE Activity ADD COLUMN PlanningId INTEGER DEFAULT 0");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
