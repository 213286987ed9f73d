/*
 * Supplies a NoSqlDao by passing the database from its provider to DatabaseModule.provideDao,
 * which returns that database's ruleDao. get and the static provideDao share this path, and a null
 * DAO fails the Preconditions check.
 */
package persistence;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.galdavik.txflexapp.database.roomdb.FlexRoomDatabase;

import javax.inject.Provider;

import trigger.db.NoSqlDao;

public final class ProvideDaoFactory implements Factory {
    public final DatabaseModule module;
    public final Provider<FlexRoomDatabase> databaseProvider;

    public ProvideDaoFactory(DatabaseModule databaseModule, Provider<FlexRoomDatabase> provider) {
        this.module = databaseModule;
        this.databaseProvider = provider;
    }

    public static ProvideDaoFactory create(DatabaseModule module, Provider<FlexRoomDatabase> provider) {
        return new ProvideDaoFactory(module, provider);
    }

    public static NoSqlDao provideDao(DatabaseModule databaseModule, FlexRoomDatabase db) {
        return Preconditions.checkNotNullFromProvides(databaseModule.provideDao(db));
    }

    /**
     * Asks the provider for the database on every call rather than holding one.
     */
    public NoSqlDao get() {
        return provideDao(module, databaseProvider.get());
    }
}
