/*
 * Fills the two package-visible fields of JsonParserPlanningBase, the SyncClock and the
 * PlanningRepository, from their providers under Dagger's MembersInjector contract. injectMembers
 * fetches one value from each provider and assigns them in a fixed order, sync controller first.
 * The static setters allow either field to be assigned on its own, and create wraps the
 * constructor.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.PlanningRepository;
import app.planning.SyncClock;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JsonParserPlanningBase_MembersInjector implements MembersInjector<JsonParserPlanningBase> {
  private final Provider<SyncClock> planningSyncControllerProvider;

  private final Provider<PlanningRepository> planningControllerProvider;

  public JsonParserPlanningBase_MembersInjector(
      Provider<SyncClock> planningSyncControllerProvider,
      Provider<PlanningRepository> planningControllerProvider) {
    this.planningSyncControllerProvider = planningSyncControllerProvider;
    this.planningControllerProvider = planningControllerProvider;
  }

  public static MembersInjector<JsonParserPlanningBase> create(
      Provider<SyncClock> planningSyncControllerProvider,
      Provider<PlanningRepository> planningControllerProvider) {
    return new JsonParserPlanningBase_MembersInjector(planningSyncControllerProvider, planningControllerProvider);
  }

  @Override
  public void injectMembers(JsonParserPlanningBase instance) {
    // Each call draws new values from both providers, so injecting the same instance again
    // overwrites both fields.
    injectPlanningSyncController(instance, planningSyncControllerProvider.get());
    injectPlanningController(instance, planningControllerProvider.get());
  }

  public static void injectPlanningSyncController(JsonParserPlanningBase instance,
      SyncClock planningSyncController) {
    instance.planningSyncController = planningSyncController;
  }

  public static void injectPlanningController(JsonParserPlanningBase instance,
      PlanningRepository planningController) {
    instance.planningController = planningController;
  }
}
