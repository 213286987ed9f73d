/*
 * Dagger-style factory that wraps the DAO from its provider in a RequestController via
 * CommModule.provideRequestRepository and returns it as RequestStorage. Every get() creates a new
 * repository, and a null module result throws.
 */
package app.connection;

import app.request.RequestDao;
import app.request.RequestStorage;

public final class RestRepositoryFactory implements dagger.internal.Factory {
    public final CommModule module;
    public final javax.inject.Provider<RequestDao> daoProvider;

    public RestRepositoryFactory(CommModule module, javax.inject.Provider<RequestDao> daoProvider){
        this.module = module;
        this.daoProvider = daoProvider;
    }

    public static RestRepositoryFactory create(CommModule module, javax.inject.Provider<RequestDao> daoProvider){
        return new RestRepositoryFactory(module, daoProvider);
    }

    public static RequestStorage provideInstance(CommModule module, RequestDao requestDao){
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideRequestRepository(requestDao));
    }

    @Override
    public RequestStorage get() {
        return provideInstance(module, daoProvider.get());
    }
}
