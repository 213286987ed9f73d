/*
 * Supplies a TrackingBlockCommunicator from AppModule.provideTrackingBlockCommunicator. It is
 * reachable through get on an instance holding the module, or through the static method of the
 * same name.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import tracking.TrackingBlockCommunicator;

public final class TrackingBlockCommunicatorFactory implements Factory<TrackingBlockCommunicator> {
  public final AppModule module;

  public TrackingBlockCommunicatorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public TrackingBlockCommunicator get() {
    // Nothing is cached; each call asks the module again.
    return provideTrackingBlockCommunicator(module);
  }

  /**
   * Static counterpart of the constructor, adding no checks of its own.
   */
  public static TrackingBlockCommunicatorFactory create(AppModule module) {
    return new TrackingBlockCommunicatorFactory(module);
  }

  /**
   * Returns the module's provideTrackingBlockCommunicator result as a TrackingBlockCommunicator. A null result
   * throws at injection time.
   */
  public static TrackingBlockCommunicator provideTrackingBlockCommunicator(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideTrackingBlockCommunicator());
  }
}
