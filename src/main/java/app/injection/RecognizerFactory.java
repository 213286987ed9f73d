/*
 * Supplies TripRecognizer instances by delegating to AppModule.provideTripRecognizer. On every
 * get() it pulls an ActivityRecognitionClient and a PermissionChecker from its two providers and
 * passes them to the module. The factory caches nothing, so each get() returns whatever the module
 * builds, which for provideTripRecognizer is a new TripRecognizer.
 */
package app.injection;

import app.control.PermissionChecker;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.galdavik.txflexapp.triptracking.recognition.TripRecognizer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RecognizerFactory implements Factory<TripRecognizer> {
  public final AppModule module;

  public final Provider<ActivityRecognitionClient> activityRecognitionClientProvider;

  public final Provider<PermissionChecker> permissionCheckerProvider;

  public RecognizerFactory(AppModule module, Provider<ActivityRecognitionClient> activityRecognitionClientProvider,
      Provider<PermissionChecker> permissionCheckerProvider) {
    this.module = module;
    this.activityRecognitionClientProvider = activityRecognitionClientProvider;
    this.permissionCheckerProvider = permissionCheckerProvider;
  }

  @Override
  public TripRecognizer get() {
    return proxyProvideRecognizer(module, activityRecognitionClientProvider.get(), permissionCheckerProvider.get());
  }

  /**
   * Static alternative to the constructor. It stores the module and providers without calling any
   * of them.
   */
  public static RecognizerFactory create(AppModule module,
      Provider<ActivityRecognitionClient> activityRecognitionClientProvider, Provider<PermissionChecker> permissionCheckerProvider) {
    return new RecognizerFactory(module, activityRecognitionClientProvider, permissionCheckerProvider);
  }

  public static TripRecognizer proxyProvideRecognizer(AppModule instance, ActivityRecognitionClient activityRecognitionClient,
      PermissionChecker checker) {
    // checkNotNullFromProvides throws if the module method returns null, so a null never leaves
    // this factory.
    return Preconditions.checkNotNullFromProvides(instance.provideTripRecognizer(activityRecognitionClient, checker));
  }
}
