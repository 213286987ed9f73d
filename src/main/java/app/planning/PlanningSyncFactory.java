package app.planning;

import app.control.AnalyticsService;
import app.instructionset.InstructionSetApi;
import app.picture.PictureController;
import config.flags.FeedbackSender;
import config.flags.FeedbackStore;

import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;

import documents.DocumentResultCallbacks;

/**
 * Builds a PlanningStatusControllerImpl from ten providers; every call to get() resolves them
 * again and returns a new controller.
 */
public final class PlanningSyncFactory implements Na.e_2<PlanningStatusControllerImpl> {
  public final pb.a_2<PlanningRepository> planningStoreProvider;

  public final pb.a_2<FeedbackStore> tripSourceProvider;

  public final pb.a_2<FeedbackSender> placeSourceProvider;

  public final pb.a_2<InstructionSetApi> docSourceProvider;

  public final pb.a_2<PictureController> clockSourceProvider;

  public final pb.a_2<AnalyticsService> sessionSourceProvider;

  public final pb.a_2<PlanningSyncer> eventSourceProvider;

  public final pb.a_2<PlanningCommunicationPort> communicationSendersProvider;

  public final pb.a_2<TaskStatusHandler> syncHelperProvider;

  public final pb.a_2<DocumentResultCallbacks> syncListenerProvider;

  public PlanningSyncFactory(pb.a_2<PlanningRepository> planningStoreProvider,
      pb.a_2<FeedbackStore> tripSourceProvider, pb.a_2<FeedbackSender> placeSourceProvider,
      pb.a_2<InstructionSetApi> docSourceProvider, pb.a_2<PictureController> clockSourceProvider,
      pb.a_2<AnalyticsService> sessionSourceProvider,
      pb.a_2<PlanningSyncer> eventSourceProvider,
      pb.a_2<PlanningCommunicationPort> communicationSendersProvider,
      pb.a_2<TaskStatusHandler> syncHelperProvider,
      pb.a_2<DocumentResultCallbacks> syncListenerProvider) {
    this.planningStoreProvider = planningStoreProvider;
    this.tripSourceProvider = tripSourceProvider;
    this.placeSourceProvider = placeSourceProvider;
    this.docSourceProvider = docSourceProvider;
    this.clockSourceProvider = clockSourceProvider;
    this.sessionSourceProvider = sessionSourceProvider;
    this.eventSourceProvider = eventSourceProvider;
    this.communicationSendersProvider = communicationSendersProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.syncListenerProvider = syncListenerProvider;
  }

  @Override
  public PlanningStatusControllerImpl get() {
    // The port provider is wrapped by Na.c_2.b instead of resolved with get(), so the controller
    // receives an La.a_2 handle and obtains the port on demand rather than at construction.
    PlanningStatusControllerImpl instance = newInstance(planningStoreProvider.get(), tripSourceProvider.get(), placeSourceProvider.get(), docSourceProvider.get(), clockSourceProvider.get(), sessionSourceProvider.get(), eventSourceProvider.get(), Na.c_2.b(communicationSendersProvider), syncHelperProvider.get());
    // The listener is set after construction because it is a field, not a constructor argument;
    // the instance must not be used before this line runs.
    PlanningSyncInjector.injectListener(instance, syncListenerProvider.get());
    return instance;
  }

  public static PlanningSyncFactory create(pb.a_2<PlanningRepository> planningStoreProvider,
      pb.a_2<FeedbackStore> tripSourceProvider, pb.a_2<FeedbackSender> placeSourceProvider,
      pb.a_2<InstructionSetApi> docSourceProvider, pb.a_2<PictureController> clockSourceProvider,
      pb.a_2<AnalyticsService> sessionSourceProvider,
      pb.a_2<PlanningSyncer> eventSourceProvider,
      pb.a_2<PlanningCommunicationPort> communicationSendersProvider,
      pb.a_2<TaskStatusHandler> syncHelperProvider,
      pb.a_2<DocumentResultCallbacks> syncListenerProvider) {
    return new PlanningSyncFactory(planningStoreProvider, tripSourceProvider, placeSourceProvider, docSourceProvider, clockSourceProvider, sessionSourceProvider, eventSourceProvider, communicationSendersProvider, syncHelperProvider, syncListenerProvider);
  }

  /**
   * Constructor arguments are passed in this fixed order; reordering the providers in get()
   * without changing this signature would swap same-position dependencies.
   */
  public static PlanningStatusControllerImpl newInstance(PlanningRepository planningStore,
      FeedbackStore tripSource, FeedbackSender placeSource, InstructionSetApi docSource,
      PictureController clockSource, AnalyticsService sessionSource, PlanningSyncer eventSource,
      La.a_2<PlanningCommunicationPort> communicationSenders, TaskStatusHandler syncHelper) {
    return new PlanningStatusControllerImpl(planningStore, tripSource, placeSource, docSource, clockSource, sessionSource, eventSource, communicationSenders, syncHelper);
  }
}
