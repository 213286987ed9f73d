/*
 * Dagger factory for GeofencePlanningControllerImpl. It builds the controller with its no-argument
 * constructor and then sets its two dependencies through GeofenceInjector. Because injection
 * follows construction, the planning repository and driver controller are still unset while the
 * constructor registers the controller on the event buses.
 */
package app.control;

import app.planning.PlanningRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeofencePlanningControllerFactory implements Factory<GeofencePlanningControllerImpl> {

    public final Provider<PlanningRepository> planningRepositoryProvider;
    public final Provider<DriverController> driverControllerProvider;

    public GeofencePlanningControllerFactory(Provider<PlanningRepository> planningRepositoryProvider, Provider<DriverController> driverControllerProvider) {
        this.planningRepositoryProvider = planningRepositoryProvider;
        this.driverControllerProvider = driverControllerProvider;
    }

    public static GeofencePlanningControllerFactory create(Provider<PlanningRepository> planningRepositoryProvider, Provider<DriverController> driverControllerProvider) {
        return new GeofencePlanningControllerFactory(planningRepositoryProvider, driverControllerProvider);
    }

    public static GeofencePlanningControllerImpl newInstance() {
        return new GeofencePlanningControllerImpl();
    }

    @Override
    public GeofencePlanningControllerImpl get() {
        var instance = newInstance();
        // Each get() creates a new controller, and each controller registers itself on both buses
        // in its constructor.
        GeofenceInjector.injectPlanningRepository(instance, planningRepositoryProvider.get());
        GeofenceInjector.injectDriverController(instance, driverControllerProvider.get());
        return instance;
    }

}
