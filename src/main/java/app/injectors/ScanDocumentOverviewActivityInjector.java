/*
 * Four static setters, each writing one collaborator into a ScanDocumentOverviewActivity field
 * whose name follows the value's type. None validates its input, and they share no state, so call
 * order is free.
 */
package app.injectors;

import app.picture.PictureController;
import app.planning.PlanningChangeListener;
import app.planning.PlanningRepository;
import app.planning.PlanningSyncer;

import com.galdavik.txflexapp.activities.ScanDocumentOverviewActivity;

public final class ScanDocumentOverviewActivityInjector {
  public static void injectOverviewStore(ScanDocumentOverviewActivity instance,
      PlanningChangeListener overviewStore) {
    // The PlanningChangeListener is only stored here; this method does not register it with
    // anything.
    instance.planningListener = overviewStore;
  }

  public static void injectOverviewPreferences(ScanDocumentOverviewActivity instance,
      PictureController overviewPreferences) {
    instance.pictureController = overviewPreferences;
  }

  public static void injectOverviewQueue(ScanDocumentOverviewActivity instance,
      PlanningRepository overviewQueue) {
    instance.planningRepository = overviewQueue;
  }

  public static void injectOverviewService(ScanDocumentOverviewActivity instance,
      PlanningSyncer overviewService) {
    instance.planningSyncer = overviewService;
  }
}
