/*
 * Dagger factory that builds a PictureController through the module's createPictureController. It
 * passes a planning repository resolved at get() time and a Lazy sender. Each get() makes a new
 * Lazy, so one controller reuses the first sender it obtains. Separate controllers each resolve
 * their own sender, unless the sender provider itself caches.
 */
package app.di;

import app.comm.ServerMessageSender;
import app.picture.PictureController;
import app.planning.PlanningRepository;

/**
 * Factory for the picture controller; the planning repository is resolved at once, the sender only through a
 * lazy wrapper.
 */
public final class PictureControllerFactory implements dagger.internal.Factory<PictureController> {
  public final ServiceModule module;
  public final javax.inject.Provider<PlanningRepository> planningRepositoryProvider;
  public final javax.inject.Provider<ServerMessageSender> serverMessageSenderProvider;
  public PictureControllerFactory(ServiceModule module,
      javax.inject.Provider<PlanningRepository> planningRepositoryProvider,
      javax.inject.Provider<ServerMessageSender> serverMessageSenderProvider) {
    this.module = module;
    // The fields keep the providers only, and nothing is resolved when the factory is built.
    this.planningRepositoryProvider = planningRepositoryProvider;
    this.serverMessageSenderProvider = serverMessageSenderProvider;
  }
  public static PictureControllerFactory create(ServiceModule module,
      javax.inject.Provider<PlanningRepository> planningRepositoryProvider,
      javax.inject.Provider<ServerMessageSender> serverMessageSenderProvider) {
    // Same as the constructor: no provider is called.
    return new PictureControllerFactory(module, planningRepositoryProvider, serverMessageSenderProvider);
  }
  public static PictureController providePictureController(ServiceModule module, PlanningRepository planningRepository, dagger.Lazy<ServerMessageSender> serverMessageSenderProvider) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException, so
    // callers never receive a null controller.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createPictureController(planningRepository, serverMessageSenderProvider));
  }
  @Override
  public PictureController get() {
    // The sender provider is wrapped by dagger.internal.DoubleCheck.lazy rather than called, so building a controller does
    // not build a sender.
    return providePictureController(module, planningRepositoryProvider.get(), dagger.internal.DoubleCheck.lazy(serverMessageSenderProvider));
  }
}
