/*
 * Exposes the database that DatabaseModule created, through get or the static provideDatabase, and
 * fails if the module holds null.
 */
package persistence;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.galdavik.txflexapp.database.roomdb.FlexRoomDatabase;

public final class ProvideDatabaseFactory implements Factory {
    public final DatabaseModule module;

    public ProvideDatabaseFactory(DatabaseModule module) {
        this.module = module;
    }

    public static ProvideDatabaseFactory create(DatabaseModule module) {
        return new ProvideDatabaseFactory(module);
    }

    /**
     * Reads the module's stored field, so repeated calls yield the same database.
     */
    public static FlexRoomDatabase provideDatabase(DatabaseModule module) {
        return Preconditions.checkNotNullFromProvides(module.getDatabase());
    }

    public FlexRoomDatabase get() {
        return provideDatabase(module);
    }
}
