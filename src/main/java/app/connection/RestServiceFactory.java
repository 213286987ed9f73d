package app.connection;

import com.galdavik.txflexapp.core.communication.communicationtypes.RestService;

/**
 * Supplies the module's REST service.
 */
public final class RestServiceFactory implements Na.e_2 {
    public final CommModule module;

    public RestServiceFactory(CommModule module){
        this.module = module;
    }

    public static RestServiceFactory create(CommModule module){
        return new RestServiceFactory(module);
    }

    /**
     * The module returns an EmptyRestService.
     */
    public static RestService provideInstance(CommModule module){
        return Na.d_2.e(module.provideRestService());
    }

    @Override
    public RestService get() {
        return provideInstance(module);
    }
}
