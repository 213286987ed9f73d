/*
 * Builds a new PlanningAnomalyChecker for each get() call. It resolves the planning repository,
 * the session store and the PlanningSyncer from their providers in that order and passes them to
 * the checker's constructor.
 */
package app.planning;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Factory for creating the planning anomaly checker that depends on the planning service,
 * the product sorter and the anomaly detector.
 */
public final class PlanningAnomalyCheckerProvider implements Factory<PlanningAnomalyChecker> {
    public final Provider<PlanningRepository> planningServiceProvider;
    public final Provider<app.control.SessionStore> productSorterProvider;
    public final Provider<PlanningSyncer> anomalyDetectorProvider;

    public PlanningAnomalyCheckerProvider(Provider<PlanningRepository> planningServiceProvider, Provider<app.control.SessionStore> productSorterProvider, Provider<PlanningSyncer> anomalyDetectorProvider) {
        this.planningServiceProvider = planningServiceProvider;
        this.productSorterProvider = productSorterProvider;
        this.anomalyDetectorProvider = anomalyDetectorProvider;
    }

    public static PlanningAnomalyCheckerProvider create(Provider<PlanningRepository> planningServiceProvider, Provider<app.control.SessionStore> productSorterProvider, Provider<PlanningSyncer> anomalyDetectorProvider) {
        return new PlanningAnomalyCheckerProvider(planningServiceProvider, productSorterProvider, anomalyDetectorProvider);
    }

    /**
     * Builds a checker from already-resolved dependencies, with no providers involved.
     */
    public static PlanningAnomalyChecker newChecker(PlanningRepository planningService, app.control.SessionStore productSorter, PlanningSyncer anomalyDetector) {
        return new PlanningAnomalyChecker(planningService, productSorter, anomalyDetector);
    }

    @Override
    public PlanningAnomalyChecker get() {
        // No instance is cached here: every call resolves all three providers again and returns a
        // new checker, so any sharing depends on how the providers themselves are scoped.
        return newChecker(this.planningServiceProvider.get(), this.productSorterProvider.get(), this.anomalyDetectorProvider.get());
    }
}
