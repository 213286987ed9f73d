/*
 * Supplies GeofenceController to Dagger. get hands the stored AppModule to
 * provideGeofenceController, which calls the module and throws on null.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.geofence.GeofenceController;

/**
 * Yields the GeofenceController from the module; the module's result is null-checked on each call.
 */
public final class GeofenceControllerFactory implements Factory<GeofenceController> {
  public final AppModule module;

  public GeofenceControllerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public GeofenceController get() {
    return provideGeofenceController(module);
  }

  public static GeofenceControllerFactory create(AppModule module) {
    return new GeofenceControllerFactory(module);
  }

  /**
   * Uses plain checkNotNull rather than the FromProvides variant used elsewhere, so a null result
   * shows up as a NullPointerException without the provider-specific message.
   */
  public static GeofenceController provideGeofenceController(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideGeofenceController());
  }
}
