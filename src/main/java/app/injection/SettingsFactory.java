package app.injection;

import inject.Factory;
import inject.Preconditions;
import inject.ProviderUtils;
import lazy.Lazy;
import app.comm.FlexSoloListener;
import app.control.TrailerRepository;
import provider.Provider;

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
    return provideSettings(module, ProviderUtils.asLazy(preferencesProvider));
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
