/*
 * Produces a RefillIntentFactory by resolving a login interactor, a CloudMessenger and a Gson and
 * handing them to AppModule.provideRefillIntentFactory. get resolves the three providers and
 * forwards them to the static proxyProvideRefillIntentFactory, which can also be called with ready
 * values. Either way, the module's result passes a not-null check. The class holds only the module
 * and the providers, so nothing is cached.
 */
package app.injection;

import app.refill.RefillIntentFactory;
import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import tracking.CloudMessenger;

/**
 * Factory for the refill intent factory, built from AppModule.provideRefillIntentFactory. All three
 * providers are resolved again on each get.
 */
public final class RefillIntentFactoryProvider implements Factory<RefillIntentFactory> {
  /**
   * Receiver of provideRefillIntentFactory; the same module instance serves every get.
   */
  public final AppModule module;

  public final Provider<ILoginInteractor> interactorProvider;

  public final Provider<CloudMessenger> cloudMessengerProvider;

  public final Provider<Gson> gsonProvider;

  /**
   * Providers are stored without being called. The first resolution happens in get, so building
   * this factory constructs no dependency.
   */
  public RefillIntentFactoryProvider(AppModule module, Provider<ILoginInteractor> interactorProvider,
      Provider<CloudMessenger> cloudMessengerProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
    this.cloudMessengerProvider = cloudMessengerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public RefillIntentFactory get() {
    // Resolves the providers in argument order: interactor, then cloud messenger, then gson.
    return proxyProvideRefillIntentFactory(module, interactorProvider.get(), cloudMessengerProvider.get(), gsonProvider.get());
  }

  public static RefillIntentFactoryProvider create(AppModule module,
      Provider<ILoginInteractor> interactorProvider, Provider<CloudMessenger> cloudMessengerProvider,
      Provider<Gson> gsonProvider) {
    return new RefillIntentFactoryProvider(module, interactorProvider, cloudMessengerProvider, gsonProvider);
  }

  public static RefillIntentFactory proxyProvideRefillIntentFactory(AppModule instance,
      ILoginInteractor interactor, CloudMessenger cloudMessenger, Gson gson) {
    // A null return from the module fails here with an error naming the provides method.
    return Preconditions.checkNotNullFromProvides(instance.provideRefillIntentFactory(interactor, cloudMessenger, gson));
  }
}
