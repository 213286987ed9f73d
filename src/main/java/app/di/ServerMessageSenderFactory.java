/*
 * Dagger factory that builds a ServerMessageSender by passing a RestControl, a CloudRequestFactory
 * and a DocumentCreator to the module's createServerMessageSender. All three dependencies are
 * resolved eagerly, in that order, before the module runs. A provider that throws stops
 * construction before the later ones are asked, and the module method is then never called.
 */
package app.di;

import app.comm.ServerMessageSender;
import app.connection.CloudRequestFactory;
import app.belleto.DocumentCreator;
import app.request.RestControl;

/**
 * Factory for the message sender that resolves all three dependencies from their providers on
 * every get().
 */
public final class ServerMessageSenderFactory implements dagger.internal.Factory<ServerMessageSender> {
  public final ServiceModule module;

  public final javax.inject.Provider<RestControl> restControlProvider;

  public final javax.inject.Provider<CloudRequestFactory> cloudRequestFactoryProvider;

  public final javax.inject.Provider<DocumentCreator> documentCreatorProvider;

  public ServerMessageSenderFactory(
      ServiceModule module,
      javax.inject.Provider<RestControl> restControlProvider,
      javax.inject.Provider<CloudRequestFactory> cloudRequestFactoryProvider,
      javax.inject.Provider<DocumentCreator> documentCreatorProvider) {
    // The fields keep the providers only. Nothing is resolved at construction, so building the
    // factory has no side effects on the dependencies.
    this.module = module;
    this.restControlProvider = restControlProvider;
    this.cloudRequestFactoryProvider = cloudRequestFactoryProvider;
    this.documentCreatorProvider = documentCreatorProvider;
  }

  public static ServerMessageSenderFactory create(ServiceModule module,
      javax.inject.Provider<RestControl> restControlProvider,
      javax.inject.Provider<CloudRequestFactory> cloudRequestFactoryProvider,
      javax.inject.Provider<DocumentCreator> documentCreatorProvider) {
    // This is the static entry point, equal to the constructor, and it calls no provider.
    return new ServerMessageSenderFactory(module, restControlProvider, cloudRequestFactoryProvider, documentCreatorProvider);
  }

  /**
   * Wraps the module result in dagger.internal.Preconditions.checkNotNullFromProvides, so whatever that check does to the created sender applies
   * before it is returned.
   */
  public static ServerMessageSender provideServerMessageSender(ServiceModule module,
      RestControl restControl,
      CloudRequestFactory cloudRequestFactory,
      DocumentCreator documentCreator) {
    // The check throws a NullPointerException when the module returns null, so get() never hands
    // out a null sender.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createServerMessageSender(restControl, cloudRequestFactory, documentCreator));
  }

  /**
   * No caching here: each call asks every provider again and builds a new sender unless the module
   * or providers cache.
   */
  @Override
  public ServerMessageSender get() {
    return provideServerMessageSender(module, restControlProvider.get(), cloudRequestFactoryProvider.get(), documentCreatorProvider.get());
  }
}
