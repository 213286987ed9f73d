package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.app.Application;
import app.firebase.FirebaseWrapper;
import tracking.DocumentResultCallbacks;
import javax.inject.Provider;

public final class DatabaseProviderFactory implements Factory<DocumentResultCallbacks> {
  public final ApplicationModule module;

  public final Provider<Application> applicationProvider;

  public final Provider<FirebaseWrapper> configProvider;

  public DatabaseProviderFactory(ApplicationModule module,
      Provider<Application> applicationProvider, Provider<FirebaseWrapper> configProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
  }

  @Override
  public DocumentResultCallbacks get() {
    // The Application and FirebaseWrapper are resolved on every get(), and each call creates new
    // callbacks through ApplicationModule.
    return provideDatabase(module, applicationProvider.get(), configProvider.get());
  }

  public static DatabaseProviderFactory create(ApplicationModule module,
      Provider<Application> applicationProvider, Provider<FirebaseWrapper> configProvider) {
    return new DatabaseProviderFactory(module, applicationProvider, configProvider);
  }

  /**
   * The result is never null, because the module always constructs a new object; the check only
   * guards against a change in the module.
   */
  public static DocumentResultCallbacks provideDatabase(ApplicationModule instance,
      Application application, FirebaseWrapper config) {
    return Preconditions.checkNotNull(instance.provideDatabase(application, config));
  }
}
