package app.di3;

import app.comm.ServerMessageSender;
import app.connection.CloudRequestFactory;
import app.belleto.DocumentCreator;
import app.request.RestControl;

/**
 * Factory for the message sender that resolves all three dependencies from their providers on
 * every get().
 */
public final class ServiceFactory implements Na.e_2<ServerMessageSender> {
  public final ServiceModule module;

  public final pb.a_2<RestControl> sessionProvider;

  public final pb.a_2<CloudRequestFactory> configProvider;

  public final pb.a_2<DocumentCreator> interactorProvider;

  public ServiceFactory(
      ServiceModule module,
      pb.a_2<RestControl> sessionProvider,
      pb.a_2<CloudRequestFactory> configProvider,
      pb.a_2<DocumentCreator> interactorProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.interactorProvider = interactorProvider;
  }

  public static ServiceFactory create(ServiceModule module,
      pb.a_2<RestControl> sessionProvider,
      pb.a_2<CloudRequestFactory> configProvider,
      pb.a_2<DocumentCreator> interactorProvider) {
    return new ServiceFactory(module, sessionProvider, configProvider, interactorProvider);
  }

  /**
   * Wraps the module result in Na.d_2.e, so whatever that check does to the created sender applies
   * before it is returned.
   */
  public static ServerMessageSender provideService(ServiceModule module,
      RestControl session,
      CloudRequestFactory config,
      DocumentCreator interactor) {
    return Na.d_2.e(module.createService(session, config, interactor));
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
