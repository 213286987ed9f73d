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

/**
 * Builds a LoginController from providers; get() resolves every provider anew on each call, so
 * instances are not shared unless the providers share them.
 */
public final class LoginControllerFactory implements Factory<LoginController> {
    public final Provider<PlanningRepository>        activityServiceProvider;
    public final Provider<FeedbackStore>            preferencesLoggerProvider;
    public final Provider<DriverController>          driverStateProvider;
    public final Provider<Lifecycle>                activityRunnerProvider;
    public final Provider<QuestionPathDriverLogoutController> tripServiceProvider;
    public final Provider<InspectionController>      eventLogProvider;
    public final Provider<PlanningTaskExecutor>   activityManagerProvider;
    public final Provider<LoginSessionHandler>       sessionControllerProvider;
    public final Provider<PreferencesWrapper>        preferencesProvider;

    public LoginControllerFactory(Provider<PlanningRepository> activityServiceProvider,
                                   Provider<FeedbackStore> preferencesLoggerProvider,
                                   Provider<DriverController> driverStateProvider,
                                   Provider<Lifecycle> activityRunnerProvider,
                                   Provider<QuestionPathDriverLogoutController> tripServiceProvider,
                                   Provider<InspectionController> eventLogProvider,
                                   Provider<PlanningTaskExecutor> activityManagerProvider,
                                   Provider<LoginSessionHandler> sessionControllerProvider,
                                   Provider<PreferencesWrapper> preferencesProvider)
    {
        this.activityServiceProvider = activityServiceProvider;
        this.preferencesLoggerProvider = preferencesLoggerProvider;
        this.driverStateProvider = driverStateProvider;
        this.activityRunnerProvider = activityRunnerProvider;
        this.tripServiceProvider = tripServiceProvider;
        this.eventLogProvider = eventLogProvider;
        this.activityManagerProvider = activityManagerProvider;
        this.sessionControllerProvider = sessionControllerProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public static LoginControllerFactory create(Provider<PlanningRepository> activityServiceProvider,
                                                Provider<FeedbackStore> preferencesLoggerProvider,
                                                Provider<DriverController> driverStateProvider,
                                                Provider<Lifecycle> activityRunnerProvider,
                                                Provider<QuestionPathDriverLogoutController> tripServiceProvider,
                                                Provider<InspectionController> eventLogProvider,
                                                Provider<PlanningTaskExecutor> activityManagerProvider,
                                                Provider<LoginSessionHandler> sessionControllerProvider,
                                                Provider<PreferencesWrapper> preferencesProvider)
    {
        return new LoginControllerFactory(
                activityServiceProvider, preferencesLoggerProvider, driverStateProvider, activityRunnerProvider,
                tripServiceProvider, eventLogProvider, activityManagerProvider, sessionControllerProvider, preferencesProvider);
    }

    /**
     * Argument order must match the LoginController constructor; several parameters share no type
     * with their names, so swapping two of the same type would not fail to compile.
     */
    public static LoginController newInstance(PlanningRepository activityService, FeedbackStore preferencesLogger, DriverController driverState,
                                             Lifecycle activityRunner, QuestionPathDriverLogoutController tripService, InspectionController eventLog,
                                             PlanningTaskExecutor activityManager, LoginSessionHandler sessionController, PreferencesWrapper preferences)
    {
        return new LoginController(activityService, preferencesLogger, driverState, activityRunner,
                tripService, eventLog, activityManager, sessionController, preferences);
    }

    @Override
    public LoginController get() {
        return  newInstance(this.activityServiceProvider.get(),
                this.preferencesLoggerProvider.get(),
                this.driverStateProvider.get(),
                this.activityRunnerProvider.get(),
                this.tripServiceProvider.get(),
                this.eventLogProvider.get(),
                this.activityManagerProvider.get(),
                this.sessionControllerProvider.get(),
                this.preferencesProvider.get());
    }
}
