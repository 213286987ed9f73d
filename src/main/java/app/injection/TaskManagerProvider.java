package app.injection;

import Na.d_2;
import Na.e_2;
import app.comm.AuthenticationHandler;
import app.control.EcoAssistantController;
import app.control.ServiceTimesController;
import app.di2.DeviceConnectionController;
import pb.a_2;

/**
 * Builds an AuthenticationHandler from ServiceModule, asking the three controller providers afresh
 * on each get.
 */
public final class TaskManagerProvider implements e_2 {

    public final ServiceModule module;
    /**
     * Supplies ServiceTimesController, whatever the options name suggests.
     */
    public final a_2<ServiceTimesController> optionsProvider;
    public final a_2<EcoAssistantController> ecoAssistantControllerProvider;
    public final a_2<DeviceConnectionController> deviceConnectionControllerProvider;

    public TaskManagerProvider(ServiceModule serviceModule, a_2<ServiceTimesController> provider, a_2<EcoAssistantController> provider2, a_2<DeviceConnectionController> provider3) {
        this.module = serviceModule;
        this.optionsProvider = provider;
        this.ecoAssistantControllerProvider = provider2;
        this.deviceConnectionControllerProvider = provider3;
    }

    public static TaskManagerProvider create(ServiceModule serviceModule, a_2<ServiceTimesController> provider, a_2<EcoAssistantController> provider2, a_2<DeviceConnectionController> provider3) {
        return new TaskManagerProvider(serviceModule, provider, provider2, provider3);
    }

    /**
     * Parameter order must match newTaskManager: service times, eco assistant, then device
     * connection.
     */
    public static AuthenticationHandler provideTaskManager(ServiceModule serviceModule, ServiceTimesController serviceTimesController, EcoAssistantController ecoAssistantController, DeviceConnectionController deviceConnectionController) {
        return d_2.e(serviceModule.newTaskManager(serviceTimesController, ecoAssistantController, deviceConnectionController));
    }

    @Override
    public AuthenticationHandler get() {
        // Each provider's get runs on every call, so whether controllers are shared depends on
        // those providers.
        return provideTaskManager(this.module, this.optionsProvider.get(), this.ecoAssistantControllerProvider.get(), this.deviceConnectionControllerProvider.get());
    }
}
