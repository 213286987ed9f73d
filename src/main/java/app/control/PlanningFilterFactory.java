/*
 * Dagger Factory that builds a new PlanningFilterController on each get. It fetches the
 * PlanningSyncer from the stored Provider at that moment.
 */
package app.control;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.planning.PlanningSyncer;

public final class PlanningFilterFactory implements Factory<PlanningFilterController> {
    public final Provider<PlanningSyncer> planningControllerProvider;

    public PlanningFilterFactory(Provider<PlanningSyncer> planningController) {
        this.planningControllerProvider = planningController;
    }

    public static PlanningFilterFactory create(Provider<PlanningSyncer> planningController) {
        return new PlanningFilterFactory(planningController);
    }

    /**
     * Static entry point for callers that already hold a PlanningSyncer and need no Provider.
     */
    public static PlanningFilterController newInstance(PlanningSyncer planningController) {
        return new PlanningFilterController(planningController);
    }

    @Override
    public PlanningFilterController get() {
        return newInstance(this.planningControllerProvider.get());
    }
}
