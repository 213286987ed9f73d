/*
 * Builds a new PlanningChangedEventController for each get() call, resolving the planning
 * repository from its provider every time.
 */
package app.planning;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Factory for creating the planning changed event controller that also depends
 * on the related planning service.
 */
public final class PlanningChangedEventControllerProvider
    implements Factory<PlanningChangedEventController> {
    public final Provider<PlanningRepository> planningServiceProvider;

    public PlanningChangedEventControllerProvider(Provider<PlanningRepository> planningServiceProvider) {
        this.planningServiceProvider = planningServiceProvider;
    }

    public static PlanningChangedEventControllerProvider create(Provider<PlanningRepository> planningServiceProvider) {
        return new PlanningChangedEventControllerProvider(planningServiceProvider);
    }

    public static PlanningChangedEventController newInstance(PlanningRepository planningService) {
        return new PlanningChangedEventController(planningService);
    }

    @Override
    public PlanningChangedEventController get() {
        // No instance is cached, so each call yields a separate controller.
        return newInstance(this.planningServiceProvider.get());
    }
}
