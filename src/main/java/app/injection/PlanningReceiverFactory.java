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
 * Supplies PlanningMessageReceiver; the "first/second/third repository" fields hold
 * PlanningRepository, TaskStatusHandler and SyncClock providers respectively.
 */
public final class PlanningReceiverFactory implements Factory<PlanningMessageReceiver> {
    public final AppModule module;
    public final Provider<Gson> gsonProvider;
    public final Provider<PlanningRepository> firstRepositoryProvider;
    public final Provider<TaskStatusHandler> secondRepositoryProvider;
    public final Provider<SyncClock> thirdRepositoryProvider;

    public PlanningReceiverFactory(AppModule module,
                                   Provider<Gson> gsonProvider,
                                   Provider<PlanningRepository> firstRepositoryProvider,
                                   Provider<TaskStatusHandler> secondRepositoryProvider,
                                   Provider<SyncClock> thirdRepositoryProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.firstRepositoryProvider = firstRepositoryProvider;
        this.secondRepositoryProvider = secondRepositoryProvider;
        this.thirdRepositoryProvider = thirdRepositoryProvider;
    }

    public static PlanningReceiverFactory create(AppModule module,
                                                 Provider<Gson> gsonProvider,
                                                 Provider<PlanningRepository> firstRepositoryProvider,
                                                 Provider<TaskStatusHandler> secondRepositoryProvider,
                                                 Provider<SyncClock> thirdRepositoryProvider) {
        return new PlanningReceiverFactory(module, gsonProvider, firstRepositoryProvider, secondRepositoryProvider, thirdRepositoryProvider);
    }

    /**
     * Static provision path; argument order is gson, repository, status handler, clock, matching
     * providePlanningReceiver. checkProvided rejects a null result.
     */
    public static PlanningMessageReceiver providePlanningReceiver(AppModule module, Gson gson, PlanningRepository planningRepository, TaskStatusHandler taskStatusHandler, SyncClock syncClock) {
        return Preconditions.checkNotNullFromProvides(module.providePlanningReceiver(gson, planningRepository, taskStatusHandler, syncClock));
    }

    @Override
    public PlanningMessageReceiver get() {
        // Field-to-argument mapping is positional: firstRepositoryProvider feeds
        // PlanningRepository, secondRepositoryProvider TaskStatusHandler, thirdRepositoryProvider
        // SyncClock.
        return providePlanningReceiver(module, gsonProvider.get(), firstRepositoryProvider.get(), secondRepositoryProvider.get(), thirdRepositoryProvider.get());
    }

}
