package app.injection;

import com.google.android.gms.location.FusedLocationProviderClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get asks the module again, which builds a new location client from the application context.
 */
public final class SensorSourceFactory implements Factory<FusedLocationProviderClient> {
  public final AppModule module;

  public SensorSourceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FusedLocationProviderClient get() {
    return proxyProvideSensorSource(module);
  }

  public static SensorSourceFactory create(AppModule module) {
    return new SensorSourceFactory(module);
  }

  public static FusedLocationProviderClient proxyProvideSensorSource(AppModule instance) {
    // A null return from the module fails here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideSensorSource());
  }
}
