/*
 * Dagger-style factory that builds the Room RestDatabase through CommModule.provideRestDatabase,
 * using the Application from its provider. The module builds a new database object on every call,
 * so each get() returns a new instance. A null result throws NullPointerException.
 */
package app.connection;

import android.app.Application;

import com.galdavik.txflexapp.core.communication.rest.db.RestDatabase;

public final class RestDatabaseFactory implements dagger.internal.Factory {
    public final CommModule module;
    public final javax.inject.Provider<Application> applicationProvider;

    public RestDatabaseFactory(CommModule module, javax.inject.Provider<Application> applicationProvider){
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static RestDatabaseFactory create(CommModule module, javax.inject.Provider<Application> applicationProvider){
        return new RestDatabaseFactory(module, applicationProvider);
    }

    public static RestDatabase provideInstance(CommModule module, Application application){
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideRestDatabase(application));
    }

    @Override
    public RestDatabase get() {
        return provideInstance(module, applicationProvider.get());
    }
}
