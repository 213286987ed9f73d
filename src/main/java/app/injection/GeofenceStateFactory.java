package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.geofence.GeofenceController;

/**
 * Yields the GeofenceController from the module; the module's result is null-checked on each call.
 */
public final class GeofenceStateFactory implements Factory<GeofenceController> {
  public final AppModule module;

  public GeofenceStateFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public GeofenceController get() {
    return provideService(module);
  }

  public static GeofenceStateFactory create(AppModule module) {
    return new GeofenceStateFactory(module);
  }

  public static GeofenceController provideService(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideGeofenceState());
  }
}
