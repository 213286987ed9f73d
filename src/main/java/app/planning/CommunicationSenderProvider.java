/*
 * Supplies a new AtHomePlanningController on each get() call, built from two injected providers.
 * The communication port is handed over as a Lazy, so it is not resolved when the controller is
 * built. The planning repository is resolved at once.
 */
package app.planning;

import dagger.internal.Factory;
import dagger.Lazy;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;

/**
 * Factory for creating the at-home planning controller, which depends on
 * the planning communication port and the planning service.
 */
public final class CommunicationSenderProvider
    implements Factory<AtHomePlanningController> {

    public final Provider<PlanningCommunicationPort> senderProvider;
    public final Provider<PlanningRepository> planningServiceProvider;

    public CommunicationSenderProvider(Provider<PlanningCommunicationPort> senderProvider, Provider<PlanningRepository> planningServiceProvider) {
        this.senderProvider = senderProvider;
        this.planningServiceProvider = planningServiceProvider;
    }

    public static CommunicationSenderProvider create(Provider<PlanningCommunicationPort> senderProvider, Provider<PlanningRepository> planningServiceProvider) {
        return new CommunicationSenderProvider(senderProvider, planningServiceProvider);
    }

    /**
     * The caller supplies the Lazy port directly, so a controller can be built without going
     * through the provider fields.
     */
    public static AtHomePlanningController newSender(Lazy<PlanningCommunicationPort> senderProvider, PlanningRepository planningService) {
        return new AtHomePlanningController(senderProvider, planningService);
    }

    @Override
    public AtHomePlanningController get() {
        // DoubleCheck.lazy wraps the port provider, so the port is fetched on its first use and
        // the same instance is reused after that. Each get() call still creates a new wrapper and
        // a new controller.
        return newSender(DoubleCheck.lazy(this.senderProvider), this.planningServiceProvider.get());
    }
}
