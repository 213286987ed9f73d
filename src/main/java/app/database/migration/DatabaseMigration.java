package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * A single database migration step
 */
public interface DatabaseMigration {

    /**
     * Performs the migration on the given database
     */
    void migrate(SQLiteDatabase database);

}
