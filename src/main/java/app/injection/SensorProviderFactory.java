/*
 * Dagger factory that hands out a SensorController by passing the SensorSender from its provider
 * to SensorModule.provideSensorController.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import sensors.communication.SensorSender;

/**
 * Factory producing a SensorController through SensorModule from a SensorSender provider.
 */
public final class SensorProviderFactory implements Factory {
    public SensorProviderFactory(SensorModule module,
                                 Provider<SensorSender> sensorSenderProvider) {
        this.module = module;
        this.sensorSenderProvider = sensorSenderProvider;
    }

    private final SensorModule module;
    private final Provider<SensorSender> sensorSenderProvider;

    public static SensorProviderFactory create(SensorModule module,
                                               Provider<SensorSender> sensorSenderProvider) {
        return new SensorProviderFactory(module, sensorSenderProvider);
    }

    public static SensorController provideSensorProviderInstance(SensorModule module,
                                                                 SensorSender sensorSender) {
        // checkNotNullFromProvides throws NullPointerException when the module returns null, so
        // this method never returns null.
        return Preconditions.checkNotNullFromProvides(module.provideSensorController(sensorSender));
    }

    @Override
    public SensorController get() {
        // Resolves the provider and calls the module on every get; no instance is cached here.
        return provideSensorProviderInstance(module, sensorSenderProvider.get());
    }
}
