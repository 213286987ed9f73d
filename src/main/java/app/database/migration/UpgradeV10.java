/*
 * Moves the schema to version 10: it adds route columns to Place, creates the Route and Viapoint
 * tables, extends IS_MENU and writes its IS_INFO version row when IS_MENU exists, and finally
 * creates Activity. The two route steps run first, each in its own transaction. A failure in the
 * later IS_MENU block therefore does not undo them.
 */
package app.database.migration;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public final class UpgradeV10 extends AbstractDatabaseMigration {

    public UpgradeV10(UpgradeErrorHandler errorHandler) {
        // Registers this migration as schema version 10 with the base class, together with the
        // error handler.
        super(10, errorHandler);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        addPlaceRouteColumns(db);
        createRouteTables(db);

        // rawQuery throws rather than returning null when IS_MENU is missing; that skips this
        // block too.
        Cursor cusr;
        try {
            cusr = db.rawQuery("SELECT * FROM IS_MENU", null);
        } catch (SQLiteException e) {
            cusr = null;
        }
        if (cusr != null) {
            // The cursor is only a test that the table exists, so it is closed before the ALTERs
            // run.
            cusr.close();

            // The three IS_MENU columns commit together. If one ALTER throws, none of them is kept
            // and the exception leaves upgrade.
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE IS_MENU ADD COLUMN DisableInfo INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE IS_MENU ADD COLUMN PlaceActionID INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE IS_MENU ADD COLUMN PlanningEntryCount INTEGER DEFAULT 0;");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            ContentValues values = new ContentValues();
            values.put("VersionIndex", 1);
            values.put("Version", 0);
            values.put("Company", 0);
            values.put("Framework", 0);

            // IS_INFO is read without a filter only to count its rows. Any row leads to an update
            // of the VersionIndex 1 row, and an empty table gets a new row with the same four
            // values.
            Cursor cursor = db.query(false, "IS_INFO", null, null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0)
                    db.update("IS_INFO", values, "VersionIndex = ?", new String[]{String.valueOf(1)});
                else
                    db.insert("IS_INFO", null, values);

                cursor.close();
            }
        }

        // Created with all columns later migrations add, so V19, V20 and V23 add a column only when
        // it is missing.
        db.execSQL("CREATE TABLE IF NOT EXISTS Activity (ActionId INTEGER, StartTime INTEGER, UserId VARCHAR DEFAULT na, VehicleId INTEGER DEFAULT 0, PlanningId INTEGER DEFAULT 0);");
    }

    /**
     * Both tables use IF NOT EXISTS, so a database that already has Route or Viapoint keeps those
     * tables as they are.
     */
    public final void createRouteTables(SQLiteDatabase db) {
        db.beginTransaction();
        db.execSQL("CREATE TABLE IF NOT EXISTS Route (RouteId BIGINT, Name VARCHAR, Comment VARCHAR, Flags INTEGER, CorridorRadius INTEGER, Status INTEGER, LastUpdate INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS Viapoint (ViapointId BIGINT, Sequence INTEGER, Longitude INTEGER, LongitudeHP REAL, Latitude INTEGER, LatitudeHP REAL, RouteId BIGINT, Radius INTEGER);");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Both Place columns commit together. SQLite rejects ADD COLUMN for a name that already
     * exists, so Place must not have RouteId or RouteLinkParameter yet.
     */
    public void addPlaceRouteColumns(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE Place ADD COLUMN RouteId BIGINT DEFAULT 0;");
            db.execSQL("ALTER TABLE Place ADD COLUMN RouteLinkParameter INTEGER DEFAULT 1;");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
