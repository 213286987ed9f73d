package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import access.AccessController;
import javax.inject.Provider;
import tracking.CloudMessenger;
import tracking.TripTrackingSharedPrefs;

public final class ActivityPresenterFactory implements Factory<CloudMessenger> {
  public final AppModule module;

  public final Provider<TripTrackingSharedPrefs> interactorProvider;

  public final Provider<AccessController> repositoryProvider;

  public ActivityPresenterFactory(AppModule module,
      Provider<TripTrackingSharedPrefs> interactorProvider,
      Provider<AccessController> repositoryProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CloudMessenger get() {
    // Both dependencies are resolved eagerly on each get(), so each call asks the module for a
    // fresh tracker.
    return providePresenter(module, interactorProvider.get(), repositoryProvider.get());
  }

  public static ActivityPresenterFactory create(AppModule module,
      Provider<TripTrackingSharedPrefs> interactorProvider,
      Provider<AccessController> repositoryProvider) {
    return new ActivityPresenterFactory(module, interactorProvider, repositoryProvider);
  }

  /**
   * Maps to the module's provideActivityTracker despite the method name. A null tracker fails with
   * an exception here.
   */
  public static CloudMessenger providePresenter(AppModule instance,
      TripTrackingSharedPrefs interactor, AccessController repository) {
    return Preconditions.checkNotNull(instance.provideActivityTracker(interactor, repository));
  }
}
