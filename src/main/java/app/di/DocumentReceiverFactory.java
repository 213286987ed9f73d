/*
 * Supplies a PlanningDocumentControllerContract by giving the module's createReceiver a Gson from
 * its provider and a lazy handle to the PictureController. It fails fast if the module returns
 * null.
 */
package app.di;

import app.picture.PictureController;
import planning.scan.contract.PlanningDocumentControllerContract;

import com.google.gson.Gson;

public final class DocumentReceiverFactory implements dagger.internal.Factory<PlanningDocumentControllerContract> {
  public final ServiceModule module;
  public final javax.inject.Provider<Gson> gsonProvider;
  public final javax.inject.Provider<PictureController> processorProvider;
  /**
   * Keeps the providers themselves rather than their values, so each get() asks them again.
   */
  public DocumentReceiverFactory(
      ServiceModule module,
      javax.inject.Provider<Gson> gsonProvider,
      javax.inject.Provider<PictureController> processor) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.processorProvider = processor;
  }
  /**
   * Static entry point with the same effect as calling the constructor.
   */
  public static DocumentReceiverFactory create(ServiceModule module,
      javax.inject.Provider<Gson> gsonProvider,
      javax.inject.Provider<PictureController> processor) {
    return new DocumentReceiverFactory(module, gsonProvider, processor);
  }
  public static PlanningDocumentControllerContract provideReceiver(ServiceModule module, Gson gson, dagger.Lazy<PictureController> processor) {
    // checkNotNullFromProvides throws NullPointerException when createReceiver returns null, so
    // get() never hands out a null controller.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createReceiver(gson, processor));
  }
  @Override
  public PlanningDocumentControllerContract get() {
    // dagger.internal.DoubleCheck.lazy turns the provider into the lazy handle the module expects, so no controller is
    // built during this call.
    return provideReceiver(module, gsonProvider.get(), dagger.internal.DoubleCheck.lazy(processorProvider));
  }
}
