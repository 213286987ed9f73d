package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

public final class UpgradeV19 extends AbstractDatabaseMigration {


    public UpgradeV19(UpgradeErrorHandler errorHandler) {
        super(19, errorHandler);
    }

    @Override
    public String getDescription() {
        return "Add extra column UserID in table Activity";
    }

    @Override
    public void upgrade(SQLiteDatabase db) {

        db.beginTransaction();

        try {
            // The default na is written as a bare identifier, which SQLite accepts as the text
            // 'na'. Activity created by V10 already includes UserId.
            if (!ColumnUtils.hasColumn(db, "Activity", "UserId")) {
                db.execSQL("ALTER TABLE Activity ADD COLUMN UserId VARCHAR DEFAULT na");
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        Log.v("UpgradeToV19", "Added extra column UserID in table Activity.");
    }
}
