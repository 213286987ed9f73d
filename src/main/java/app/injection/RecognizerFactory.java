package app.injection;

import app.control.PermissionChecker;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.galdavik.txflexapp.triptracking.recognition.TripRecognizer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory for the trip recognizer. Both dependencies are resolved from their providers on every
 * get, so scoping is decided by those providers, not here.
 */
public final class RecognizerFactory implements Factory<TripRecognizer> {
  public final AppModule module;

  public final Provider<ActivityRecognitionClient> storageProvider;

  public final Provider<PermissionChecker> permissionsProvider;

  public RecognizerFactory(AppModule module, Provider<ActivityRecognitionClient> storageProvider,
      Provider<PermissionChecker> permissionsProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
    this.permissionsProvider = permissionsProvider;
  }

  @Override
  public TripRecognizer get() {
    // Resolves the providers before calling the module; if either provider throws, no recognizer
    // is built.
    return proxyProvideRecognizer(module, storageProvider.get(), permissionsProvider.get());
  }

  public static RecognizerFactory create(AppModule module,
      Provider<ActivityRecognitionClient> storageProvider, Provider<PermissionChecker> permissionsProvider) {
    return new RecognizerFactory(module, storageProvider, permissionsProvider);
  }

  public static TripRecognizer proxyProvideRecognizer(AppModule instance, ActivityRecognitionClient access,
      PermissionChecker checker) {
    // A null return from the module fails here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideTripRecognizer(access, checker));
  }
}
