/*
 * Version 7 step that creates IS_ALTERNATIVE_TEXTS with three required integer columns. The table
 * has no key, so identical rows can be stored more than once.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrade to database version 7: alternative texts table. Creating table IS_ALTERNATIVE_TEXTS with 3 columns
 */
public final class CreateAlternativeTextsTableMigration extends AbstractDatabaseMigration {

    public CreateAlternativeTextsTableMigration(UpgradeErrorHandler errorHandler) {
        super(7, errorHandler);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        database.beginTransaction();
        // IF NOT EXISTS leaves an existing table untouched, whatever columns it has, so a rerun
        // adds nothing.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS IS_ALTERNATIVE_TEXTS "
                        + "(RootTextID INTEGER NOT NULL, "
                        + "CalledFrom INTEGER NOT NULL, "
                        + "TextID INTEGER NOT NULL"
                        + ");");
        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
