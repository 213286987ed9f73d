package app.di2;

import Na.e_2;

import app.control.DocumentController;
import app.control.EcoAssistantController;
import app.control.ServiceTimesController;
import app.picture.PictureController;
import app.planning.PlanningRepository;
import app.planning.SyncClock;

import login.LoginEventListener;

import pb.a_2;

/**
 * Builds a DocumentHandler from seven providers; each get() builds a new handler from whatever the
 * providers return at that moment.
 */
public final class DocumentHandlerFactory implements e_2<DocumentHandler> {
  public final a_2<ServiceTimesController> outputProvider;

  public final a_2<EcoAssistantController> inputProvider;

  public final a_2<SyncClock> fileProvider;

  public final a_2<PlanningRepository> contextProvider;

  public final a_2<LoginEventListener> cameraProvider;

  public final a_2<PictureController> settingsProvider;

  public final a_2<DocumentController> captureProvider;

  /**
   * Stores the providers only; nothing is resolved until get() is called, so construction never
   * touches the dependencies.
   */
  public DocumentHandlerFactory(a_2<ServiceTimesController> outputProvider,
      a_2<EcoAssistantController> inputProvider, a_2<SyncClock> fileProvider,
      a_2<PlanningRepository> contextProvider,
      a_2<LoginEventListener> cameraProvider,
      a_2<PictureController> settingsProvider,
      a_2<DocumentController> captureProvider) {
    this.outputProvider = outputProvider;
    this.inputProvider = inputProvider;
    this.fileProvider = fileProvider;
    this.contextProvider = contextProvider;
    this.cameraProvider = cameraProvider;
    this.settingsProvider = settingsProvider;
    this.captureProvider = captureProvider;
  }

  @Override
  public DocumentHandler get() {
    // Each provider is asked once per call, in the same order as the DocumentHandler constructor
    // parameters; reordering here would pass the wrong controller type only if types matched, so
    // keep the order aligned.
    return provideHandler(outputProvider.get(), inputProvider.get(), fileProvider.get(), contextProvider.get(), cameraProvider.get(), settingsProvider.get(), captureProvider.get());
  }

  /**
   * Static factory equivalent to the constructor, kept so callers can build the factory without
   * naming the constructor.
   */
  public static DocumentHandlerFactory create(
      a_2<ServiceTimesController> outputProvider,
      a_2<EcoAssistantController> inputProvider, a_2<SyncClock> fileProvider,
      a_2<PlanningRepository> contextProvider,
      a_2<LoginEventListener> cameraProvider,
      a_2<PictureController> settingsProvider,
      a_2<DocumentController> captureProvider) {
    return new DocumentHandlerFactory(outputProvider, inputProvider, fileProvider, contextProvider, cameraProvider, settingsProvider, captureProvider);
  }

  /**
   * Builds a handler directly from already-resolved dependencies; get() delegates here so both
   * paths construct identically.
   */
  public static DocumentHandler provideHandler(ServiceTimesController outputController,
      EcoAssistantController inputController, SyncClock fileController,
      PlanningRepository contextController, LoginEventListener cameraController,
      PictureController settingsController, DocumentController captureController) {
    return new DocumentHandler(outputController, inputController, fileController, contextController, cameraController, settingsController, captureController);
  }
}
