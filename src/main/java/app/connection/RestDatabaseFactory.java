package app.connection;

import android.app.Application;

import com.galdavik.txflexapp.core.communication.rest.db.RestDatabase;

/**
 * Supplies the REST database for the given application.
 */
public final class RestDatabaseFactory implements Na.e_2 {
    public final CommModule module;
    public final pb.a_2<Application> applicationProvider;

    public RestDatabaseFactory(CommModule module, pb.a_2<Application> applicationProvider){
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static RestDatabaseFactory create(CommModule module, pb.a_2<Application> applicationProvider){
        return new RestDatabaseFactory(module, applicationProvider);
    }

    /**
     * Each call opens the database builder again through the module.
     */
    public static RestDatabase provideInstance(CommModule module, Application application){
        return Na.d_2.e(module.provideRestDatabase(application));
    }

    @Override
    public RestDatabase get() {
        return provideInstance(module, applicationProvider.get());
    }
}
