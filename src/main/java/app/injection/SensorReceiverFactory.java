/*
 * Dagger factory that builds a CloudPushListener by passing the Gson from its provider to
 * SensorModule.provideSensorReceiver.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.google.gson.Gson;
import cloud.melvirex.CloudPushListener;

/**
 * Factory producing a CloudPushListener through SensorModule with the Gson provider.
 */
public final class SensorReceiverFactory implements Factory {
    public SensorReceiverFactory(SensorModule module, Provider<Gson> gsonProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
    }

    private final SensorModule module;
    private final Provider<Gson> gsonProvider;

    public static SensorReceiverFactory create(SensorModule module, Provider<Gson> gsonProvider) {
        return new SensorReceiverFactory(module, gsonProvider);
    }

    public static CloudPushListener provideSensorReceiverInstance(SensorModule module, Gson gson) {
        // checkNotNullFromProvides throws NullPointerException when the module returns null, so
        // this method never returns null.
        return Preconditions.checkNotNullFromProvides(module.provideSensorReceiver(gson));
    }

    @Override
    public CloudPushListener get() {
        // No instance is cached here; every get asks the provider and the module again.
        return provideSensorReceiverInstance(module, gsonProvider.get());
    }
}
