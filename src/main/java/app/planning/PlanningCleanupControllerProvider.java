/*
 * Builds a new PlanningCleanupController for each get() call. It resolves the planning repository,
 * the picture controller and the communication port in that order and passes them to the
 * controller's constructor.
 */
package app.planning;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.picture.PictureController;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;

/**
 * Factory for creating the planning cleanup controller that also depends
 * on the related planning service.
 */
public final class PlanningCleanupControllerProvider implements
        Factory<PlanningCleanupController> {
    public final Provider<PlanningRepository> planningServiceProvider;
    public final Provider<PictureController> schedulerProvider;
    public final Provider<PlanningCommunicationPort> cloudSenderProvider;

    public PlanningCleanupControllerProvider(Provider<PlanningRepository> planningServiceProvider, Provider<PictureController> schedulerProvider, Provider<PlanningCommunicationPort> cloudSenderProvider) {
        this.planningServiceProvider = planningServiceProvider;
        this.schedulerProvider = schedulerProvider;
        this.cloudSenderProvider = cloudSenderProvider;
    }

    public static PlanningCleanupControllerProvider create(Provider<PlanningRepository> planningServiceProvider, Provider<PictureController> schedulerProvider, Provider<PlanningCommunicationPort> cloudSenderProvider) {
        return new PlanningCleanupControllerProvider(planningServiceProvider, schedulerProvider, cloudSenderProvider);
    }

    /**
     * The argument order differs from the field order of the controller: repository, then picture
     * controller, then communication port. Changing the order here must match the constructor.
     */
    public static PlanningCleanupController newCleanupController(PlanningRepository planningService, PictureController scheduler, PlanningCommunicationPort cloudSender) {
        return new PlanningCleanupController(planningService, scheduler, cloudSender);
    }

    @Override
    public PlanningCleanupController get() {
        // Each call resolves all three providers and returns a new controller. Any state in a
        // controller instance is therefore not shared between controllers obtained from separate
        // calls.
        return newCleanupController(this.planningServiceProvider.get(), this.schedulerProvider.get(), this.cloudSenderProvider.get());
    }
}
