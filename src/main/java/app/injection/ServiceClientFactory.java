package app.injection;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import tracking.TripTrackingSharedPrefs;

/**
 * Supplies TripTrackingSharedPrefs from AppModule.provideStateRepository, which takes the shared
 * Gson.
 */
public final class ServiceClientFactory implements Factory<TripTrackingSharedPrefs> {
    public final AppModule module;
    public final Provider<Gson> gsonProvider;

    public ServiceClientFactory(AppModule module, Provider<Gson> gsonProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
    }

    public static ServiceClientFactory create(AppModule module, Provider<Gson> gsonProvider) {
        return new ServiceClientFactory(module, gsonProvider);
    }

    /**
     * A null from provideStateRepository is rejected by checkProvided rather than returned.
     */
    public static TripTrackingSharedPrefs provideServiceClient(AppModule module, Gson gson) {
        return Preconditions.checkNotNullFromProvides(module.provideStateRepository(gson));
    }

    @Override
    public TripTrackingSharedPrefs get() {
        return provideServiceClient(module, gsonProvider.get());
    }

}
