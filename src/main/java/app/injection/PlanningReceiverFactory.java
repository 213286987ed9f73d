/*
 * Builds a PlanningMessageReceiver through AppModule.providePlanningReceiver. The constructor, or
 * the static create, stores the module and four providers; get() resolves Gson,
 * PlanningRepository, TaskStatusHandler and SyncClock from them on every call and passes them with
 * the module to the static providePlanningReceiver, which rejects a null result. The static
 * provide method can also be called directly when the four dependencies are already at hand.
 */
package app.injection;

import app.planning.PlanningRepository;
import app.planning.SyncClock;
import app.planning.TaskStatusHandler;
import com.google.gson.Gson;
import com.galdavik.txflexapp.planning.models.serviceaccess.receivers.PlanningMessageReceiver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies PlanningMessageReceiver.
 */
public final class PlanningReceiverFactory implements Factory<PlanningMessageReceiver> {
    /**
     * The module whose providePlanningReceiver does the actual construction; the same module
     * serves every get() call.
     */
    public final AppModule module;
    public final Provider<Gson> gsonProvider;
    public final Provider<PlanningRepository> planningRepositoryProvider;
    public final Provider<TaskStatusHandler> taskStatusHandlerProvider;
    /**
     * Each provider is read again on each get(), so a SyncClock or repository is only shared if
     * its provider returns the same instance.
     */
    public final Provider<SyncClock> syncClockProvider;

    public PlanningReceiverFactory(AppModule module,
                                   Provider<Gson> gsonProvider,
                                   Provider<PlanningRepository> planningRepositoryProvider,
                                   Provider<TaskStatusHandler> taskStatusHandlerProvider,
                                   Provider<SyncClock> syncClockProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.planningRepositoryProvider = planningRepositoryProvider;
        this.taskStatusHandlerProvider = taskStatusHandlerProvider;
        this.syncClockProvider = syncClockProvider;
    }

    /**
     * Same as calling the constructor; arguments are stored unchanged and nothing is resolved
     * until get().
     */
    public static PlanningReceiverFactory create(AppModule module,
                                                 Provider<Gson> gsonProvider,
                                                 Provider<PlanningRepository> planningRepositoryProvider,
                                                 Provider<TaskStatusHandler> taskStatusHandlerProvider,
                                                 Provider<SyncClock> syncClockProvider) {
        return new PlanningReceiverFactory(module, gsonProvider, planningRepositoryProvider, taskStatusHandlerProvider, syncClockProvider);
    }

    public static PlanningMessageReceiver providePlanningReceiver(AppModule module, Gson gson, PlanningRepository planningRepository, TaskStatusHandler taskStatusHandler, SyncClock syncClock) {
        // A null returned by the module surfaces here as a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.providePlanningReceiver(gson, planningRepository, taskStatusHandler, syncClock));
    }

    @Override
    public PlanningMessageReceiver get() {
        // Field-to-argument mapping is positional: planningRepositoryProvider feeds
        // PlanningRepository, taskStatusHandlerProvider TaskStatusHandler, syncClockProvider
        // SyncClock.
        return providePlanningReceiver(module, gsonProvider.get(), planningRepositoryProvider.get(), taskStatusHandlerProvider.get(), syncClockProvider.get());
    }

}
