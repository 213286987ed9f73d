/*
 * Dagger factory for WhatHappensSchedulerImpl. get() resolves the driver controller and geofence
 * planning providers on each call and passes them to newInstance, so each call returns a new
 * scheduler built on whatever the providers yield. create() and newInstance() allow building the
 * factory or a scheduler directly.
 */
package app.control;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WhatHappensSchedulerFactory implements Factory<WhatHappensSchedulerImpl> {

    public final Provider<DriverController> driverControllerProvider;
    public final Provider<GeofencePlanning> geofencePlanningProvider;

    public WhatHappensSchedulerFactory(Provider<DriverController> driverControllerProvider, Provider<GeofencePlanning> geofencePlanningProvider) {
        this.driverControllerProvider = driverControllerProvider;
        this.geofencePlanningProvider = geofencePlanningProvider;
    }

    public static WhatHappensSchedulerFactory create(Provider<DriverController> driverControllerProvider, Provider<GeofencePlanning> geofencePlanningProvider) {
        return new WhatHappensSchedulerFactory(driverControllerProvider, geofencePlanningProvider);
    }

    public static WhatHappensSchedulerImpl newInstance(DriverController driverController, GeofencePlanning geofencePlanning) {
        return new WhatHappensSchedulerImpl(driverController, geofencePlanning);
    }

    @Override
    public WhatHappensSchedulerImpl get() {
        return newInstance(driverControllerProvider.get(), geofencePlanningProvider.get());
    }

}
