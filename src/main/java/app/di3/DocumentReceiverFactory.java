package app.di3;

import app.picture.PictureController;
import planning.scan.contract.PlanningDocumentControllerContract;

import com.google.gson.Gson;

/**
 * Factory for the document receiver; the Gson instance is resolved eagerly while the picture
 * controller is handed over lazily.
 */
public final class DocumentReceiverFactory implements Na.e_2<PlanningDocumentControllerContract> {
  public final ServiceModule module;
  public final pb.a_2<Gson> gsonProvider;
  public final pb.a_2<PictureController> processorProvider;
  public DocumentReceiverFactory(
      ServiceModule module,
      pb.a_2<Gson> gsonProvider,
      pb.a_2<PictureController> processor) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.processorProvider = processor;
  }
  public static DocumentReceiverFactory create(ServiceModule module,
      pb.a_2<Gson> gsonProvider,
      pb.a_2<PictureController> processor) {
    return new DocumentReceiverFactory(module, gsonProvider, processor);
  }
  /**
   * Takes the lazy form of the processor, so callers of this static entry must wrap a provider
   * themselves.
   */
  public static PlanningDocumentControllerContract provideReceiver(ServiceModule module, Gson gson, La.a_2<PictureController> processor) {
    return Na.d_2.e(module.createReceiver(gson, processor));
  }
  @Override
  public PlanningDocumentControllerContract get() {
    // Na.c_2.b turns the provider into the lazy handle the module expects, so no controller is
    // built during this call.
    return provideReceiver(module, gsonProvider.get(), Na.c_2.b(processorProvider));
  }
}
