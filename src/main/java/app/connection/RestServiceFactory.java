/*
 * Dagger-style factory returning CommModule's RestService, a new EmptyRestService on each get().
 * It needs no providers, and a null module result throws.
 */
package app.connection;

import com.galdavik.txflexapp.core.communication.communicationtypes.RestService;

public final class RestServiceFactory implements dagger.internal.Factory {
    public final CommModule module;

    public RestServiceFactory(CommModule module){
        this.module = module;
    }

    public static RestServiceFactory create(CommModule module){
        return new RestServiceFactory(module);
    }

    public static RestService provideInstance(CommModule module){
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideRestService());
    }

    @Override
    public RestService get() {
        return provideInstance(module);
    }
}
