package app.di;

import app.comm.ServerMessageSender;
import app.connection.CloudRequestFactory;
import app.belleto.DocumentCreator;
import app.request.RestControl;

/**
 * Factory for the message sender that resolves all three dependencies from their providers on
 * every get().
 */
public final class ServiceFactory implements dagger.internal.Factory<ServerMessageSender> {
  public final ServiceModule module;

  public final javax.inject.Provider<RestControl> sessionProvider;

  public final javax.inject.Provider<CloudRequestFactory> configProvider;

  public final javax.inject.Provider<DocumentCreator> interactorProvider;

  public ServiceFactory(
      ServiceModule module,
      javax.inject.Provider<RestControl> sessionProvider,
      javax.inject.Provider<CloudRequestFactory> configProvider,
      javax.inject.Provider<DocumentCreator> interactorProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.interactorProvider = interactorProvider;
  }

  public static ServiceFactory create(ServiceModule module,
      javax.inject.Provider<RestControl> sessionProvider,
      javax.inject.Provider<CloudRequestFactory> configProvider,
      javax.inject.Provider<DocumentCreator> interactorProvider) {
    return new ServiceFactory(module, sessionProvider, configProvider, interactorProvider);
  }

  /**
   * Wraps the module result in dagger.internal.Preconditions.checkNotNullFromProvides, so whatever that check does to the created sender applies
   * before it is returned.
   */
  public static ServerMessageSender provideService(ServiceModule module,
      RestControl session,
      CloudRequestFactory config,
      DocumentCreator interactor) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createService(session, config, interactor));
  }

  /**
   * No caching here: each call asks every provider again and builds a new sender unless the module
   * or providers cache.
   */
  @Override
  public ServerMessageSender get() {
    return provideService(module, sessionProvider.get(), configProvider.get(), interactorProvider.get());
  }
}
