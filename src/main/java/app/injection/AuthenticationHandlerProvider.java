/*
 * Turns three controllers into an AuthenticationHandler by calling ServiceModule's
 * newAuthenticationHandler. The instance path pulls each provider on get and passes the values to
 * the static provideAuthenticationHandler, which takes ready values, calls the module and rejects
 * a null handler with an exception. The component uses only the static method, from its switching
 * provider case 71, with its app.injection ServiceModule, and its DoubleCheck then keeps that one
 * handler.
 */
package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.comm.AuthenticationHandler;
import app.control.EcoAssistantController;
import app.control.ServiceTimesController;
import app.di.DeviceConnectionController;
import javax.inject.Provider;

/**
 * Builds an AuthenticationHandler from ServiceModule, asking the three controller providers afresh
 * on each get.
 */
public final class AuthenticationHandlerProvider implements Factory {

    public final ServiceModule module;
    public final Provider<ServiceTimesController> serviceTimesControllerProvider;
    public final Provider<EcoAssistantController> ecoAssistantControllerProvider;
    public final Provider<DeviceConnectionController> deviceConnectionControllerProvider;

    public AuthenticationHandlerProvider(ServiceModule serviceModule, Provider<ServiceTimesController> provider, Provider<EcoAssistantController> provider2, Provider<DeviceConnectionController> provider3) {
        this.module = serviceModule;
        this.serviceTimesControllerProvider = provider;
        this.ecoAssistantControllerProvider = provider2;
        this.deviceConnectionControllerProvider = provider3;
    }

    /**
     * Building the factory only stores the module and the three providers; none of them is asked
     * for a value until get runs.
     */
    public static AuthenticationHandlerProvider create(ServiceModule serviceModule, Provider<ServiceTimesController> provider, Provider<EcoAssistantController> provider2, Provider<DeviceConnectionController> provider3) {
        return new AuthenticationHandlerProvider(serviceModule, provider, provider2, provider3);
    }

    /**
     * Parameter order must match newAuthenticationHandler: service times, eco assistant, then device
     * connection.
     */
    public static AuthenticationHandler provideAuthenticationHandler(ServiceModule serviceModule, ServiceTimesController serviceTimesController, EcoAssistantController ecoAssistantController, DeviceConnectionController deviceConnectionController) {
        // Arguments reach the module in the order received, and none of them is checked for null
        // here; only the handler the module returns is checked.
        return Preconditions.checkNotNullFromProvides(serviceModule.newAuthenticationHandler(serviceTimesController, ecoAssistantController, deviceConnectionController));
    }

    @Override
    public AuthenticationHandler get() {
        // Each provider's get runs on every call, so whether controllers are shared depends on
        // those providers.
        return provideAuthenticationHandler(this.module, this.serviceTimesControllerProvider.get(), this.ecoAssistantControllerProvider.get(), this.deviceConnectionControllerProvider.get());
    }
}
