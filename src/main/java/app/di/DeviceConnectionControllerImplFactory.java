/*
 * Dagger factory that keeps seven providers. On get() it resolves each provider and hands the
 * results to newInstance, which calls the DeviceConnectionControllerImpl constructor. The
 * constructor and create only store providers, so building the factory resolves nothing. The
 * static newInstance lets code that already holds the dependencies build a controller without a
 * factory. Nothing is cached here, so any sharing of controllers or dependencies comes from the
 * providers themselves.
 */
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
 * Builds a DeviceConnectionControllerImpl from seven providers; each get() builds a new controller from whatever the
 * providers return at that moment.
 */
public final class DeviceConnectionControllerImplFactory implements Factory<DeviceConnectionControllerImpl> {
  /**
   * The providers are public final fields that are read once per get(). They are never
   * null-checked, so a null provider fails only when get() runs.
   */
  public final Provider<ServiceTimesController> serviceTimesControllerProvider;

  public final Provider<EcoAssistantController> ecoAssistantControllerProvider;

  public final Provider<SyncClock> syncClockProvider;

  public final Provider<PlanningRepository> planningRepositoryProvider;

  public final Provider<LoginEventListener> loginEventListenerProvider;

  public final Provider<PictureController> pictureControllerProvider;

  public final Provider<DocumentController> documentControllerProvider;

  /**
   * Stores the providers only; nothing is resolved until get() is called, so construction never
   * touches the dependencies.
   */
  public DeviceConnectionControllerImplFactory(Provider<ServiceTimesController> serviceTimesControllerProvider,
      Provider<EcoAssistantController> ecoAssistantControllerProvider, Provider<SyncClock> syncClockProvider,
      Provider<PlanningRepository> planningRepositoryProvider,
      Provider<LoginEventListener> loginEventListenerProvider,
      Provider<PictureController> pictureControllerProvider,
      Provider<DocumentController> documentControllerProvider) {
    // If a provider caches its value, every controller built here shares that instance; otherwise
    // each controller gets its own.
    this.serviceTimesControllerProvider = serviceTimesControllerProvider;
    this.ecoAssistantControllerProvider = ecoAssistantControllerProvider;
    this.syncClockProvider = syncClockProvider;
    this.planningRepositoryProvider = planningRepositoryProvider;
    this.loginEventListenerProvider = loginEventListenerProvider;
    this.pictureControllerProvider = pictureControllerProvider;
    this.documentControllerProvider = documentControllerProvider;
  }

  /**
   * Dependencies are resolved eagerly in argument order. A provider that throws stops the build
   * before the later providers are asked.
   */
  @Override
  public DeviceConnectionControllerImpl get() {
    // Each provider is asked once per call, in the same order as the DeviceConnectionControllerImpl constructor
    // parameters; reordering here would pass the wrong controller type only if types matched, so
    // keep the order aligned.
    return newInstance(serviceTimesControllerProvider.get(), ecoAssistantControllerProvider.get(), syncClockProvider.get(), planningRepositoryProvider.get(), loginEventListenerProvider.get(), pictureControllerProvider.get(), documentControllerProvider.get());
  }

  /**
   * Static factory equivalent to the constructor, kept so callers can build the factory without
   * naming the constructor.
   */
  public static DeviceConnectionControllerImplFactory create(
      Provider<ServiceTimesController> serviceTimesControllerProvider,
      Provider<EcoAssistantController> ecoAssistantControllerProvider, Provider<SyncClock> syncClockProvider,
      Provider<PlanningRepository> planningRepositoryProvider,
      Provider<LoginEventListener> loginEventListenerProvider,
      Provider<PictureController> pictureControllerProvider,
      Provider<DocumentController> documentControllerProvider) {
    // No provider is called here; the new factory only holds the seven references.
    return new DeviceConnectionControllerImplFactory(serviceTimesControllerProvider, ecoAssistantControllerProvider, syncClockProvider, planningRepositoryProvider, loginEventListenerProvider, pictureControllerProvider, documentControllerProvider);
  }

  /**
   * Builds a controller directly from already-resolved dependencies; get() delegates here so both
   * paths construct identically.
   */
  public static DeviceConnectionControllerImpl newInstance(ServiceTimesController serviceTimesController,
      EcoAssistantController ecoAssistantController, SyncClock syncClock,
      PlanningRepository planningRepository, LoginEventListener loginEventListener,
      PictureController pictureController, DocumentController documentController) {
    // Every argument is passed on unchanged without a null check, so a null from a provider
    // reaches the controller constructor as it is.
    return new DeviceConnectionControllerImpl(serviceTimesController, ecoAssistantController, syncClock, planningRepository, loginEventListener, pictureController, documentController);
  }
}
