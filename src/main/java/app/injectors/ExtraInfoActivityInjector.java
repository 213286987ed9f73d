/*
 * Two independent setters fill an ExtraInfoActivity's overviewUpdater and planningChecker fields,
 * from an ActivityDialogHandler and a PlanningRepository respectively.
 */
package app.injectors;

import app.planning.ActivityDialogHandler;
import app.planning.PlanningRepository;

import com.galdavik.txflexapp.activities.ExtraInfoActivity;

public final class ExtraInfoActivityInjector {
  public static void injectExtraInfoStore(ExtraInfoActivity instance,
      ActivityDialogHandler extraInfoStore) {
    instance.overviewUpdater = extraInfoStore;
  }

  public static void injectExtraInfoQueue(ExtraInfoActivity instance,
      PlanningRepository extraInfoQueue) {
    instance.planningChecker = extraInfoQueue;
  }
}
