/*
 * Builds PlanningStatusControllerImpl instances for dagger from ten providers. get() resolves nine
 * of them at once, wraps the communication port provider in a lazy handle and constructs through
 * newInstance. It then sets the DocumentResultCallbacks field through PlanningSyncInjector. create
 * only stores the providers, so no dependency is resolved until get() is called.
 */
package app.planning;

import app.control.AnalyticsService;
import app.instructionset.InstructionSetApi;
import app.picture.PictureController;
import config.flags.FeedbackSender;
import config.flags.FeedbackStore;

import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;

import tracking.DocumentResultCallbacks;

public final class PlanningSyncFactory implements dagger.internal.Factory<PlanningStatusControllerImpl> {
  /**
   * Each provider is kept and asked again on every get(), so whether instances are shared depends
   * on how the providers are scoped.
   */
  public final javax.inject.Provider<PlanningRepository> planningStoreProvider;

  public final javax.inject.Provider<FeedbackStore> tripSourceProvider;

  public final javax.inject.Provider<FeedbackSender> placeSourceProvider;

  public final javax.inject.Provider<InstructionSetApi> docSourceProvider;

  public final javax.inject.Provider<PictureController> clockSourceProvider;

  public final javax.inject.Provider<AnalyticsService> sessionSourceProvider;

  public final javax.inject.Provider<PlanningSyncer> eventSourceProvider;

  public final javax.inject.Provider<PlanningCommunicationPort> communicationSendersProvider;

  public final javax.inject.Provider<TaskStatusHandler> syncHelperProvider;

  public final javax.inject.Provider<DocumentResultCallbacks> syncListenerProvider;

  public PlanningSyncFactory(javax.inject.Provider<PlanningRepository> planningStoreProvider,
      javax.inject.Provider<FeedbackStore> tripSourceProvider, javax.inject.Provider<FeedbackSender> placeSourceProvider,
      javax.inject.Provider<InstructionSetApi> docSourceProvider, javax.inject.Provider<PictureController> clockSourceProvider,
      javax.inject.Provider<AnalyticsService> sessionSourceProvider,
      javax.inject.Provider<PlanningSyncer> eventSourceProvider,
      javax.inject.Provider<PlanningCommunicationPort> communicationSendersProvider,
      javax.inject.Provider<TaskStatusHandler> syncHelperProvider,
      javax.inject.Provider<DocumentResultCallbacks> syncListenerProvider) {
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

  /**
   * Every call builds a new controller.
   */
  @Override
  public PlanningStatusControllerImpl get() {
    // The port provider is wrapped by dagger.internal.DoubleCheck.lazy instead of resolved with get(), so the controller
    // receives an dagger.Lazy handle and obtains the port on demand rather than at construction.
    PlanningStatusControllerImpl instance = newInstance(planningStoreProvider.get(), tripSourceProvider.get(), placeSourceProvider.get(), docSourceProvider.get(), clockSourceProvider.get(), sessionSourceProvider.get(), eventSourceProvider.get(), dagger.internal.DoubleCheck.lazy(communicationSendersProvider), syncHelperProvider.get());
    // The listener is assigned after construction, so the controller's constructor cannot see it;
    // newInstance alone does not set it.
    PlanningSyncInjector.injectListener(instance, syncListenerProvider.get());
    return instance;
  }

  /**
   * Argument order must match the constructor, which stores each provider under the field of the
   * same name.
   */
  public static PlanningSyncFactory create(javax.inject.Provider<PlanningRepository> planningStoreProvider,
      javax.inject.Provider<FeedbackStore> tripSourceProvider, javax.inject.Provider<FeedbackSender> placeSourceProvider,
      javax.inject.Provider<InstructionSetApi> docSourceProvider, javax.inject.Provider<PictureController> clockSourceProvider,
      javax.inject.Provider<AnalyticsService> sessionSourceProvider,
      javax.inject.Provider<PlanningSyncer> eventSourceProvider,
      javax.inject.Provider<PlanningCommunicationPort> communicationSendersProvider,
      javax.inject.Provider<TaskStatusHandler> syncHelperProvider,
      javax.inject.Provider<DocumentResultCallbacks> syncListenerProvider) {
    return new PlanningSyncFactory(planningStoreProvider, tripSourceProvider, placeSourceProvider, docSourceProvider, clockSourceProvider, sessionSourceProvider, eventSourceProvider, communicationSendersProvider, syncHelperProvider, syncListenerProvider);
  }

  /**
   * Builds the controller directly from resolved dependencies; the port stays behind the
   * dagger.Lazy handle, and the listener field is left to the caller.
   */
  public static PlanningStatusControllerImpl newInstance(PlanningRepository planningStore,
      FeedbackStore tripSource, FeedbackSender placeSource, InstructionSetApi docSource,
      PictureController clockSource, AnalyticsService sessionSource, PlanningSyncer eventSource,
      dagger.Lazy<PlanningCommunicationPort> communicationSenders, TaskStatusHandler syncHelper) {
    return new PlanningStatusControllerImpl(planningStore, tripSource, placeSource, docSource, clockSource, sessionSource, eventSource, communicationSenders, syncHelper);
  }
}
