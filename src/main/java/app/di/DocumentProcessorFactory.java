package app.di;

import app.comm.ServerMessageSender;
import app.picture.PictureController;
import app.planning.PlanningRepository;

/**
 * Factory for the picture controller; settings are resolved at once, the sender only through a
 * lazy wrapper.
 */
public final class DocumentProcessorFactory implements dagger.internal.Factory<PictureController> {
  public final ServiceModule module;
  public final javax.inject.Provider<PlanningRepository> settingsProvider;
  public final javax.inject.Provider<ServerMessageSender> serviceProvider;
  public DocumentProcessorFactory(ServiceModule module,
      javax.inject.Provider<PlanningRepository> settingsProvider,
      javax.inject.Provider<ServerMessageSender> serviceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }
  public static DocumentProcessorFactory create(ServiceModule module,
      javax.inject.Provider<PlanningRepository> settings,
      javax.inject.Provider<ServerMessageSender> serviceProvider) {
    return new DocumentProcessorFactory(module, settings, serviceProvider);
  }
  public static PictureController provideProcessor(ServiceModule module, PlanningRepository settings, dagger.Lazy<ServerMessageSender> serviceProvider) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createProcessor(settings, serviceProvider));
  }
  @Override
  public PictureController get() {
    // The sender provider is wrapped by dagger.internal.DoubleCheck.lazy rather than called, so building a controller does
    // not build a sender.
    return provideProcessor(module, settingsProvider.get(), dagger.internal.DoubleCheck.lazy(serviceProvider));
  }
}
