/*
 * Dagger-style factory that gets the RestDatabase from its provider on each get() and returns that
 * database's request DAO through CommModule.provideRestDao. A null DAO from the module throws
 * NullPointerException instead of being returned.
 */
package app.connection;

import com.galdavik.txflexapp.core.communication.rest.db.RestDatabase;

import app.request.RequestDao;

public final class RestDaoFactory implements dagger.internal.Factory {
    public final CommModule module;
    public final javax.inject.Provider<RestDatabase> databaseProvider;

    public RestDaoFactory(CommModule module, javax.inject.Provider<RestDatabase> databaseProvider){
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    public static RestDaoFactory create(CommModule module, javax.inject.Provider<RestDatabase> databaseProvider){
        return new RestDaoFactory(module, databaseProvider);
    }

    public static RequestDao provideInstance(CommModule module, RestDatabase restDatabase){
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideRestDao(restDatabase));
    }

    @Override
    public RequestDao get() {
        return provideInstance(module, databaseProvider.get());
    }
}
