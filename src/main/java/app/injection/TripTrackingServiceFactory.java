/*
 * Builds TripTrackingService instances for Dagger. It pulls a tracking config, the trip tracking
 * preferences, a fused location client and a trip recognizer from their providers. These are
 * passed, in that order, to the module's provider method, and a null result is rejected before it
 * is handed back. No instance is cached here, so each get call yields whatever the module method
 * returns for that round of lookups.
 */
package app.injection;

import com.galdavik.txflexapp.triptracking.recognition.TripRecognizer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.google.android.gms.location.FusedLocationProviderClient;
import tracking.TrackingConfigProvider;
import tracking.TripTrackingService;
import tracking.TripTrackingSharedPrefs;

/**
 * Supplies the TripTrackingService binding by delegating to AppModule.provideTripTrackingService with
 * four provider-resolved dependencies.
 */
public final class TripTrackingServiceFactory implements Factory<TripTrackingService> {
    /**
     * The module whose provideTripTrackingService builds the service; it is held for the factory's
     * lifetime.
     */
    public final AppModule module;
    /**
     * The four providers are kept rather than their values, so no lookup happens before get runs;
     * their order matches the module method's parameters.
     */
    public final Provider<TrackingConfigProvider> trackingConfigProviderProvider;
    public final Provider<TripTrackingSharedPrefs> tripTrackingSharedPrefsProvider;
    public final Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider;
    public final Provider<TripRecognizer> tripRecognizerProvider;

    public TripTrackingServiceFactory(AppModule module,
        Provider<TrackingConfigProvider> trackingConfigProviderProvider,
        Provider<TripTrackingSharedPrefs> tripTrackingSharedPrefsProvider,
        Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider,
        Provider<TripRecognizer> tripRecognizerProvider) {
        // Fields are stored as given; a null provider is not checked here and only shows up once
        // get dereferences it.
        this.module = module;
        this.trackingConfigProviderProvider = trackingConfigProviderProvider;
        this.tripTrackingSharedPrefsProvider = tripTrackingSharedPrefsProvider;
        this.fusedLocationProviderClientProvider = fusedLocationProviderClientProvider;
        this.tripRecognizerProvider = tripRecognizerProvider;
    }

    /**
     * create only wires the module and providers into a new factory; no dependency is resolved
     * until get is called.
     */
    public static TripTrackingServiceFactory create(AppModule module, Provider<TrackingConfigProvider> trackingConfigProviderProvider,
                                                   Provider<TripTrackingSharedPrefs> tripTrackingSharedPrefsProvider,
                                                   Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider,
                                                   Provider<TripRecognizer> tripRecognizerProvider) {
        return new TripTrackingServiceFactory(module, trackingConfigProviderProvider, tripTrackingSharedPrefsProvider, fusedLocationProviderClientProvider, tripRecognizerProvider);
    }

    /**
     * Static so generated components can call it directly without a factory instance;
     * checkProvided rejects a null result from the module.
     */
    public static TripTrackingService provideTripTrackingService(AppModule module,
                                                                TrackingConfigProvider configuration,
                                                                TripTrackingSharedPrefs prefs,
                                                                FusedLocationProviderClient locationClient,
                                                                TripRecognizer recognizer) {
        return Preconditions.checkNotNullFromProvides(module.provideTripTrackingService(configuration, prefs, locationClient, recognizer));
    }

    @Override
    public TripTrackingService get() {
        // Each get() resolves all four providers again, so unscoped dependencies may be fresh
        // instances per call.
        return provideTripTrackingService(module, trackingConfigProviderProvider.get(), tripTrackingSharedPrefsProvider.get(), fusedLocationProviderClientProvider.get(), tripRecognizerProvider.get());
    }

}
