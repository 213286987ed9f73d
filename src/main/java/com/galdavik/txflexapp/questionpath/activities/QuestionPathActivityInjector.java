/*
 * Static setters that place each collaborator on a QuestionPathActivity by assigning it straight
 * to one field; each method touches exactly one field and nothing else. The parameter type, not
 * the method name, shows what is stored. For example, injectLocationTracker stores a
 * FeedbackSender in busyPathStore, and injectBusyPathFactory stores a
 * QuestionPathFeedbackRepository in busyPathRepository. These fields are what
 * PlanningQuestionPathActivity uses, so each must be set before that activity's initialize runs.
 */
package com.galdavik.txflexapp.questionpath.activities;

import app.comm.PlanningSender;
import app.control.AnalyticsService;
import app.control.DriverController;
import app.instructionset.InstructionSetApi;
import app.picture.PictureController;
import app.planning.PlanningRepository;
import app.questionpath.QuestionPathDataWriter;
import app.questionpath.QuestionPathFeedbackRepository;
import app.questionpath.QuestionPathIncompleteAlarmControl;
import app.questionpath.QuestionPathStarter;
import app.ui.SettingsRemote;

import config.flags.FeedbackSender;

import obtalia.ObtaLiaLauncher;

import login.LoginSessionHandler;

public final class QuestionPathActivityInjector {

  public static void injectScreenHandler(QuestionPathActivity instance,
      LoginSessionHandler loginSessionHandler) {
    instance.loginSessionHandler = loginSessionHandler;
  }

  public static void injectUiEventBus(QuestionPathActivity instance,
      ObtaLiaLauncher obtaLiaLauncher) {
    instance.obtaLiaLauncher = obtaLiaLauncher;
  }

  public static void injectNavigator(QuestionPathActivity instance, DriverController driverController) {
    instance.userSession = driverController;
  }

  /**
   * feedbackSaver is what PlanningQuestionPathActivity uses to send planning feedback and
   * completion data.
   */
  public static void injectSessionStore(QuestionPathActivity instance, PlanningSender planningSender) {
    instance.feedbackSaver = planningSender;
  }

  public static void injectLocationTracker(QuestionPathActivity instance,
      FeedbackSender feedbackSender) {
    // busyPathStore receives the FeedbackSender here.
    instance.busyPathStore = feedbackSender;
  }

  public static void injectAuthState(QuestionPathActivity instance, InstructionSetApi instructionSetApi) {
    instance.actionRepository = instructionSetApi;
  }

  /**
   * actionLookup is what startPendingAction uses to start a path for the pending action id.
   */
  public static void injectBusyPathRepository(QuestionPathActivity instance,
      QuestionPathStarter questionPathStarter) {
    instance.actionLookup = questionPathStarter;
  }

  public static void injectFeedbackRepository(QuestionPathActivity instance,
      PictureController pictureController) {
    instance.pictureController = pictureController;
  }

  public static void injectPlanningService(QuestionPathActivity instance,
      PlanningRepository planningRepository) {
    instance.planningRepository = planningRepository;
  }

  public static void injectLogoutHandler(QuestionPathActivity instance,
      SettingsRemote settingsRemote) {
    instance.lifecycleObserver = settingsRemote;
  }

  public static void injectBusyPathStore(QuestionPathActivity instance,
      QuestionPathDataWriter questionPathDataWriter) {
    instance.eventDispatcher = questionPathDataWriter;
  }

  /**
   * busyPathRepository backs the busy path create, lookup, store and delete calls in
   * PlanningQuestionPathActivity.
   */
  public static void injectBusyPathFactory(QuestionPathActivity instance,
      QuestionPathFeedbackRepository questionPathFeedbackRepository) {
    instance.busyPathRepository = questionPathFeedbackRepository;
  }

  public static void injectActionRegistry(QuestionPathActivity instance,
      QuestionPathIncompleteAlarmControl questionPathIncompleteAlarmControl) {
    instance.alarmControl = questionPathIncompleteAlarmControl;
  }

  /**
   * registrationServer is what stopCurrentActivity uses to send a registration on flex group
   * devices.
   */
  public static void injectCompletionListener(QuestionPathActivity instance,
      AnalyticsService registrationServer) {
    instance.registrationServer = registrationServer;
  }
}
