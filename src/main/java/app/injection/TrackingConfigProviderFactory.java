/*
 * Supplies a TrackingConfigProvider from AppModule.provideTrackingConfigProvider, through get on
 * an instance holding the module or through the static method of the same name.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import tracking.TrackingConfigProvider;

public final class TrackingConfigProviderFactory implements Factory<TrackingConfigProvider> {
  public final AppModule module;

  public TrackingConfigProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public TrackingConfigProvider get() {
    // No value is kept, so each call goes back to the module.
    return provideTrackingConfigProvider(module);
  }

  /**
   * Static counterpart of the constructor, adding no checks.
   */
  public static TrackingConfigProviderFactory create(AppModule module) {
    return new TrackingConfigProviderFactory(module);
  }

  /**
   * Delegates to the module's provideTrackingConfigProvider, typed as TrackingConfigProvider. A null result
   * throws.
   */
  public static TrackingConfigProvider provideTrackingConfigProvider(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideTrackingConfigProvider());
  }
}
