/*
 * Creates a SensorSender by resolving the REST service, request factory and login interactor
 * providers and passing them to SensorModule.provideSensorSender. The constructor and create only
 * store the module and the providers. get resolves them in a fixed order and goes through the
 * static provideSensorSenderInstance. Any caller with resolved values can use that method
 * directly, and it rejects a null result.
 */
package app.injection;

import app.connection.CloudRequestFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.request.RestControl;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

import sensors.communication.SensorSender;

/**
 * Factory producing a SensorSender through SensorModule, pulling each dependency from its provider on
 * every get.
 */
public final class SensorSenderFactory implements Factory {
    /**
     * The fields are assigned here even though they are declared below the constructor; Java
     * allows that order. All four are final, so each must be set exactly once.
     */
    public SensorSenderFactory(
        SensorModule module,
        Provider<RestControl> coreServiceProvider,
        Provider<CloudRequestFactory> authProvider,
        Provider<ILoginInteractor> userSessionProvider
    ) {this.module = module;
        this.coreServiceProvider = coreServiceProvider;
        this.authProvider = authProvider;
        this.userSessionProvider = userSessionProvider;
    }
    private final SensorModule module;
    private final Provider<RestControl> coreServiceProvider;
    private final Provider<CloudRequestFactory> authProvider;
    private final Provider<ILoginInteractor> userSessionProvider;
    /**
     * Static creator equivalent to the constructor.
     */
    public static SensorSenderFactory create(    SensorModule module,
                                               Provider<RestControl> coreServiceProvider,
                                               Provider<CloudRequestFactory> authProvider,
                                               Provider<ILoginInteractor> userSessionProvider) {
        return new SensorSenderFactory(module,coreServiceProvider,authProvider,userSessionProvider);
    }

    /**
     * Fails through the precondition check if the module returns null, so a null never reaches
     * injection.
     */
    public static SensorSender provideSensorSenderInstance(
        SensorModule module,
        RestControl coreService,
        CloudRequestFactory authProvider,
        ILoginInteractor userSession) {
        return Preconditions.checkNotNullFromProvides(module.provideSensorSender(coreService, authProvider, userSession));
    }

    /**
     * No caching: each call resolves all three providers and builds a new sender.
     */
    @Override
    public SensorSender get() {
        // Resolution order is REST service, then request factory, then login interactor, matching
        // the module's parameter order.
        return provideSensorSenderInstance(
            module,
            coreServiceProvider.get(),
            authProvider.get(),
            userSessionProvider.get());
    }
}
