package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import dagger.Lazy;
import app.comm.FlexSoloListener;
import app.control.TrailerRepository;
import javax.inject.Provider;

public final class SettingsFactory implements Factory<TrailerRepository> {
  public final AppModule module;

  public final Provider<FlexSoloListener> preferencesProvider;

  public SettingsFactory(AppModule module, Provider<FlexSoloListener> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TrailerRepository get() {
    // The FlexSoloListener is kept Lazy, so it is not built until the repository first uses it.
    return provideSettings(module, DoubleCheck.lazy(preferencesProvider));
  }

  public static SettingsFactory create(AppModule module,
      Provider<FlexSoloListener> preferencesProvider) {
    return new SettingsFactory(module, preferencesProvider);
  }

  /**
   * Forwards to the module's provideCredentialStore, typed as TrailerRepository. A null result
   * throws.
   */
  public static TrailerRepository provideSettings(AppModule instance,
      Lazy<FlexSoloListener> flexSoloListener) {
    return Preconditions.checkNotNull(instance.provideCredentialStore(flexSoloListener));
  }
}
