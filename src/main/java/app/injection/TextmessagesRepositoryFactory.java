package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import dagger.Lazy;
import app.request.RestControl;
import app.connection.CloudRequestFactory;
import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import access.AccessController;
import javax.inject.Provider;

public final class TextmessagesRepositoryFactory implements Factory<AccessController> {
  public final AppModule module;

  public final Provider<RestControl> serviceProvider;

  public final Provider<ILoginInteractor> loginInteractorProvider;

  public final Provider<Gson> gsonProvider;

  public final Provider<CloudRequestFactory> preferencesProvider;

  public TextmessagesRepositoryFactory(AppModule module,
      Provider<RestControl> serviceProvider,
      Provider<ILoginInteractor> loginInteractorProvider, Provider<Gson> gsonProvider,
      Provider<CloudRequestFactory> preferencesProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.loginInteractorProvider = loginInteractorProvider;
    this.gsonProvider = gsonProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AccessController get() {
    // Only Gson is built immediately. RestControl, the login interactor and the request factory
    // stay Lazy until the access controller uses them. This matters if any of them needs an
    // AccessController itself.
    return provideRepository(module, DoubleCheck.lazy(serviceProvider), DoubleCheck.lazy(loginInteractorProvider), gsonProvider.get(), DoubleCheck.lazy(preferencesProvider));
  }

  public static TextmessagesRepositoryFactory create(AppModule module,
      Provider<RestControl> serviceProvider,
      Provider<ILoginInteractor> loginInteractorProvider, Provider<Gson> gsonProvider,
      Provider<CloudRequestFactory> preferencesProvider) {
    return new TextmessagesRepositoryFactory(module, serviceProvider, loginInteractorProvider, gsonProvider, preferencesProvider);
  }

  /**
   * The Lazy and eager parameters must keep the shape the module method declares. A null
   * controller is rejected.
   */
  public static AccessController provideRepository(AppModule instance, Lazy<RestControl> service,
      Lazy<ILoginInteractor> loginInteractor, Gson gson,
      Lazy<CloudRequestFactory> preferencesHandler) {
    return Preconditions.checkNotNull(instance.provideAccessController(service, loginInteractor, gson, preferencesHandler));
  }
}
