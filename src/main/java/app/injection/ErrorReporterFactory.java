/*
 * Supplies ErrorReporter to Dagger from ApplicationModule. get resolves a FirebaseWrapper and a
 * PreferencesWrapper from their providers at call time, in that order. It passes both to the
 * static provide method, which forwards them to the module and throws if the module returns null.
 * Nothing is cached in this factory.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.firebase.FirebaseWrapper;
import reporting.ErrorReporter;
import javax.inject.Provider;
import preferences.PreferencesWrapper;

/**
 * Builds the ErrorReporter through ApplicationModule.provideErrorReporter.
 */
public final class ErrorReporterFactory implements Factory<ErrorReporter> {
  public final ApplicationModule module;

  public final Provider<FirebaseWrapper> firebaseWrapperProvider;

  public final Provider<PreferencesWrapper> preferencesWrapperProvider;

  public ErrorReporterFactory(ApplicationModule module, Provider<FirebaseWrapper> firebaseWrapperProvider,
      Provider<PreferencesWrapper> preferencesWrapperProvider) {
    this.module = module;
    this.firebaseWrapperProvider = firebaseWrapperProvider;
    this.preferencesWrapperProvider = preferencesWrapperProvider;
  }

  @Override
  public ErrorReporter get() {
    // Firebase is fetched before preferences, so if either provider throws, the call stops before
    // the module is reached.
    return provideErrorReporter(module, firebaseWrapperProvider.get(), preferencesWrapperProvider.get());
  }

  public static ErrorReporterFactory create(ApplicationModule module,
      Provider<FirebaseWrapper> firebaseWrapperProvider, Provider<PreferencesWrapper> preferencesWrapperProvider) {
    return new ErrorReporterFactory(module, firebaseWrapperProvider, preferencesWrapperProvider);
  }

  /**
   * Settings come first and preferences second, matching the ErrorReporterImpl constructor order.
   * The result is never null.
   */
  public static ErrorReporter provideErrorReporter(ApplicationModule instance, FirebaseWrapper firebaseWrapper,
      PreferencesWrapper preferencesWrapper) {
    // Argument order must match the module method's parameters, FirebaseWrapper first and
    // PreferencesWrapper second.
    return Preconditions.checkNotNull(instance.provideErrorReporter(firebaseWrapper, preferencesWrapper));
  }
}
