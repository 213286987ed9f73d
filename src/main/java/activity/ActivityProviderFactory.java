/*
 * Builds ActivityProvider instances for Dagger from thirteen Providers, one per constructor
 * argument. The instance factory holds the Providers and resolves them on each get call, while the
 * static createActivityProvider builds an instance directly from ready dependencies; create is the
 * static way to obtain the factory. Because each get builds a new ActivityProvider, each result
 * registers itself on the default EventBus in its constructor.
 */
package activity;

import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.ILogoutInteractor;

import app.control.WhatHappensScheduler;

import javax.inject.Provider;

import app.comm.ConfigSender;
import app.comm.PlanningSender;
import app.comm.RequestSender;

import app.instructionset.InstructionSetApi;

import app.questionpath.QuestionPathDriverLogoutController;
import app.questionpath.QuestionPathFeedbackRepository;

import app.planning.PlanningRepository;
import app.planning.TaskStatusHandler;

import config.flags.Lifecycle;

import tracking.CloudMessenger;

import dagger.internal.Factory;

/**
 * Implements Dagger's Factory, whose get returns a fully built ActivityProvider.
 */
public final class ActivityProviderFactory implements Factory<ActivityProvider> {
  /**
   * Each Provider field supplies one constructor argument of the same type and stays unresolved
   * until get runs.
   */
  public final Provider<WhatHappensScheduler> alarmHandlerProvider;

  public final Provider<RequestSender> activityTransmitterProvider;

  public final Provider<ConfigSender> registrationSenderProvider;

  public final Provider<PlanningSender> planningSenderProvider;

  public final Provider<ILoginInteractor> loginInteractorProvider;

  public final Provider<CloudMessenger> messageHeaderProviderProvider;

  public final Provider<InstructionSetApi> actionManagerProvider;

  public final Provider<ILogoutInteractor> logoutInteractorProvider;

  public final Provider<QuestionPathFeedbackRepository> questionPathManagerProvider;

  public final Provider<Lifecycle> drivingObserverProvider;

  public final Provider<PlanningRepository> locationRepositoryProvider;

  public final Provider<TaskStatusHandler> actionStateUpdaterProvider;

  public final Provider<QuestionPathDriverLogoutController> preLogoutHandlerProvider;

  /**
   * Stores the Providers only; none of them is resolved here.
   */
  public ActivityProviderFactory(Provider<WhatHappensScheduler> alarmHandlerProvider,
      Provider<RequestSender> activityTransmitterProvider,
      Provider<ConfigSender> registrationSenderProvider,
      Provider<PlanningSender> planningSenderProvider,
      Provider<ILoginInteractor> loginInteractorProvider,
      Provider<CloudMessenger> messageHeaderProviderProvider,
      Provider<InstructionSetApi> actionManagerProvider,
      Provider<ILogoutInteractor> logoutInteractorProvider,
      Provider<QuestionPathFeedbackRepository> questionPathManagerProvider,
      Provider<Lifecycle> drivingObserverProvider,
      Provider<PlanningRepository> locationRepositoryProvider,
      Provider<TaskStatusHandler> actionStateUpdaterProvider,
      Provider<QuestionPathDriverLogoutController> preLogoutHandlerProvider) {
    this.alarmHandlerProvider = alarmHandlerProvider;
    this.activityTransmitterProvider = activityTransmitterProvider;
    this.registrationSenderProvider = registrationSenderProvider;
    this.planningSenderProvider = planningSenderProvider;
    this.loginInteractorProvider = loginInteractorProvider;
    this.messageHeaderProviderProvider = messageHeaderProviderProvider;
    this.actionManagerProvider = actionManagerProvider;
    this.logoutInteractorProvider = logoutInteractorProvider;
    this.questionPathManagerProvider = questionPathManagerProvider;
    this.drivingObserverProvider = drivingObserverProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.actionStateUpdaterProvider = actionStateUpdaterProvider;
    this.preLogoutHandlerProvider = preLogoutHandlerProvider;
  }

  @Override
  public ActivityProvider get() {
    // Every call resolves all thirteen Providers in constructor order and returns a new
    // ActivityProvider; nothing is cached between calls.
    return createActivityProvider(alarmHandlerProvider.get(), activityTransmitterProvider.get(), registrationSenderProvider.get(), planningSenderProvider.get(), loginInteractorProvider.get(), messageHeaderProviderProvider.get(), actionManagerProvider.get(), logoutInteractorProvider.get(), questionPathManagerProvider.get(), drivingObserverProvider.get(), locationRepositoryProvider.get(), actionStateUpdaterProvider.get(), preLogoutHandlerProvider.get());
  }

  /**
   * Static entry point equal to calling the constructor with the same Providers.
   */
  public static ActivityProviderFactory create(
      Provider<WhatHappensScheduler> alarmHandlerProvider,
      Provider<RequestSender> activityTransmitterProvider,
      Provider<ConfigSender> registrationSenderProvider,
      Provider<PlanningSender> planningSenderProvider,
      Provider<ILoginInteractor> loginInteractorProvider,
      Provider<CloudMessenger> messageHeaderProviderProvider,
      Provider<InstructionSetApi> actionManagerProvider,
      Provider<ILogoutInteractor> logoutInteractorProvider,
      Provider<QuestionPathFeedbackRepository> questionPathManagerProvider,
      Provider<Lifecycle> drivingObserverProvider,
      Provider<PlanningRepository> locationRepositoryProvider,
      Provider<TaskStatusHandler> actionStateUpdaterProvider,
      Provider<QuestionPathDriverLogoutController> preLogoutHandlerProvider) {
    return new ActivityProviderFactory(alarmHandlerProvider, activityTransmitterProvider, registrationSenderProvider, planningSenderProvider, loginInteractorProvider, messageHeaderProviderProvider, actionManagerProvider, logoutInteractorProvider, questionPathManagerProvider, drivingObserverProvider, locationRepositoryProvider, actionStateUpdaterProvider, preLogoutHandlerProvider);
  }

  /**
   * Builds an ActivityProvider from already resolved dependencies, passing them in the order the
   * constructor declares, so a reorder of the constructor must be mirrored here and in get.
   */
  public static ActivityProvider createActivityProvider(WhatHappensScheduler alarmHandler,
      RequestSender activityTransmitter, ConfigSender registrationSender,
      PlanningSender planningSender, ILoginInteractor loginInteractor,
      CloudMessenger messageHeaderProvider, InstructionSetApi actionManager,
      ILogoutInteractor logoutInteractor, QuestionPathFeedbackRepository questionPathManager,
      Lifecycle drivingObserver, PlanningRepository locationRepository,
      TaskStatusHandler actionStateUpdater,
      QuestionPathDriverLogoutController preLogoutHandler) {
    return new ActivityProvider(alarmHandler, activityTransmitter, registrationSender, planningSender, loginInteractor, messageHeaderProvider, actionManager, logoutInteractor, questionPathManager, drivingObserver, locationRepository, actionStateUpdater, preLogoutHandler);
  }
}
