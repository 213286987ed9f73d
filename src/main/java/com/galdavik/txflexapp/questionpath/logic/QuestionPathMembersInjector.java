/*
 * Static setters that write dependencies straight into the fields of a QuestionPathTraverser, one
 * dependency per method, in the style of Dagger members injection. Each method only assigns, so
 * calling one twice replaces the earlier value, and nothing here checks for null. The Lazy
 * providers create their instance only when get is first called.
 */
package com.galdavik.txflexapp.questionpath.logic;

import dagger.Lazy;

import tracking.DocumentResultCallbacks;

import app.control.DriverController;
import app.planning.PlanningEntryController;
import app.planning.PlanningRepository;

import com.galdavik.txflexapp.logging.ICrashlyticsLogger;

import login.LoginSessionHandler;

public final class QuestionPathMembersInjector {

  public static void injectTracker(QuestionPathTraverser instance, DocumentResultCallbacks tracker) {
    instance.analyticsTracker = tracker;
  }

  public static void injectSettingsProvider(QuestionPathTraverser instance,
      Lazy<LoginSessionHandler> settingsProvider) {
    instance.settingsProvider = settingsProvider;
  }

  public static void injectCrashlyticsLogger(QuestionPathTraverser instance,
      ICrashlyticsLogger crashlyticsLogger) {
    instance.crashlytics = crashlyticsLogger;
  }

  public static void injectPreferencesProvider(QuestionPathTraverser instance,
      Lazy<DriverController> preferencesProvider) {
    instance.sessionProvider = preferencesProvider;
  }

  public static void injectFeedbackListener(QuestionPathTraverser instance,
      FeedbackRemovedListener feedbackListener) {
    // The removal listener goes into feedbackRecorder, while the canceled listener below goes into
    // feedbackRemover; parameter and field names differ, so check the target field when rewiring.
    instance.feedbackRecorder = feedbackListener;
  }

  public static void injectPathManager(QuestionPathTraverser instance,
      PlanningRepository pathManager) {
    // The PlanningRepository becomes the traverser's questionDataSource, and the
    // PlanningEntryController below becomes scanDispatcher.
    instance.questionDataSource = pathManager;
  }

  public static void injectRepository(QuestionPathTraverser instance,
      PlanningEntryController repository) {
    instance.scanDispatcher = repository;
  }

  public static void injectCanceledListener(QuestionPathTraverser instance,
      QuestionPathCanceledListener canceledListener) {
    instance.feedbackRemover = canceledListener;
  }
}
