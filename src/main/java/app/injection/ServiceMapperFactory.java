package app.injection;

import cloud.melvirex.CloudPushReceiver;
import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies CloudPushReceiver, sourced from AppModule.provideLogReceiver despite the factory's
 * name.
 */
public final class ServiceMapperFactory implements Factory<CloudPushReceiver> {
    public final AppModule module;
    public final Provider<Gson> gsonProvider;

    public ServiceMapperFactory(AppModule module, Provider<Gson> gsonProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
    }

    public static ServiceMapperFactory create(AppModule module, Provider<Gson> gsonProvider) {
        return new ServiceMapperFactory(module, gsonProvider);
    }

    /**
     * Static provision path; a null from provideLogReceiver fails in checkProvided.
     */
    public static CloudPushReceiver provideServiceMapper(AppModule module, Gson gson) {
        return Preconditions.checkNotNullFromProvides(module.provideLogReceiver(gson));
    }

    @Override public CloudPushReceiver get() {
        return provideServiceMapper(module, gsonProvider.get());
    }

}
