/*
 * Sets the dependency fields of a LoginActivity from twenty Providers held since construction. The
 * constructor, or create, which forwards to it, only stores the providers. injectMembers later
 * takes one value from each and passes it to a static setter on
 * DaggerAppCompatActivity_MembersInjector, BaseActivityControllerInjector,
 * BaseActivityInteractorInjector or this class. The three static inject methods here need no
 * injector instance, and each writes one LoginActivity field directly. injectMembers must run
 * before the activity reads any of these fields, and nothing checks providers or values for null.
 */
package com.galdavik.txflexapp.login.views.activities;

import dagger.MembersInjector;

import config.flags.FeedbackStore;
import config.flags.Lifecycle;

import com.galdavik.txflexapp.core.views.activities.BaseActivityInteractorInjector;
import com.galdavik.txflexapp.core.views.activities.BaseActivityControllerInjector;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.ILogoutInteractor;
import com.galdavik.txflexapp.login.presenter.LoginPresenter;

import dagger.android.DispatchingAndroidInjector;

import app.control.AlarmUpdateController;
import app.control.AnalyticsService;
import app.control.DocumentController;
import app.control.DriverController;
import app.control.PermissionChecker;
import app.control.WhatHappensScheduler;

import app.geofence.GeofencePlanningController;

import app.planning.AtHomePlanningApi;

import questionpath.QuestionPathView;

import app.questionpath.QuestionPathFeedbackRepository;

import app.instructionset.InstructionSetApi;

import login.LoginSessionHandler;

import app.comm.LogSender;

import javax.inject.Provider;

import tracking.TrackingBlockCommunicator;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  /**
   * Only providers are held, not values, so whether two injected activities share an instance
   * depends on each provider's binding, not on this class.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  /**
   * Supplies a LoginSessionHandler, which injectMembers passes to injectAuthenticationController.
   */
  private final Provider<LoginSessionHandler> authenticationControllerProvider;

  private final Provider<AtHomePlanningApi> planningAtHomeControllerProvider;

  /**
   * Despite the name, supplies a FeedbackStore, which goes to injectActivityController; the setter
   * call, not the field name, decides which activity field receives a value.
   */
  private final Provider<FeedbackStore> activityControllerProvider;

  private final Provider<AlarmUpdateController> alarmUpdateControllerProvider;

  private final Provider<DriverController> driverControllerProvider;

  private final Provider<WhatHappensScheduler> whatHappensControllerProvider;

  private final Provider<DocumentController> documentControllerProvider;

  private final Provider<PermissionChecker> permissionsControllerProvider;

  /**
   * Supplies a QuestionPathView, which goes to injectBaseActivityPresenter.
   */
  private final Provider<QuestionPathView> baseActivityPresenterProvider;

  private final Provider<InstructionSetApi> instructionsetControllerProvider;

  private final Provider<QuestionPathFeedbackRepository> questionPathFeedbackControllerProvider;

  /**
   * Supplies an AnalyticsService, which goes to injectRegistrationController.
   */
  private final Provider<AnalyticsService> registrationControllerProvider;

  /**
   * Supplies a Lifecycle, which goes to injectDriveStateController.
   */
  private final Provider<Lifecycle> driveStateControllerProvider;

  private final Provider<ILoginInteractor> loginInteractorProvider;

  private final Provider<ILogoutInteractor> logoutInteractorProvider;

  private final Provider<TrackingBlockCommunicator> trackingBlockCommunicatorProvider;

  private final Provider<LogSender> loggingCommunicationSenderProvider;

  private final Provider<LoginPresenter> presenterProvider;

  private final Provider<GeofencePlanningController> geofencePlanningControllerSAProvider;

  /**
   * Each provider has a different type argument, so passing two in the wrong order fails to
   * compile instead of filling the wrong field. A null provider is accepted here and fails only
   * when injectMembers calls get on it.
   */
  public LoginActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<LoginSessionHandler> authenticationControllerProvider,
      Provider<AtHomePlanningApi> planningAtHomeControllerProvider,
      Provider<FeedbackStore> activityControllerProvider,
      Provider<AlarmUpdateController> alarmUpdateControllerProvider,
      Provider<DriverController> driverControllerProvider,
      Provider<WhatHappensScheduler> whatHappensControllerProvider,
      Provider<DocumentController> documentControllerProvider,
      Provider<PermissionChecker> permissionsControllerProvider,
      Provider<QuestionPathView> baseActivityPresenterProvider,
      Provider<InstructionSetApi> instructionsetControllerProvider,
      Provider<QuestionPathFeedbackRepository> questionPathFeedbackControllerProvider,
      Provider<AnalyticsService> registrationControllerProvider,
      Provider<Lifecycle> driveStateControllerProvider,
      Provider<ILoginInteractor> loginInteractorProvider,
      Provider<ILogoutInteractor> logoutInteractorProvider,
      Provider<TrackingBlockCommunicator> trackingBlockCommunicatorProvider,
      Provider<LogSender> loggingCommunicationSenderProvider,
      Provider<LoginPresenter> presenterProvider,
      Provider<GeofencePlanningController> geofencePlanningControllerSAProvider) {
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
   * Passes its arguments to the constructor in the same order. A new dependency has to be added to
   * the field list, the constructor, create and injectMembers together.
   */
  public static MembersInjector<LoginActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<LoginSessionHandler> authenticationControllerProvider,
      Provider<AtHomePlanningApi> planningAtHomeControllerProvider,
      Provider<FeedbackStore> activityControllerProvider,
      Provider<AlarmUpdateController> alarmUpdateControllerProvider,
      Provider<DriverController> driverControllerProvider,
      Provider<WhatHappensScheduler> whatHappensControllerProvider,
      Provider<DocumentController> documentControllerProvider,
      Provider<PermissionChecker> permissionsControllerProvider,
      Provider<QuestionPathView> baseActivityPresenterProvider,
      Provider<InstructionSetApi> instructionsetControllerProvider,
      Provider<QuestionPathFeedbackRepository> questionPathFeedbackControllerProvider,
      Provider<AnalyticsService> registrationControllerProvider,
      Provider<Lifecycle> driveStateControllerProvider,
      Provider<ILoginInteractor> loginInteractorProvider,
      Provider<ILogoutInteractor> logoutInteractorProvider,
      Provider<TrackingBlockCommunicator> trackingBlockCommunicatorProvider,
      Provider<LogSender> loggingCommunicationSenderProvider,
      Provider<LoginPresenter> presenterProvider,
      Provider<GeofencePlanningController> geofencePlanningControllerSAProvider) {
    return new LoginActivity_MembersInjector(androidInjectorProvider, authenticationControllerProvider, planningAtHomeControllerProvider, activityControllerProvider, alarmUpdateControllerProvider, driverControllerProvider, whatHappensControllerProvider, documentControllerProvider, permissionsControllerProvider, baseActivityPresenterProvider, instructionsetControllerProvider, questionPathFeedbackControllerProvider, registrationControllerProvider, driveStateControllerProvider, loginInteractorProvider, logoutInteractorProvider, trackingBlockCommunicatorProvider, loggingCommunicationSenderProvider, presenterProvider, geofencePlanningControllerSAProvider);
  }

  /**
   * Assigns the field directly, so LoginActivity.geofencePlanningControllerSA must be visible from
   * this package; a null argument is stored as it is.
   */
  public static void injectGeofencePlanningControllerSA(LoginActivity instance,
      GeofencePlanningController geofencePlanningControllerSA) {
    instance.geofencePlanningControllerSA = geofencePlanningControllerSA;
  }

  /**
   * Same direct assignment for loggingCommunicationSender: the field must be reachable from this
   * package, and null is not rejected.
   */
  public static void injectLoggingCommunicationSender(LoginActivity instance,
      LogSender loggingCommunicationSender) {
    instance.loggingCommunicationSender = loggingCommunicationSender;
  }

  /**
   * Writes the presenter field directly, with the same visibility need and no null check.
   */
  public static void injectPresenter(LoginActivity instance, LoginPresenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * Order follows the class hierarchy: first the Android injector, then the BaseActivityControllerInjector
   * fields, then the BaseActivityInteractorInjector fields, last the LoginActivity fields. Each provider is
   * asked here, at injection time, not when the injector is built.
   */
  @Override
  public void injectMembers(LoginActivity instance) {
    // The Android injector field belongs to the support activity base class, so the dagger.android
    // setter for that class fills it before any app field.
    dagger.android.support.DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // Each line calls get once, so each injectMembers call fetches a value from every provider
    // again and overwrites whatever the fields held before.
    BaseActivityControllerInjector.injectAuthenticationController(instance, authenticationControllerProvider.get());
    BaseActivityControllerInjector.injectPlanningAtHomeController(instance, planningAtHomeControllerProvider.get());
    BaseActivityControllerInjector.injectActivityController(instance, activityControllerProvider.get());
    BaseActivityControllerInjector.injectAlarmUpdateController(instance, alarmUpdateControllerProvider.get());
    BaseActivityControllerInjector.injectDriverController(instance, driverControllerProvider.get());
    BaseActivityControllerInjector.injectWhatHappensController(instance, whatHappensControllerProvider.get());
    BaseActivityControllerInjector.injectDocumentController(instance, documentControllerProvider.get());
    BaseActivityControllerInjector.injectPermissionsController(instance, permissionsControllerProvider.get());
    BaseActivityControllerInjector.injectBaseActivityPresenter(instance, baseActivityPresenterProvider.get());
    BaseActivityControllerInjector.injectInstructionsetController(instance, instructionsetControllerProvider.get());
    BaseActivityControllerInjector.injectQuestionPathFeedbackController(instance, questionPathFeedbackControllerProvider.get());
    BaseActivityControllerInjector.injectRegistrationController(instance, registrationControllerProvider.get());
    BaseActivityControllerInjector.injectDriveStateController(instance, driveStateControllerProvider.get());
    // These three fields belong to BaseActivityInteractorInjector, between the base fields above and the
    // activity's own fields below.
    BaseActivityInteractorInjector.injectLoginInteractor(instance, loginInteractorProvider.get());
    BaseActivityInteractorInjector.injectLogoutInteractor(instance, logoutInteractorProvider.get());
    BaseActivityInteractorInjector.injectTrackingBlockCommunicator(instance, trackingBlockCommunicatorProvider.get());
    // The last three writes go through this class's own static setters and fill LoginActivity's
    // own fields.
    injectLoggingCommunicationSender(instance, loggingCommunicationSenderProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectGeofencePlanningControllerSA(instance, geofencePlanningControllerSAProvider.get());
  }
}
