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

public final class GeofenceManagerFactory implements Factory<GeofencePlanningController> {
  public final AppModule module;

  public final Provider<PlanningCommunicationPort> communicationSendersProvider;

  public final Provider<Storage> serviceProvider;

  public final Provider<PlanningRepository> preferencesProvider;

  public final Provider<PopupHandler> sessionProvider;

  public final Provider<InstructionSetApi> settingsProvider;

  public final Provider<GeofenceController> retrofitProvider;

  public final Provider<FeedbackStore> apiProvider;

  public GeofenceManagerFactory(AppModule module,
      Provider<PlanningCommunicationPort> communicationSendersProvider,
      Provider<Storage> serviceProvider, Provider<PlanningRepository> preferencesProvider,
      Provider<PopupHandler> sessionProvider, Provider<InstructionSetApi> settingsProvider,
      Provider<GeofenceController> retrofitProvider, Provider<FeedbackStore> apiProvider) {
    this.module = module;
    this.communicationSendersProvider = communicationSendersProvider;
    this.serviceProvider = serviceProvider;
    this.preferencesProvider = preferencesProvider;
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
    this.retrofitProvider = retrofitProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public GeofencePlanningController get() {
    // Only Storage is resolved right away; the other six dependencies are wrapped as Lazy, so they
    // are not built until the controller first asks for them. Turning one into a direct get()
    // would build it eagerly and could form a construction cycle.
    return provideGateway(module, DoubleCheck.lazy(communicationSendersProvider), serviceProvider.get(), DoubleCheck.lazy(preferencesProvider), DoubleCheck.lazy(sessionProvider), DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(retrofitProvider), DoubleCheck.lazy(apiProvider));
  }

  public static GeofenceManagerFactory create(AppModule module,
      Provider<PlanningCommunicationPort> communicationSendersProvider,
      Provider<Storage> serviceProvider, Provider<PlanningRepository> preferencesProvider,
      Provider<PopupHandler> sessionProvider, Provider<InstructionSetApi> settingsProvider,
      Provider<GeofenceController> retrofitProvider, Provider<FeedbackStore> apiProvider) {
    return new GeofenceManagerFactory(module, communicationSendersProvider, serviceProvider, preferencesProvider, sessionProvider, settingsProvider, retrofitProvider, apiProvider);
  }

  /**
   * The Lazy parameters must stay Lazy, because the module method's signature takes them in that
   * form. A null result from the module is rejected with an exception instead of being injected.
   */
  public static GeofencePlanningController provideGateway(AppModule instance,
      Lazy<PlanningCommunicationPort> communicationSenders, Storage service,
      Lazy<PlanningRepository> repository, Lazy<PopupHandler> sessionHandler,
      Lazy<InstructionSetApi> api, Lazy<GeofenceController> port, Lazy<FeedbackStore> logger) {
    return Preconditions.checkNotNull(instance.provideGeofenceManager(communicationSenders, service, repository, sessionHandler, api, port, logger));
  }
}
