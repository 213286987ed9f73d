/*
 * Provider methods for the planning feature. Each one constructs a new concrete object and returns
 * it typed as an interface or base class, so callers depend only on the abstract type.
 * Dependencies arrive as Lazy wrappers and are passed on unopened, so building one object does not
 * force its dependencies to exist. The module has no fields, and every call yields a fresh
 * instance.
 */
package planning.di;

import app.planning.PlanningChangeListener;
import app.planning.PlanningRepository;
import app.planning.PlanningSyncController;
import app.planning.PlanningTaskExecutor;
import app.planning.ScanFinishedHandler;
import app.planning.SyncClock;
import app.planning.TaskStatusHandler;
import app.planning.overview.BasePlanningOverviewPresenter;
import app.planning.overview.ResourceReader;
import app.control.ActionFactory;
import app.control.AnalyticsService;
import app.control.DriverController;
import app.geofence.GeofencePlanningController;
import app.connection.CloudRequestFactory;
import app.request.RestControl;
import app.questionpath.QuestionPathFeedbackRepository;
import app.instructionset.InstructionSetApi;
import config.flags.FeedbackStore;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.config.IFeatureConfigController;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationSender;
import com.galdavik.txflexapp.planning.models.serviceaccess.receivers.PlanningMessageReceiver;

import dagger.Lazy;

public final class PlanningModule {

    /**
     * This returns a ScanFinishedHandler, exposed as a TaskStatusHandler.
     */
    public TaskStatusHandler provideTaskStatusHandler(Lazy<PlanningRepository> repository, Lazy<PlanningChangeListener> source, Lazy<QuestionPathFeedbackRepository> feedbackRepository) {
        // Each call creates a new handler; the repository, listener and feedback repository stay
        // unresolved Lazy values inside it.
        return new ScanFinishedHandler(repository, source, feedbackRepository);
    }

    public PlanningCommunicationPort provideCommunicationSender(Lazy<RestControl> restControl,
                                                                Lazy<CloudRequestFactory> cloudRequestFactory,
                                                                Lazy<ILoginInteractor> login,
                                                                Lazy<PlanningMessageReceiver> receiver,
                                                                Lazy<SyncClock> syncClock,
                                                                Gson gson) {

        // Gson is the only argument that arrives as a ready object; the sender gets the same Lazy
        // instances it was given, so each dependency is resolved at most once through them.
        return new PlanningCommunicationSender(restControl, cloudRequestFactory, login, receiver, syncClock, gson);
    }

    /**
     * This builds a ResourceReader, exposed as the overview presenter
     * type.
     */
    public BasePlanningOverviewPresenter provideOverviewPresenter(Lazy<ActionFactory> actionFactory, Lazy<IFeatureConfigController> featureConfig, Lazy<InstructionSetApi> instructionSet,
                                                            Lazy<PlanningRepository> planningRepository, Lazy<PlanningTaskExecutor> taskExecutor,
                                                            Lazy<QuestionPathFeedbackRepository> feedbackRepository, Lazy<FeedbackStore> feedbackStore) {

        // The presenter receives all seven Lazy wrappers unopened, so dependencies such as the
        // feedback store are created only if the presenter calls get() on them.
        return new ResourceReader(actionFactory, featureConfig, instructionSet, planningRepository, taskExecutor, feedbackRepository, feedbackStore);
    }

    /**
     * This returns a PlanningSyncController, exposed as SyncClock.
     */
    public SyncClock provideSyncClock(Lazy<PlanningRepository> planningRepository, Lazy<PlanningChangeListener> source, Lazy<DriverController> driverController, Lazy<AnalyticsService> analyticsService,
                                        Lazy<QuestionPathFeedbackRepository> feedbackRepository, Lazy<GeofencePlanningController> geofenceController) {

        // The returned SyncClock is the type provideCommunicationSender takes as a Lazy, so a
        // sender can be built before any sync controller exists.
        return new PlanningSyncController(planningRepository, source, driverController, analyticsService, feedbackRepository, geofenceController);
    }
}
