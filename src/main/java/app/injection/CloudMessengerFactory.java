/*
 * Builds the CloudMessenger from AppModule, the trip-tracking shared prefs and the access
 * controller. get pulls both providers and hands their values to the static provideCloudMessenger,
 * which calls the module and rejects a null result. The component's case 29 calls that static
 * method with its own singleton prefs and access controller and caches the messenger, so there the
 * module is asked only once.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import access.AccessController;
import javax.inject.Provider;
import tracking.CloudMessenger;
import tracking.TripTrackingSharedPrefs;

public final class CloudMessengerFactory implements Factory<CloudMessenger> {
  public final AppModule module;

  public final Provider<TripTrackingSharedPrefs> tripTrackingSharedPrefsProvider;

  public final Provider<AccessController> accessControllerProvider;

  public CloudMessengerFactory(AppModule module,
      Provider<TripTrackingSharedPrefs> tripTrackingSharedPrefsProvider,
      Provider<AccessController> accessControllerProvider) {
    this.module = module;
    this.tripTrackingSharedPrefsProvider = tripTrackingSharedPrefsProvider;
    this.accessControllerProvider = accessControllerProvider;
  }

  @Override
  public CloudMessenger get() {
    // Both dependencies are resolved eagerly on each get(), so each call asks the module for a
    // fresh messenger.
    return provideCloudMessenger(module, tripTrackingSharedPrefsProvider.get(), accessControllerProvider.get());
  }

  /**
   * create and the constructor only keep references; no provider is asked for a value until get.
   */
  public static CloudMessengerFactory create(AppModule module,
      Provider<TripTrackingSharedPrefs> tripTrackingSharedPrefsProvider,
      Provider<AccessController> accessControllerProvider) {
    return new CloudMessengerFactory(module, tripTrackingSharedPrefsProvider, accessControllerProvider);
  }

  /**
   * Maps to the module's provideCloudMessenger. A null messenger fails with
   * an exception here.
   */
  public static CloudMessenger provideCloudMessenger(AppModule instance,
      TripTrackingSharedPrefs tripTrackingSharedPrefs, AccessController accessController) {
    return Preconditions.checkNotNull(instance.provideCloudMessenger(tripTrackingSharedPrefs, accessController));
  }
}
