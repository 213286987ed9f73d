package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import tracking.TrackingConfigProvider;

public final class ActivityRepositoryFactory implements Factory<TrackingConfigProvider> {
  public final AppModule module;

  public ActivityRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public TrackingConfigProvider get() {
    return provideActivityRepository(module);
  }

  public static ActivityRepositoryFactory create(AppModule module) {
    return new ActivityRepositoryFactory(module);
  }

  /**
   * Delegates to the module's provideTripSource, typed as TrackingConfigProvider. A null result
   * throws.
   */
  public static TrackingConfigProvider provideActivityRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideTripSource());
  }
}
