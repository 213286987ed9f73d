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
 * Supplies the TripTrackingService binding by delegating to AppModule.provideJourneyTracker with
 * four provider-resolved dependencies.
 */
public final class RecognitionServiceFactory implements Factory<TripTrackingService> {
    public final AppModule module;
    public final Provider<TrackingConfigProvider> serviceProvider;
    public final Provider<TripTrackingSharedPrefs> tripProvider;
    public final Provider<FusedLocationProviderClient> gpsProvider;
    public final Provider<TripRecognizer> recognitionProvider;

    public RecognitionServiceFactory(AppModule module,
        Provider<TrackingConfigProvider> serviceProvider,
        Provider<TripTrackingSharedPrefs> tripProvider,
        Provider<FusedLocationProviderClient> gpsProvider,
        Provider<TripRecognizer> recognitionProvider) {
        this.module = module;
        this.serviceProvider = serviceProvider;
        this.tripProvider = tripProvider;
        this.gpsProvider = gpsProvider;
        this.recognitionProvider = recognitionProvider;
    }

    public static RecognitionServiceFactory create(AppModule module, Provider<TrackingConfigProvider> serviceProvider,
                                                   Provider<TripTrackingSharedPrefs> tripProvider,
                                                   Provider<FusedLocationProviderClient> gpsProvider,
                                                   Provider<TripRecognizer> recognitionProvider) {
        return new RecognitionServiceFactory(module, serviceProvider, tripProvider, gpsProvider, recognitionProvider);
    }

    /**
     * Static so generated components can call it directly without a factory instance;
     * checkProvided rejects a null result from the module.
     */
    public static TripTrackingService provideRecognitionService(AppModule module,
                                                                TrackingConfigProvider configuration,
                                                                TripTrackingSharedPrefs prefs,
                                                                FusedLocationProviderClient locationClient,
                                                                TripRecognizer recognizer) {
        return Preconditions.checkNotNullFromProvides(module.provideJourneyTracker(configuration, prefs, locationClient, recognizer));
    }

    @Override
    public TripTrackingService get() {
        // Each get() resolves all four providers again, so unscoped dependencies may be fresh
        // instances per call.
        return provideRecognitionService(module, serviceProvider.get(), tripProvider.get(), gpsProvider.get(), recognitionProvider.get());
    }

}
