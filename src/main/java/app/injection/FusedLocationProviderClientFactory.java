/*
 * Supplies the location client to Dagger by passing each request to AppModule and refusing a null
 * result. The factory stores only the module, so AppModule decides how the client is built and
 * whether it is reused.
 */
package app.injection;

import com.google.android.gms.location.FusedLocationProviderClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get asks the module again, which builds a new location client from the application context.
 */
public final class FusedLocationProviderClientFactory implements Factory<FusedLocationProviderClient> {
  public final AppModule module;

  public FusedLocationProviderClientFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FusedLocationProviderClient get() {
    return proxyProvideFusedLocationProviderClient(module);
  }

  public static FusedLocationProviderClientFactory create(AppModule module) {
    return new FusedLocationProviderClientFactory(module);
  }

  /**
   * Static, so a caller that holds only the module can get a client without creating this factory.
   */
  public static FusedLocationProviderClient proxyProvideFusedLocationProviderClient(AppModule instance) {
    // A null return from the module fails here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideFusedLocationProviderClient());
  }
}
