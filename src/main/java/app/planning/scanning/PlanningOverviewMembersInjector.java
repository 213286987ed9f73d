/*
 * Static setters that put eight dependencies into the matching public fields of a
 * PlanningOverview, one argument per method, with no checks or return value.
 */
package app.planning.scanning;

import app.util.DrivingEventToggle;
import app.control.GeofencePlanning;
import app.instructionset.InstructionSetApi;
import app.picture.PictureController;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import app.planning.overview.BasePlanningOverviewPresenter;
import app.questionpath.QuestionPathFeedbackRepository;
import com.galdavik.txflexapp.planning.views.activities.PlanningOverview;

public final class PlanningOverviewMembersInjector {

    /**
     * Stores tripController; in this class the method name often differs from the field it fills,
     * e.g. injectSyncStatus sets busyStore, injectTaskRepository actionStore,
     * injectLocationTracker questionPathStore and injectSettings pictureController, so match them
     * by parameter type.
     */
    public static void injectDataSource(PlanningOverview instance, DrivingEventToggle tripController) {
        instance.tripController = tripController;
    }

    public static void injectSyncStatus(PlanningOverview instance, GeofencePlanning busyStore) {
        instance.busyStore = busyStore;
    }

    public static void injectTaskRepository(PlanningOverview instance, InstructionSetApi actionStore) {
        instance.actionStore = actionStore;
    }

    public static void injectLocationTracker(PlanningOverview instance, QuestionPathFeedbackRepository questionPathStore) {
        instance.questionPathStore = questionPathStore;
    }

    public static void injectSettings(PlanningOverview instance, PictureController pictureController) {
        instance.pictureController = pictureController;
    }

    public static void injectPlanningRepository(PlanningOverview instance, PlanningRepository planningController) {
        instance.planningController = planningController;
    }

    public static void injectPlanningModel(PlanningOverview instance, PlanningTaskExecutor planningStatusController) {
        instance.planningStatusController = planningStatusController;
    }

    public static void injectNavigator(PlanningOverview instance, BasePlanningOverviewPresenter navigator) {
        instance.navigator = navigator;
    }
}
