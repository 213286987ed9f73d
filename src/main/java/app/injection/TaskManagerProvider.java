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
public final class TaskManagerProvider implements Factory {

    public final ServiceModule module;
    public final Provider<ServiceTimesController> serviceTimesControllerProvider;
    public final Provider<EcoAssistantController> ecoAssistantControllerProvider;
    public final Provider<DeviceConnectionController> deviceConnectionControllerProvider;

    public TaskManagerProvider(ServiceModule serviceModule, Provider<ServiceTimesController> provider, Provider<EcoAssistantController> provider2, Provider<DeviceConnectionController> provider3) {
        this.module = serviceModule;
        this.serviceTimesControllerProvider = provider;
        this.ecoAssistantControllerProvider = provider2;
        this.deviceConnectionControllerProvider = provider3;
    }

    public static TaskManagerProvider create(ServiceModule serviceModule, Provider<ServiceTimesController> provider, Provider<EcoAssistantController> provider2, Provider<DeviceConnectionController> provider3) {
        return new TaskManagerProvider(serviceModule, provider, provider2, provider3);
    }

    /**
     * Parameter order must match newTaskManager: service times, eco assistant, then device
     * connection.
     */
    public static AuthenticationHandler provideTaskManager(ServiceModule serviceModule, ServiceTimesController serviceTimesController, EcoAssistantController ecoAssistantController, DeviceConnectionController deviceConnectionController) {
        return Preconditions.checkNotNullFromProvides(serviceModule.newTaskManager(serviceTimesController, ecoAssistantController, deviceConnectionController));
    }

    @Override
    public AuthenticationHandler get() {
        // Each provider's get runs on every call, so whether controllers are shared depends on
        // those providers.
        return provideTaskManager(this.module, this.serviceTimesControllerProvider.get(), this.ecoAssistantControllerProvider.get(), this.deviceConnectionControllerProvider.get());
    }
}
