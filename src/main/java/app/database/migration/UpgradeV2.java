package app.database.migration;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.galdavik.txflexapp.logging.Log;

/**
 * This upgrade to V2 of the scheme introduces a new column within the instruction set menu
 * table ENTRY: "QuestionPathType"
 */
public final class UpgradeV2 extends AbstractDatabaseMigration {

    /**
     * Fires only on upgrade to version 2, adding QuestionPathType to IS_MENUS and resetting
     * IS_INFO.
     */
    public UpgradeV2(UpgradeErrorHandler errorHandler) {
        super(2, errorHandler);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        // confirm instruction set tables
        // rawQuery throws on a missing table rather than returning null; that returns too.
        final Cursor cursor;
        try {
            cursor = db.rawQuery("SELECT * FROM IS_MENUS", null);
        } catch (SQLiteException e) {
            return;
        }
        if (cursor == null) return;
        cursor.close();

        Log.d("UpgradeToV2", "onUpgrade: confirmed the existence of INSTRUCTIONSET_MENU_TABLE");

        // ADD a new NEW COLUMN WITHOUT DISTURBING THE EXISTING SCHEME:
        db.execSQL("ALTER TABLE IS_MENUS ADD COLUMN QuestionPathType INTEGER DEFAULT 1;");

        // ACQUIRE GLOBAL VERSION INDEX INFORMATION:
        final ContentValues values = new ContentValues();
        values.put("VersionIndex", 1);
        values.put("Version", 0);
        values.put("Company", 0);
        values.put("Framework", 0);

        // attempt to update:
        final Cursor cursor2 = db.query(false, "IS_INFO", null, null, null, null, null, null, null);
        if (cursor2 != null) {
            if (cursor2.getCount() > 0) {
                // perform update
                db.update("IS_INFO", values,
                        "VersionIndex = ?", new String[]
                                { String.valueOf(1) });
            } else {
                // perform insert
                db.insert("IS_INFO", null, values);
            }
            cursor2.close();
        }
    }
}
