/*
 * Dagger factory for LoginController. It holds one Provider per constructor dependency, and get()
 * asks every provider for an instance and passes the results, in constructor order, to
 * newInstance. Each get() therefore builds a new LoginController, and whether its dependencies are
 * shared between calls depends only on what each provider returns. create and the constructor do
 * the same wiring, and newInstance lets callers that already hold the dependencies bypass the
 * providers entirely.
 */
package login;

import dagger.internal.Factory;
import javax.inject.Provider;

import preferences.PreferencesWrapper;

import app.control.DriverController;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import app.questionpath.QuestionPathDriverLogoutController;
import config.flags.FeedbackStore;
import config.flags.Lifecycle;
import inspection.InspectionController;

public final class LoginControllerFactory implements Factory<LoginController> {
    /**
     * Providers are stored rather than resolved, so no dependency is created until get() runs.
     * Each later get() resolves them again.
     */
    public final Provider<PlanningRepository>        planningRepositoryProvider;
    public final Provider<FeedbackStore>            feedbackStoreProvider;
    public final Provider<DriverController>          driverStateProvider;
    public final Provider<Lifecycle>                activityRunnerProvider;
    public final Provider<QuestionPathDriverLogoutController> logoutControllerProvider;
    public final Provider<InspectionController>      inspectionControllerProvider;
    public final Provider<PlanningTaskExecutor>   taskExecutorProvider;
    public final Provider<LoginSessionHandler>       sessionControllerProvider;
    public final Provider<PreferencesWrapper>        preferencesProvider;

    /**
     * Stores the providers without calling them; the parameter order mirrors the LoginController
     * constructor.
     */
    public LoginControllerFactory(Provider<PlanningRepository> planningRepositoryProvider,
                                   Provider<FeedbackStore> feedbackStoreProvider,
                                   Provider<DriverController> driverStateProvider,
                                   Provider<Lifecycle> activityRunnerProvider,
                                   Provider<QuestionPathDriverLogoutController> logoutControllerProvider,
                                   Provider<InspectionController> inspectionControllerProvider,
                                   Provider<PlanningTaskExecutor> taskExecutorProvider,
                                   Provider<LoginSessionHandler> sessionControllerProvider,
                                   Provider<PreferencesWrapper> preferencesProvider)
    {
        // No null check is made here. A null provider fails only when get() dereferences it, not
        // at construction.
        this.planningRepositoryProvider = planningRepositoryProvider;
        this.feedbackStoreProvider = feedbackStoreProvider;
        this.driverStateProvider = driverStateProvider;
        this.activityRunnerProvider = activityRunnerProvider;
        this.logoutControllerProvider = logoutControllerProvider;
        this.inspectionControllerProvider = inspectionControllerProvider;
        this.taskExecutorProvider = taskExecutorProvider;
        this.sessionControllerProvider = sessionControllerProvider;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * Static entry point equivalent to the constructor, taking the same nine providers in the same
     * order.
     */
    public static LoginControllerFactory create(Provider<PlanningRepository> planningRepositoryProvider,
                                                Provider<FeedbackStore> feedbackStoreProvider,
                                                Provider<DriverController> driverStateProvider,
                                                Provider<Lifecycle> activityRunnerProvider,
                                                Provider<QuestionPathDriverLogoutController> logoutControllerProvider,
                                                Provider<InspectionController> inspectionControllerProvider,
                                                Provider<PlanningTaskExecutor> taskExecutorProvider,
                                                Provider<LoginSessionHandler> sessionControllerProvider,
                                                Provider<PreferencesWrapper> preferencesProvider)
    {
        // Returns a fresh factory on each call; nothing is cached.
        return new LoginControllerFactory(
                planningRepositoryProvider, feedbackStoreProvider, driverStateProvider, activityRunnerProvider,
                logoutControllerProvider, inspectionControllerProvider, taskExecutorProvider, sessionControllerProvider, preferencesProvider);
    }

    /**
     * Arguments pass straight through to the LoginController constructor by position, so their
     * order must match its parameter list.
     */
    public static LoginController newInstance(PlanningRepository planningRepository, FeedbackStore feedbackStore, DriverController driverState,
                                             Lifecycle activityRunner, QuestionPathDriverLogoutController logoutController, InspectionController inspectionController,
                                             PlanningTaskExecutor taskExecutor, LoginSessionHandler sessionController, PreferencesWrapper preferences)
    {
        return new LoginController(planningRepository, feedbackStore, driverState, activityRunner,
                logoutController, inspectionController, taskExecutor, sessionController, preferences);
    }

    /**
     * Calls each provider's get() in field order. The controller is built only after all nine have
     * returned, and an exception from any provider propagates without a controller being made.
     */
    @Override
    public LoginController get() {
        return  newInstance(this.planningRepositoryProvider.get(),
                this.feedbackStoreProvider.get(),
                this.driverStateProvider.get(),
                this.activityRunnerProvider.get(),
                this.logoutControllerProvider.get(),
                this.inspectionControllerProvider.get(),
                this.taskExecutorProvider.get(),
                this.sessionControllerProvider.get(),
                this.preferencesProvider.get());
    }
}
