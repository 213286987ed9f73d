/*
 * Static setters that push four collaborators into a PalletsActivityBase's public fields. The
 * target fields do not share the parameters' names: the FormElementProcessor goes to dialogHelper,
 * the ActivityDialogHandler to syncManager, the PlanningRepository to planningRepository and the
 * PlanningSyncer to dataHolder. No value is checked, so passing null simply overwrites the field.
 */
package app.planning.scanning;

import app.formelement.FormElementProcessor;
import app.planning.ActivityDialogHandler;
import app.planning.PlanningRepository;
import app.planning.PlanningSyncer;

import com.galdavik.txflexapp.planning.views.activities.PalletsActivityBase;

public final class PlanningActivityInjector {

    public static void injectFormElementProcessor(PalletsActivityBase activity, FormElementProcessor formElementProcessor) {
        activity.dialogHelper = formElementProcessor;
    }

    public static void injectDialogHandler(PalletsActivityBase activity, ActivityDialogHandler dialogHandler) {
        activity.syncManager = dialogHandler;
    }

    public static void injectScanRepository(PalletsActivityBase activity, PlanningRepository scanRepository) {
        activity.planningRepository = scanRepository;
    }

    public static void injectPlanningSyncer(PalletsActivityBase activity, PlanningSyncer planningSyncer) {
        activity.dataHolder = planningSyncer;
    }
}
