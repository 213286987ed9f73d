/*
 * Base for one versioned schema step: the final migrate logs the step with its version and
 * description, runs the subclass's upgrade, and passes any Exception, with the version, to the
 * injected error handler instead of letting it escape. Subclasses fix the version through the
 * constructor and may override getDescription, which otherwise returns the empty description
 * field.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.galdavik.txflexapp.logging.Log;

/**
 * Represents a database upgrade to be applied for exactly one db version
 */
public abstract class AbstractDatabaseMigration implements DatabaseMigration {

    public final UpgradeErrorHandler errorHandler;
    public final int version;
    public String description = "";

    public AbstractDatabaseMigration(final int version, final UpgradeErrorHandler errorHandler) {
        this.version      = version;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void migrate(final SQLiteDatabase database) {
        try {
            Log.d("DatabaseUpgrade", "performUpgrade to version " + this.version + ": " + this.getDescription());
            this.upgrade(database);
            Log.d("DatabaseUpgrade", "performUpgrade to version " + this.version + " done");
        } catch (final Exception ex) {
            this.errorHandler.onUpgradeError(ex, database, this.version);
        }
    }

    public abstract void upgrade(SQLiteDatabase database);

    public String getDescription() {
        return this.description;
    }

}
