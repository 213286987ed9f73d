package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.geofence.GeofenceController;

/**
 * Yields the GeofenceController from the module; the module's result is null-checked on each call.
 */
public final class ModuleProviderFactory0 implements Factory<GeofenceController> {
  public final AppModule module;

  public ModuleProviderFactory0(AppModule module) {
    this.module = module;
  }

  @Override
  public GeofenceController get() {
    return provideService(module);
  }

  public static ModuleProviderFactory0 create(AppModule module) {
    return new ModuleProviderFactory0(module);
  }

  public static GeofenceController provideService(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideGeofenceState());
  }
}
