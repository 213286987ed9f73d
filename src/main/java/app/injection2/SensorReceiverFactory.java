package app.injection2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.google.gson.Gson;
import com.galdavik.txflexapp.sensors.receivers.SensorHandler;

/**
 * Factory producing a SensorHandler through AppModule with the Gson provider.
 */
public final class SensorReceiverFactory implements Factory {
    public SensorReceiverFactory(AppModule module, Provider<Gson> gsonProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
    }

    private final AppModule module;
    private final Provider<Gson> gsonProvider;

    public static SensorReceiverFactory create(AppModule module, Provider<Gson> gsonProvider) {
        return new SensorReceiverFactory(module, gsonProvider);
    }

    /**
     * Null from the module fails the precondition check.
     */
    public static SensorHandler provideSensorReceiverInstance(AppModule module, Gson gson) {
        return Preconditions.checkNotNullFromProvides(module.provideSensorReceiver(gson));
    }

    /**
     * Gets Gson from the provider on every call.
     */
    @Override
    public SensorHandler get() {
        return provideSensorReceiverInstance(module, gsonProvider.get());
    }
}
