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
                                 Provider<SensorSender> loginModelProvider) {
        this.module = module;
        this.loginModelProvider = loginModelProvider;
    }

    private final SensorModule module;
    private final Provider<SensorSender> loginModelProvider;

    public static SensorProviderFactory create(SensorModule module,
                                               Provider<SensorSender> loginModelProvider) {
        return new SensorProviderFactory(module, loginModelProvider);
    }

    /**
     * Rejects a null from the module with the precondition check.
     */
    public static SensorController provideSensorProviderInstance(SensorModule module,
                                                                 SensorSender loginModel) {
        return Preconditions.checkNotNullFromProvides(module.provideLoginPresenter(loginModel));
    }

    /**
     * Builds a fresh controller per call, and each one registers on the event bus.
     */
    @Override
    public SensorController get() {
        return provideSensorProviderInstance(module, loginModelProvider.get());
    }
}
