/*
 * Provides static setters that each store one dependency in a field of a BaseBaseActivity, with no
 * checks, so a null argument is stored as-is. BaseActivity reads several of these fields:
 * instructionsetController and questionPathFeedbackController in handleBusyQuestionPath,
 * permissionsController in onCreate, onResume and the permission callback, registrationController
 * in showQuestionPath, and alarmUpdateController at the end of onResume. Each field must be set
 * before the lifecycle method that reads it runs.
 */
package com.galdavik.txflexapp.core.views.activities;

import config.flags.FeedbackStore;
import config.flags.Lifecycle;

import app.control.AlarmUpdateController;
import app.control.DocumentController;
import app.control.DriverController;
import app.control.AnalyticsService;
import app.control.PermissionChecker;
import app.control.WhatHappensScheduler;
import app.instructionset.InstructionSetApi;
import app.planning.AtHomePlanningApi;
import app.questionpath.QuestionPathFeedbackRepository;
import questionpath.QuestionPathView;
import login.LoginSessionHandler;

public final class BaseActivityControllerInjector {

  /**
   * The field is named activityController but holds a FeedbackStore.
   */
  public static void injectActivityController(BaseBaseActivity instance, FeedbackStore activityController) {
    instance.activityController = activityController;
  }

  public static void injectAlarmUpdateController(BaseBaseActivity instance, AlarmUpdateController alarmUpdateController) {
    instance.alarmUpdateController = alarmUpdateController;
  }

  public static void injectAuthenticationController(BaseBaseActivity instance, LoginSessionHandler authenticationController) {
    instance.authenticationController = authenticationController;
  }

  public static void injectBaseActivityPresenter(BaseBaseActivity instance, QuestionPathView baseActivityPresenter) {
    instance.baseActivityPresenter = baseActivityPresenter;
  }

  public static void injectDocumentController(BaseBaseActivity instance, DocumentController documentController) {
    instance.documentController = documentController;
  }

  public static void injectDriveStateController(BaseBaseActivity instance, Lifecycle driveStateController) {
    instance.driveStateController = driveStateController;
  }

  public static void injectDriverController(BaseBaseActivity instance, DriverController driverController) {
    instance.driverController = driverController;
  }

  /**
   * Supplies the entry counts, entry times and session state that decide which question path to
   * launch.
   */
  public static void injectInstructionsetController(BaseBaseActivity instance, InstructionSetApi instructionsetController) {
    instance.instructionsetController = instructionsetController;
  }

  /**
   * onCreate reads this on API 31 and above, and onResume reads it on every resume, so it must be
   * set before either runs.
   */
  public static void injectPermissionsController(BaseBaseActivity instance, PermissionChecker permissionsController) {
    instance.permissionsController = permissionsController;
  }

  public static void injectPlanningAtHomeController(BaseBaseActivity instance, AtHomePlanningApi planningAtHomeController) {
    instance.planningAtHomeController = planningAtHomeController;
  }

  public static void injectQuestionPathFeedbackController(BaseBaseActivity instance, QuestionPathFeedbackRepository questionPathFeedbackController) {
    instance.questionPathFeedbackController = questionPathFeedbackController;
  }

  /**
   * The field is named registrationController but holds an AnalyticsService; showQuestionPath
   * sends registrations through it.
   */
  public static void injectRegistrationController(BaseBaseActivity instance, AnalyticsService registrationController) {
    instance.registrationController = registrationController;
  }

  public static void injectWhatHappensController(BaseBaseActivity instance, WhatHappensScheduler whatHappensController) {
    instance.whatHappensController = whatHappensController;
  }
}
