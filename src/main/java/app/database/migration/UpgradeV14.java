/*
 * Drops seven IS_ tables in one transaction. IF EXISTS lets each DROP succeed when its table is
 * absent, so databases that never had some of these tables still upgrade.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Drops the instruction set tables.
 */
public final class UpgradeV14 extends AbstractDatabaseMigration {

    public UpgradeV14(UpgradeErrorHandler errorHandler) {
        // Registers this migration as schema version 14.
        super(14, errorHandler);
    }

    @Override
    public String getDescription() {
        return "removing instruction set tables";
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        db.beginTransaction();

        db.execSQL("DROP TABLE IF EXISTS IS_INFO");
        db.execSQL("DROP TABLE IF EXISTS IS_TEXTS");
        db.execSQL("DROP TABLE IF EXISTS IS_MENUS");
        db.execSQL("DROP TABLE IF EXISTS IS_FEATUREDEF");
        db.execSQL("DROP TABLE IF EXISTS IS_ENTRYDEF");
        db.execSQL("DROP TABLE IF EXISTS IS_ALTERNATIVE_TEXTS");
        db.execSQL("DROP TABLE IF EXISTS IS_DOCTYPE_ATWORK");

        // The drops take effect together when the transaction ends as successful.
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
