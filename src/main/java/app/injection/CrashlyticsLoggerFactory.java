/*
 * Dagger factory that builds an ICrashlyticsLogger through ApplicationModule. It keeps providers
 * for the FirebaseWrapper and PreferencesWrapper instead of instances, so each get call resolves
 * both afresh and passes them to the module's provideCrashlyticsLogger, whose result is
 * null-checked before it is returned.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.firebase.FirebaseWrapper;
import com.galdavik.txflexapp.logging.ICrashlyticsLogger;
import javax.inject.Provider;
import preferences.PreferencesWrapper;

public final class CrashlyticsLoggerFactory implements Factory<ICrashlyticsLogger> {
  public final ApplicationModule module;

  public final Provider<FirebaseWrapper> firebaseWrapperProvider;

  public final Provider<PreferencesWrapper> preferencesWrapperProvider;

  public CrashlyticsLoggerFactory(ApplicationModule module,
      Provider<FirebaseWrapper> firebaseWrapperProvider, Provider<PreferencesWrapper> preferencesWrapperProvider) {
    this.module = module;
    this.firebaseWrapperProvider = firebaseWrapperProvider;
    this.preferencesWrapperProvider = preferencesWrapperProvider;
  }

  @Override
  public ICrashlyticsLogger get() {
    // The Firebase wrapper is obtained before the preferences wrapper, since Java evaluates
    // arguments left to right.
    return provideCrashlyticsLogger(module, firebaseWrapperProvider.get(), preferencesWrapperProvider.get());
  }

  public static CrashlyticsLoggerFactory create(ApplicationModule module,
      Provider<FirebaseWrapper> firebaseWrapperProvider, Provider<PreferencesWrapper> preferencesWrapperProvider) {
    return new CrashlyticsLoggerFactory(module, firebaseWrapperProvider, preferencesWrapperProvider);
  }

  /**
   * Static path for callers that already hold both dependencies; a null from the module throws
   * rather than being returned.
   */
  public static ICrashlyticsLogger provideCrashlyticsLogger(ApplicationModule instance,
      FirebaseWrapper firebaseWrapper, PreferencesWrapper preferencesWrapper) {
    return Preconditions.checkNotNull(instance.provideCrashlyticsLogger(firebaseWrapper, preferencesWrapper));
  }
}
