package app.injectors;

import app.planning.ActivityDialogHandler;
import app.planning.PlanningRepository;

import com.galdavik.txflexapp.activities.ExtraInfoActivity;

import La.b_2;

/**
 * The ActivityDialogHandler fills overviewUpdater and the PlanningRepository fills
 * planningChecker.
 */
public final class ExtraInfoActivityInjector implements b_2<ExtraInfoActivity> {
  public static void injectExtraInfoStore(ExtraInfoActivity instance,
      ActivityDialogHandler extraInfoStore) {
    instance.overviewUpdater = extraInfoStore;
  }

  public static void injectExtraInfoQueue(ExtraInfoActivity instance,
      PlanningRepository extraInfoQueue) {
    instance.planningChecker = extraInfoQueue;
  }
}
