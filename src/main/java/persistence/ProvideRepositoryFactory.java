/*
 * Builds a Storage through DatabaseModule.createRepository from a NoSqlDao and a Gson, each taken
 * from its own provider. get resolves both providers and calls the static provideRepository, which
 * rejects a null result.
 */
package persistence;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.gson.Gson;

import javax.inject.Provider;

import app.cache.Storage;

import trigger.db.NoSqlDao;

public final class ProvideRepositoryFactory implements Factory {
    public final DatabaseModule module;
    public final Provider<NoSqlDao> daoProvider;
    public final Provider<Gson> gsonProvider;

    public ProvideRepositoryFactory(DatabaseModule databaseModule, Provider<NoSqlDao> daoProvider, Provider<Gson> gsonProvider) {
        this.module = databaseModule;
        this.daoProvider = daoProvider;
        this.gsonProvider = gsonProvider;
    }

    public static ProvideRepositoryFactory create(DatabaseModule databaseModule, Provider<NoSqlDao> daoProvider, Provider<Gson> gsonProvider) {
        return new ProvideRepositoryFactory(databaseModule, daoProvider, gsonProvider);
    }

    public static Storage provideRepository(DatabaseModule databaseModule, NoSqlDao ruleDAO, Gson gson) {
        return Preconditions.checkNotNullFromProvides(databaseModule.createRepository(ruleDAO, gson));
    }

    /**
     * createRepository constructs a Storage every time, so each get returns a new instance.
     */
    public Storage get() {
        return provideRepository(this.module, this.daoProvider.get(), this.gsonProvider.get());
    }
}
