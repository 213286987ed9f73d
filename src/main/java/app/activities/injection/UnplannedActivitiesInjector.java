/*
 * Static setters that each store one collaborator straight into a field of an
 * UnplannedActivitiesActivity. Each method only assigns its argument, with no null check, so a
 * null argument is stored as is. Nothing here fixes an order between the calls, so every field the
 * activity relies on must be set before the activity uses it.
 */
package app.activities.injection;

import app.util.DrivingEventToggle;
import app.instructionset.InstructionSetApi;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import app.questionpath.QuestionPathFeedbackRepository;
import app.questionpath.QuestionPathFeedbackRepositoryImpl;

import dagger.Lazy;

import com.galdavik.txflexapp.activitymanagement.views.UnplannedActivitiesActivity;

import unplanned.presenter.BaseUnplannedActivitiesPresenter;

public final class UnplannedActivitiesInjector {
  public static void injectPermissionChecker(UnplannedActivitiesActivity instance, DrivingEventToggle permissionChecker) {
    instance.permissionChecker = permissionChecker;
  }

  public static void injectActivityRepository(UnplannedActivitiesActivity instance,
      InstructionSetApi instructionSetRepository) {
    instance.activityRepository = instructionSetRepository;
  }

  public static void injectBusyQuestionPathStore(UnplannedActivitiesActivity instance,
      QuestionPathFeedbackRepository stateManager) {
    instance.busyQuestionPathStore = stateManager;
  }

  public static void injectBusyPlaceManager(UnplannedActivitiesActivity instance,
      PlanningRepository placeController) {
    instance.busyPlaceManager = placeController;
  }

  /**
   * The method name speaks of a busy place state manager, but the value is stored in
   * planningTaskExecutor.
   */
  public static void injectBusyPlaceStateManager(UnplannedActivitiesActivity instance,
      PlanningTaskExecutor placeStateRepository) {
    instance.planningTaskExecutor = placeStateRepository;
  }

  public static void injectUnplannedPresenter(UnplannedActivitiesActivity instance,
      BaseUnplannedActivitiesPresenter unplannedActivitiesPresenter) {
    instance.unplannedPresenter = unplannedActivitiesPresenter;
  }

  public static void injectActivityControllerProvider(
      UnplannedActivitiesActivity instance,
      Lazy<QuestionPathFeedbackRepositoryImpl> activityControllerProvider) {
    // The Lazy wrapper is stored unresolved; the repository instance is produced only when the
    // activity calls get on it.
    instance.activityControllerProvider = activityControllerProvider;
  }
}
