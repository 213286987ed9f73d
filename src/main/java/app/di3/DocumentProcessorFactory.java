package app.di3;

import app.comm.ServerMessageSender;
import app.picture.PictureController;
import app.planning.PlanningRepository;

/**
 * Factory for the picture controller; settings are resolved at once, the sender only through a
 * lazy wrapper.
 */
public final class DocumentProcessorFactory implements Na.e_2<PictureController> {
  public final ServiceModule module;
  public final pb.a_2<PlanningRepository> settingsProvider;
  public final pb.a_2<ServerMessageSender> serviceProvider;
  public DocumentProcessorFactory(ServiceModule module,
      pb.a_2<PlanningRepository> settingsProvider,
      pb.a_2<ServerMessageSender> serviceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }
  public static DocumentProcessorFactory create(ServiceModule module,
      pb.a_2<PlanningRepository> settings,
      pb.a_2<ServerMessageSender> serviceProvider) {
    return new DocumentProcessorFactory(module, settings, serviceProvider);
  }
  public static PictureController provideProcessor(ServiceModule module, PlanningRepository settings, La.a_2<ServerMessageSender> serviceProvider) {
    return Na.d_2.e(module.createProcessor(settings, serviceProvider));
  }
  @Override
  public PictureController get() {
    // The sender provider is wrapped by Na.c_2.b rather than called, so building a controller does
    // not build a sender.
    return provideProcessor(module, settingsProvider.get(), Na.c_2.b(serviceProvider));
  }
}
