package app.injection;

import app.refill.RefillIntentFactory;
import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import tracking.CloudMessenger;

/**
 * Factory for the refill intent factory, built from the login-session provides method. All three
 * providers are resolved again on each get.
 */
public final class LoginSessionFactory implements Factory<RefillIntentFactory> {
  public final AppModule module;

  public final Provider<ILoginInteractor> interactorProvider;

  public final Provider<CloudMessenger> stateProvider;

  public final Provider<Gson> gsonProvider;

  public LoginSessionFactory(AppModule module, Provider<ILoginInteractor> interactorProvider,
      Provider<CloudMessenger> stateProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
    this.stateProvider = stateProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public RefillIntentFactory get() {
    // Resolves the providers in argument order: interactor, then state, then gson.
    return proxyProvideLoginSession(module, interactorProvider.get(), stateProvider.get(), gsonProvider.get());
  }

  public static LoginSessionFactory create(AppModule module,
      Provider<ILoginInteractor> interactorProvider, Provider<CloudMessenger> stateProvider,
      Provider<Gson> gsonProvider) {
    return new LoginSessionFactory(module, interactorProvider, stateProvider, gsonProvider);
  }

  public static RefillIntentFactory proxyProvideLoginSession(AppModule instance,
      ILoginInteractor interactor, CloudMessenger state, Gson gson) {
    // A null return from the module fails here with an error naming the provides method.
    return Preconditions.checkNotNullFromProvides(instance.provideLoginSession(interactor, state, gson));
  }
}
