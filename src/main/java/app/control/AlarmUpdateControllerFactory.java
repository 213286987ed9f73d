/*
 * Dagger factory that builds an AlarmUpdateController from two providers. get() asks both
 * providers for instances on every call, so each call yields a new controller. newInstance builds
 * one from instances the caller already holds, and create builds the factory itself.
 */
package app.control;

import app.alarm.AlarmStore;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AlarmUpdateControllerFactory implements Factory<AlarmUpdateController> {
    public final Provider<AlarmStore> alarmRepositoryProvider;
    public final Provider<DriverController> workStatusProviderProvider;

    public AlarmUpdateControllerFactory(Provider<AlarmStore> alarmRepositoryProvider, Provider<DriverController> workStatusProviderProvider) {
        this.alarmRepositoryProvider = alarmRepositoryProvider;
        this.workStatusProviderProvider = workStatusProviderProvider;
    }

    @Override
    public AlarmUpdateController get() {
        // Providers are asked in constructor-argument order: the alarm store first, then the
        // driver controller.
        return newInstance(alarmRepositoryProvider.get(), workStatusProviderProvider.get());
    }

    public static AlarmUpdateControllerFactory create(Provider<AlarmStore> alarmRepositoryProvider, Provider<DriverController> workStatusProviderProvider) {
        return new AlarmUpdateControllerFactory(alarmRepositoryProvider, workStatusProviderProvider);
    }

    public static AlarmUpdateController newInstance(AlarmStore alarmRepository, DriverController workStatusProvider) {
        return new AlarmUpdateController(alarmRepository, workStatusProvider);
    }
}
