/*
 * Supplies a TrailerRepository to Dagger by passing the module a lazy handle to the
 * FlexSoloListener provider and returning the module's result after a null check. Nothing is
 * cached here, so every get call asks the module again.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import dagger.Lazy;
import app.comm.FlexSoloListener;
import app.control.TrailerRepository;
import javax.inject.Provider;

public final class TrailerRepositoryFactory implements Factory<TrailerRepository> {
  public final AppModule module;

  /**
   * Stored as a provider rather than a listener, so no listener is created when the factory is
   * built or when get runs.
   */
  public final Provider<FlexSoloListener> flexSoloListenerProvider;

  public TrailerRepositoryFactory(AppModule module, Provider<FlexSoloListener> flexSoloListenerProvider) {
    this.module = module;
    this.flexSoloListenerProvider = flexSoloListenerProvider;
  }

  @Override
  public TrailerRepository get() {
    // The FlexSoloListener is kept Lazy, so it is not built until the repository first uses it.
    return provideTrailerRepository(module, DoubleCheck.lazy(flexSoloListenerProvider));
  }

  public static TrailerRepositoryFactory create(AppModule module,
      Provider<FlexSoloListener> flexSoloListenerProvider) {
    return new TrailerRepositoryFactory(module, flexSoloListenerProvider);
  }

  /**
   * Forwards to the module's provideTrailerRepository, typed as TrailerRepository. A null result
   * throws.
   */
  public static TrailerRepository provideTrailerRepository(AppModule instance,
      Lazy<FlexSoloListener> flexSoloListener) {
    return Preconditions.checkNotNull(instance.provideTrailerRepository(flexSoloListener));
  }
}
