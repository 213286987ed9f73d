/*
 * Supplies the trip tracking preference store to Dagger by fetching a Gson from its provider and
 * passing it to the module method, rejecting a null result before it is returned.
 */
package app.injection;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import tracking.TripTrackingSharedPrefs;

/**
 * Supplies TripTrackingSharedPrefs from AppModule.provideTripTrackingSharedPrefs, which takes the shared
 * Gson.
 */
public final class TripTrackingSharedPrefsFactory implements Factory<TripTrackingSharedPrefs> {
    public final AppModule module;
    public final Provider<Gson> gsonProvider;

    public TripTrackingSharedPrefsFactory(AppModule module, Provider<Gson> gsonProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
    }

    public static TripTrackingSharedPrefsFactory create(AppModule module, Provider<Gson> gsonProvider) {
        return new TripTrackingSharedPrefsFactory(module, gsonProvider);
    }

    /**
     * A null from provideTripTrackingSharedPrefs is rejected by checkProvided rather than returned.
     */
    public static TripTrackingSharedPrefs provideTripTrackingSharedPrefs(AppModule module, Gson gson) {
        return Preconditions.checkNotNullFromProvides(module.provideTripTrackingSharedPrefs(gson));
    }

    @Override
    public TripTrackingSharedPrefs get() {
        // The Gson is fetched anew on each get and the module method runs once per request, so
        // nothing is cached in this factory.
        return provideTripTrackingSharedPrefs(module, gsonProvider.get());
    }

}
