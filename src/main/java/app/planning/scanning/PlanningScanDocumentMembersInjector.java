/*
 * Static setters for a PlanningScanDocumentActivity: the change listener goes to documentQuery,
 * the repository to documentLookup and the syncer to documentService, whatever the method names
 * suggest.
 */
package app.planning.scanning;

import app.planning.PlanningChangeListener;
import app.planning.PlanningRepository;
import app.planning.PlanningSyncer;
import com.galdavik.txflexapp.planning.views.activities.PlanningScanDocumentActivity;

public final class PlanningScanDocumentMembersInjector {

    public static void injectScanState(PlanningScanDocumentActivity instance, PlanningChangeListener planningStateManager) {
        instance.documentQuery = planningStateManager;
    }

    public static void injectProductScanner(PlanningScanDocumentActivity instance, PlanningRepository planningController) {
        instance.documentLookup = planningController;
    }

    public static void injectScanResult(PlanningScanDocumentActivity instance, PlanningSyncer planningService) {
        instance.documentService = planningService;
    }
}
