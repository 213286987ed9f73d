package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import tracking.TrackingBlockCommunicator;

public final class ConfigurationProviderFactory implements Factory<TrackingBlockCommunicator> {
  public final AppModule module;

  public ConfigurationProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public TrackingBlockCommunicator get() {
    return provideConfiguration(module);
  }

  public static ConfigurationProviderFactory create(AppModule module) {
    return new ConfigurationProviderFactory(module);
  }

  /**
   * Returns the module's provideEventBuffer result as a TrackingBlockCommunicator. A null result
   * throws at injection time.
   */
  public static TrackingBlockCommunicator provideConfiguration(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideEventBuffer());
  }
}
