/*
 * Injects the three @Inject fields of PlanningFragmentBase by assigning them directly, which works
 * because those fields are package-private and this class sits in the same package. injectMembers
 * calls get on each provider once per injection, in the order event bus, repository, syncer. It
 * hands the results to the static inject methods, which can also be called one at a time.
 */
package app.ui.entry;

import app.formelement.FormElementProcessor;
import app.planning.PlanningRepository;
import app.planning.PlanningSyncer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlanningFragmentBaseMembersInjector implements MembersInjector<PlanningFragmentBase> {
  private final Provider<FormElementProcessor> eventBusProvider;

  private final Provider<PlanningRepository> planningRepositoryProvider;

  private final Provider<PlanningSyncer> planningHelperProvider;

  public PlanningFragmentBaseMembersInjector(Provider<FormElementProcessor> eventBusProvider,
      Provider<PlanningRepository> planningRepositoryProvider,
      Provider<PlanningSyncer> planningHelperProvider) {
    this.eventBusProvider = eventBusProvider;
    this.planningRepositoryProvider = planningRepositoryProvider;
    this.planningHelperProvider = planningHelperProvider;
  }

  @Override
  public void injectMembers(PlanningFragmentBase instance) {
    injectEventBus(instance, eventBusProvider.get());
    injectPlanningRepository(instance, planningRepositoryProvider.get());
    injectPlanningHelper(instance, planningHelperProvider.get());
  }

  /**
   * Factory that only forwards the providers to the constructor; nothing is fetched until
   * injectMembers runs.
   */
  public static MembersInjector<PlanningFragmentBase> create(
      Provider<FormElementProcessor> eventBusProvider,
      Provider<PlanningRepository> planningRepositoryProvider,
      Provider<PlanningSyncer> planningHelperProvider) {
    return new PlanningFragmentBaseMembersInjector(eventBusProvider, planningRepositoryProvider, planningHelperProvider);}

  /**
   * Each static injector overwrites its field unconditionally, including with null.
   */
  public static void injectEventBus(PlanningFragmentBase instance,
      FormElementProcessor eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectPlanningRepository(PlanningFragmentBase instance,
      PlanningRepository planningRepository) {
    instance.planningRepository = planningRepository;
  }

  public static void injectPlanningHelper(PlanningFragmentBase instance,
      PlanningSyncer planningHelper) {
    instance.planningHelper = planningHelper;
  }
}
