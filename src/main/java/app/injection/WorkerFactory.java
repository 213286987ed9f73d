package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.firebase.FirebaseWrapper;
import reporting.ErrorReporter;
import javax.inject.Provider;
import preferences.PreferencesWrapper;

/**
 * Builds the ErrorReporter through ApplicationModule.provideDatabaseHelper. The loggerProvider
 * field supplies a PreferencesWrapper.
 */
public final class WorkerFactory implements Factory<ErrorReporter> {
  public final ApplicationModule module;

  public final Provider<FirebaseWrapper> databaseProvider;

  public final Provider<PreferencesWrapper> loggerProvider;

  public WorkerFactory(ApplicationModule module, Provider<FirebaseWrapper> databaseProvider,
      Provider<PreferencesWrapper> loggerProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ErrorReporter get() {
    return provideWorker(module, databaseProvider.get(), loggerProvider.get());
  }

  public static WorkerFactory create(ApplicationModule module,
      Provider<FirebaseWrapper> databaseProvider, Provider<PreferencesWrapper> loggerProvider) {
    return new WorkerFactory(module, databaseProvider, loggerProvider);
  }

  /**
   * Settings come first and preferences second, matching the ErrorReporterImpl constructor order.
   * The result is never null.
   */
  public static ErrorReporter provideWorker(ApplicationModule instance, FirebaseWrapper database,
      PreferencesWrapper logger) {
    return Preconditions.checkNotNull(instance.provideDatabaseHelper(database, logger));
  }
}
