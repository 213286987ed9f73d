package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.firebase.FirebaseWrapper;
import com.galdavik.txflexapp.logging.ICrashlyticsLogger;
import javax.inject.Provider;
import preferences.PreferencesWrapper;

public final class CrashlyticsLoggerFactory implements Factory<ICrashlyticsLogger> {
  public final ApplicationModule module;

  public final Provider<FirebaseWrapper> configProvider;

  public final Provider<PreferencesWrapper> loggerProvider;

  public CrashlyticsLoggerFactory(ApplicationModule module,
      Provider<FirebaseWrapper> configProvider, Provider<PreferencesWrapper> loggerProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ICrashlyticsLogger get() {
    // Both dependencies are resolved on each call. Each call creates a new CrashlyticsLogger
    // through ApplicationModule.
    return provideCrashlyticsLogger(module, configProvider.get(), loggerProvider.get());
  }

  public static CrashlyticsLoggerFactory create(ApplicationModule module,
      Provider<FirebaseWrapper> configProvider, Provider<PreferencesWrapper> loggerProvider) {
    return new CrashlyticsLoggerFactory(module, configProvider, loggerProvider);
  }

  /**
   * Settings come first and preferences second, matching the CrashlyticsLogger constructor. The
   * module never returns null.
   */
  public static ICrashlyticsLogger provideCrashlyticsLogger(ApplicationModule instance,
      FirebaseWrapper config, PreferencesWrapper logger) {
    return Preconditions.checkNotNull(instance.provideCrashlyticsLogger(config, logger));
  }
}
