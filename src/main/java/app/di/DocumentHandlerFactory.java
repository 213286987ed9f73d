package app.di;

import dagger.internal.Factory;

import app.control.DocumentController;
import app.control.EcoAssistantController;
import app.control.ServiceTimesController;
import app.picture.PictureController;
import app.planning.PlanningRepository;
import app.planning.SyncClock;

import login.LoginEventListener;

import javax.inject.Provider;

/**
 * Builds a DeviceConnectionControllerImpl from seven providers; each get() builds a new handler from whatever the
 * providers return at that moment.
 */
public final class DocumentHandlerFactory implements Factory<DeviceConnectionControllerImpl> {
  public final Provider<ServiceTimesController> outputProvider;

  public final Provider<EcoAssistantController> inputProvider;

  public final Provider<SyncClock> fileProvider;

  public final Provider<PlanningRepository> contextProvider;

  public final Provider<LoginEventListener> cameraProvider;

  public final Provider<PictureController> settingsProvider;

  public final Provider<DocumentController> captureProvider;

  /**
   * Stores the providers only; nothing is resolved until get() is called, so construction never
   * touches the dependencies.
   */
  public DocumentHandlerFactory(Provider<ServiceTimesController> outputProvider,
      Provider<EcoAssistantController> inputProvider, Provider<SyncClock> fileProvider,
      Provider<PlanningRepository> contextProvider,
      Provider<LoginEventListener> cameraProvider,
      Provider<PictureController> settingsProvider,
      Provider<DocumentController> captureProvider) {
    this.outputProvider = outputProvider;
    this.inputProvider = inputProvider;
    this.fileProvider = fileProvider;
    this.contextProvider = contextProvider;
    this.cameraProvider = cameraProvider;
    this.settingsProvider = settingsProvider;
    this.captureProvider = captureProvider;
  }

  @Override
  public DeviceConnectionControllerImpl get() {
    // Each provider is asked once per call, in the same order as the DeviceConnectionControllerImpl constructor
    // parameters; reordering here would pass the wrong controller type only if types matched, so
    // keep the order aligned.
    return provideHandler(outputProvider.get(), inputProvider.get(), fileProvider.get(), contextProvider.get(), cameraProvider.get(), settingsProvider.get(), captureProvider.get());
  }

  /**
   * Static factory equivalent to the constructor, kept so callers can build the factory without
   * naming the constructor.
   */
  public static DocumentHandlerFactory create(
      Provider<ServiceTimesController> outputProvider,
      Provider<EcoAssistantController> inputProvider, Provider<SyncClock> fileProvider,
      Provider<PlanningRepository> contextProvider,
      Provider<LoginEventListener> cameraProvider,
      Provider<PictureController> settingsProvider,
      Provider<DocumentController> captureProvider) {
    return new DocumentHandlerFactory(outputProvider, inputProvider, fileProvider, contextProvider, cameraProvider, settingsProvider, captureProvider);
  }

  /**
   * Builds a handler directly from already-resolved dependencies; get() delegates here so both
   * paths construct identically.
   */
  public static DeviceConnectionControllerImpl provideHandler(ServiceTimesController outputController,
      EcoAssistantController inputController, SyncClock fileController,
      PlanningRepository contextController, LoginEventListener cameraController,
      PictureController settingsController, DocumentController captureController) {
    return new DeviceConnectionControllerImpl(outputController, inputController, fileController, contextController, cameraController, settingsController, captureController);
  }
}
