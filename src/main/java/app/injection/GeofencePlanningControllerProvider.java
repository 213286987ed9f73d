/*
 * Builds a GeofencePlanningController through AppModule from seven dependencies held as providers.
 * On each get, Storage is resolved at once, while the other six are wrapped with DoubleCheck.lazy.
 * Each of those six is then fetched from its provider at most once, and only when the controller
 * first calls get on that Lazy. The static provide method passes everything to the module in the
 * same order and throws if the module returns null. create and the constructor only store the
 * module and providers, so no dependency is touched until get runs.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import dagger.Lazy;
import app.geofence.GeofenceController;
import app.geofence.GeofencePlanningController;
import app.instructionset.InstructionSetApi;
import app.planning.PlanningRepository;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import config.flags.FeedbackStore;
import javax.inject.Provider;
import popup.PopupHandler;
import app.cache.Storage;

public final class GeofencePlanningControllerProvider implements Factory<GeofencePlanningController> {
  public final AppModule module;

  public final Provider<PlanningCommunicationPort> planningCommunicationPortProvider;

  /**
   * This is the only dependency resolved eagerly, so Storage must be obtainable whenever a
   * controller is created.
   */
  public final Provider<Storage> storageProvider;

  public final Provider<PlanningRepository> planningRepositoryProvider;

  public final Provider<PopupHandler> popupHandlerProvider;

  public final Provider<InstructionSetApi> instructionSetApiProvider;

  public final Provider<GeofenceController> geofenceControllerProvider;

  public final Provider<FeedbackStore> feedbackStoreProvider;

  public GeofencePlanningControllerProvider(AppModule module,
      Provider<PlanningCommunicationPort> planningCommunicationPortProvider,
      Provider<Storage> storageProvider, Provider<PlanningRepository> planningRepositoryProvider,
      Provider<PopupHandler> popupHandlerProvider, Provider<InstructionSetApi> instructionSetApiProvider,
      Provider<GeofenceController> geofenceControllerProvider, Provider<FeedbackStore> feedbackStoreProvider) {
    this.module = module;
    this.planningCommunicationPortProvider = planningCommunicationPortProvider;
    this.storageProvider = storageProvider;
    this.planningRepositoryProvider = planningRepositoryProvider;
    this.popupHandlerProvider = popupHandlerProvider;
    this.instructionSetApiProvider = instructionSetApiProvider;
    this.geofenceControllerProvider = geofenceControllerProvider;
    this.feedbackStoreProvider = feedbackStoreProvider;
  }

  /**
   * New Lazy wrappers are made on every call, so memoization is per controller. For example, two
   * controllers each trigger their own PopupHandler provider get unless that provider is itself
   * scoped. DoubleCheck synchronizes the first fetch, so two threads using one Lazy at the same
   * time still call its provider once.
   */
  @Override
  public GeofencePlanningController get() {
    // Only Storage is resolved right away; the other six dependencies are wrapped as Lazy, so they
    // are not built until the controller first asks for them. Turning one into a direct get()
    // would build it eagerly and could form a construction cycle.
    return provideGeofencePlanningController(module, DoubleCheck.lazy(planningCommunicationPortProvider), storageProvider.get(), DoubleCheck.lazy(planningRepositoryProvider), DoubleCheck.lazy(popupHandlerProvider), DoubleCheck.lazy(instructionSetApiProvider), DoubleCheck.lazy(geofenceControllerProvider), DoubleCheck.lazy(feedbackStoreProvider));
  }

  /**
   * Works the same as the constructor. The arguments are stored, not invoked, so a provider only
   * needs to be usable by the time get is called.
   */
  public static GeofencePlanningControllerProvider create(AppModule module,
      Provider<PlanningCommunicationPort> planningCommunicationPortProvider,
      Provider<Storage> storageProvider, Provider<PlanningRepository> planningRepositoryProvider,
      Provider<PopupHandler> popupHandlerProvider, Provider<InstructionSetApi> instructionSetApiProvider,
      Provider<GeofenceController> geofenceControllerProvider, Provider<FeedbackStore> feedbackStoreProvider) {
    return new GeofencePlanningControllerProvider(module, planningCommunicationPortProvider, storageProvider, planningRepositoryProvider, popupHandlerProvider, instructionSetApiProvider, geofenceControllerProvider, feedbackStoreProvider);
  }

  /**
   * The Lazy parameters must stay Lazy, because the module method's signature takes them in that
   * form. A null result from the module is rejected with an exception instead of being injected.
   */
  public static GeofencePlanningController provideGeofencePlanningController(AppModule instance,
      Lazy<PlanningCommunicationPort> planningCommunicationPort, Storage storage,
      Lazy<PlanningRepository> planningRepository, Lazy<PopupHandler> popupHandler,
      Lazy<InstructionSetApi> instructionSetApi, Lazy<GeofenceController> geofenceController, Lazy<FeedbackStore> feedbackStore) {
    // Passes its arguments straight through in the order the module method expects. A Lazy handed
    // in is not forced here, so a controller can be built without creating those six dependencies.
    return Preconditions.checkNotNull(instance.provideGeofencePlanningController(planningCommunicationPort, storage, planningRepository, popupHandler, instructionSetApi, geofenceController, feedbackStore));
  }
}
