package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Callback function for database upgrade errors
 */
public interface UpgradeErrorHandler {

    /**
     * version is the target version of the migration that failed.
     */
    void onUpgradeError(Exception ex, SQLiteDatabase database, int version);

    /**
     * Returns the upgrade (error) context
     */
    Object getUpgradeContext();

}
