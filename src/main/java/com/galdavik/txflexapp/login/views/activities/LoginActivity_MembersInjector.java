package com.galdavik.txflexapp.login.views.activities;

import La.b_2;

import config.flags.FeedbackStore;
import config.flags.Lifecycle;

import com.galdavik.txflexapp.core.views.activities.ActivityInjector;
import com.galdavik.txflexapp.core.views.activities.BaseSelectFragment;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.ILogoutInteractor;
import com.galdavik.txflexapp.login.presenter.LoginPresenter;

import dagger.android.DispatchingAndroidInjector;

import control.AlarmUpdateController;
import app.control.AnalyticsService;
import app.control.DocumentController;
import app.control.DriverController;
import app.control.PermissionChecker;
import app.control.WhatHappensScheduler;

import app.geofence.GeofencePlanningController2;

import app.planning.AtHomePlanningApi;

import questionpath.QuestionPathView;

import app.questionpath.QuestionPathFeedbackRepository;

import app.instructionset.InstructionSetApi;

import login.LoginSessionHandler;

import app.comm.LogSender;

import pb.a_2;

import tracking.TrackingBlockCommunicator;

/**
 * Fills the injected fields of a LoginActivity from providers. Each get() is called once per
 * injectMembers, so scoping decides whether instances are shared.
 */
public final class LoginActivity_MembersInjector implements b_2<LoginActivity> {
  private final a_2<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final a_2<LoginSessionHandler> authenticationControllerProvider;

  private final a_2<AtHomePlanningApi> planningAtHomeControllerProvider;

  private final a_2<FeedbackStore> activityControllerProvider;

  private final a_2<AlarmUpdateController> alarmUpdateControllerProvider;

  private final a_2<DriverController> driverControllerProvider;

  private final a_2<WhatHappensScheduler> whatHappensControllerProvider;

  private final a_2<DocumentController> documentControllerProvider;

  private final a_2<PermissionChecker> permissionsControllerProvider;

  private final a_2<QuestionPathView> baseActivityPresenterProvider;

  private final a_2<InstructionSetApi> instructionsetControllerProvider;

  private final a_2<QuestionPathFeedbackRepository> questionPathFeedbackControllerProvider;

  private final a_2<AnalyticsService> registrationControllerProvider;

  private final a_2<Lifecycle> driveStateControllerProvider;

  private final a_2<ILoginInteractor> loginInteractorProvider;

  private final a_2<ILogoutInteractor> logoutInteractorProvider;

  private final a_2<TrackingBlockCommunicator> trackingBlockCommunicatorProvider;

  private final a_2<LogSender> loggingCommunicationSenderProvider;

  private final a_2<LoginPresenter> presenterProvider;

  private final a_2<GeofencePlanningController2> geofencePlanningControllerSAProvider;

  /**
   * The order of these parameters must match the order in create and in the component that calls
   * it; all providers have the same wrapper type, so a swap within the same element type would
   * still compile.
   */
  public LoginActivity_MembersInjector(
      a_2<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      a_2<LoginSessionHandler> authenticationControllerProvider,
      a_2<AtHomePlanningApi> planningAtHomeControllerProvider,
      a_2<FeedbackStore> activityControllerProvider,
      a_2<AlarmUpdateController> alarmUpdateControllerProvider,
      a_2<DriverController> driverControllerProvider,
      a_2<WhatHappensScheduler> whatHappensControllerProvider,
      a_2<DocumentController> documentControllerProvider,
      a_2<PermissionChecker> permissionsControllerProvider,
      a_2<QuestionPathView> baseActivityPresenterProvider,
      a_2<InstructionSetApi> instructionsetControllerProvider,
      a_2<QuestionPathFeedbackRepository> questionPathFeedbackControllerProvider,
      a_2<AnalyticsService> registrationControllerProvider,
      a_2<Lifecycle> driveStateControllerProvider,
      a_2<ILoginInteractor> loginInteractorProvider,
      a_2<ILogoutInteractor> logoutInteractorProvider,
      a_2<TrackingBlockCommunicator> trackingBlockCommunicatorProvider,
      a_2<LogSender> loggingCommunicationSenderProvider,
      a_2<LoginPresenter> presenterProvider,
      a_2<GeofencePlanningController2> geofencePlanningControllerSAProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.authenticationControllerProvider = authenticationControllerProvider;
    this.planningAtHomeControllerProvider = planningAtHomeControllerProvider;
    this.activityControllerProvider = activityControllerProvider;
    this.alarmUpdateControllerProvider = alarmUpdateControllerProvider;
    this.driverControllerProvider = driverControllerProvider;
    this.whatHappensControllerProvider = whatHappensControllerProvider;
    this.documentControllerProvider = documentControllerProvider;
    this.permissionsControllerProvider = permissionsControllerProvider;
    this.baseActivityPresenterProvider = baseActivityPresenterProvider;
    this.instructionsetControllerProvider = instructionsetControllerProvider;
    this.questionPathFeedbackControllerProvider = questionPathFeedbackControllerProvider;
    this.registrationControllerProvider = registrationControllerProvider;
    this.driveStateControllerProvider = driveStateControllerProvider;
    this.loginInteractorProvider = loginInteractorProvider;
    this.logoutInteractorProvider = logoutInteractorProvider;
    this.trackingBlockCommunicatorProvider = trackingBlockCommunicatorProvider;
    this.loggingCommunicationSenderProvider = loggingCommunicationSenderProvider;
    this.presenterProvider = presenterProvider;
    this.geofencePlanningControllerSAProvider = geofencePlanningControllerSAProvider;
  }

  /**
   * Static factory used by the component; it only forwards to the constructor in the same argument
   * order.
   */
  public static b_2<LoginActivity> create(
      a_2<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      a_2<LoginSessionHandler> authenticationControllerProvider,
      a_2<AtHomePlanningApi> planningAtHomeControllerProvider,
      a_2<FeedbackStore> activityControllerProvider,
      a_2<AlarmUpdateController> alarmUpdateControllerProvider,
      a_2<DriverController> driverControllerProvider,
      a_2<WhatHappensScheduler> whatHappensControllerProvider,
      a_2<DocumentController> documentControllerProvider,
      a_2<PermissionChecker> permissionsControllerProvider,
      a_2<QuestionPathView> baseActivityPresenterProvider,
      a_2<InstructionSetApi> instructionsetControllerProvider,
      a_2<QuestionPathFeedbackRepository> questionPathFeedbackControllerProvider,
      a_2<AnalyticsService> registrationControllerProvider,
      a_2<Lifecycle> driveStateControllerProvider,
      a_2<ILoginInteractor> loginInteractorProvider,
      a_2<ILogoutInteractor> logoutInteractorProvider,
      a_2<TrackingBlockCommunicator> trackingBlockCommunicatorProvider,
      a_2<LogSender> loggingCommunicationSenderProvider,
      a_2<LoginPresenter> presenterProvider,
      a_2<GeofencePlanningController2> geofencePlanningControllerSAProvider) {
    return new LoginActivity_MembersInjector(androidInjectorProvider, authenticationControllerProvider, planningAtHomeControllerProvider, activityControllerProvider, alarmUpdateControllerProvider, driverControllerProvider, whatHappensControllerProvider, documentControllerProvider, permissionsControllerProvider, baseActivityPresenterProvider, instructionsetControllerProvider, questionPathFeedbackControllerProvider, registrationControllerProvider, driveStateControllerProvider, loginInteractorProvider, logoutInteractorProvider, trackingBlockCommunicatorProvider, loggingCommunicationSenderProvider, presenterProvider, geofencePlanningControllerSAProvider);
  }

  /**
   * These three setters write fields declared on LoginActivity itself; the other fields are set
   * through the helpers of its base classes.
   */
  public static void injectGeofencePlanningControllerSA(LoginActivity instance,
      GeofencePlanningController2 geofencePlanningControllerSA) {
    instance.geofencePlanningControllerSA = geofencePlanningControllerSA;
  }

  public static void injectLoggingCommunicationSender(LoginActivity instance,
      LogSender loggingCommunicationSender) {
    instance.loggingCommunicationSender = loggingCommunicationSender;
  }

  public static void injectPresenter(LoginActivity instance, LoginPresenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * Order follows the class hierarchy: first the Android injector, then the BaseSelectFragment
   * fields, then the ActivityInjector fields, last the LoginActivity fields. Each provider is
   * asked here, at injection time, not when the injector is built.
   */
  @Override
  public void injectMembers(LoginActivity instance) {
    // Sets the Android injector first, so the other fields are only filled after it.
    dagger.android.support.c_2.a(instance, androidInjectorProvider.get());
    BaseSelectFragment.injectAuthenticationController(instance, authenticationControllerProvider.get());
    BaseSelectFragment.injectPlanningAtHomeController(instance, planningAtHomeControllerProvider.get());
    BaseSelectFragment.injectActivityController(instance, activityControllerProvider.get());
    BaseSelectFragment.injectAlarmUpdateController(instance, alarmUpdateControllerProvider.get());
    BaseSelectFragment.injectDriverController(instance, driverControllerProvider.get());
    BaseSelectFragment.injectWhatHappensController(instance, whatHappensControllerProvider.get());
    BaseSelectFragment.injectDocumentController(instance, documentControllerProvider.get());
    BaseSelectFragment.injectPermissionsController(instance, permissionsControllerProvider.get());
    BaseSelectFragment.injectBaseActivityPresenter(instance, baseActivityPresenterProvider.get());
    BaseSelectFragment.injectInstructionsetController(instance, instructionsetControllerProvider.get());
    BaseSelectFragment.injectQuestionPathFeedbackController(instance, questionPathFeedbackControllerProvider.get());
    BaseSelectFragment.injectRegistrationController(instance, registrationControllerProvider.get());
    BaseSelectFragment.injectDriveStateController(instance, driveStateControllerProvider.get());
    // These three fields belong to ActivityInjector, between the base fields above and the
    // activity's own fields below.
    ActivityInjector.injectLoginInteractor(instance, loginInteractorProvider.get());
    ActivityInjector.injectLogoutInteractor(instance, logoutInteractorProvider.get());
    ActivityInjector.injectTrackingBlockCommunicator(instance, trackingBlockCommunicatorProvider.get());
    // The activity's own fields are set last, after everything its base classes hold is already in
    // place.
    injectLoggingCommunicationSender(instance, loggingCommunicationSenderProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectGeofencePlanningControllerSA(instance, geofencePlanningControllerSAProvider.get());
  }
}
