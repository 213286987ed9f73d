package app.connection;

import app.di2.DeviceConnectionController;
import app.comm.DiagnosticsSender;
import app.instructionset.InstructionSetApi;
import app.planning.PlanningRepository;
import app.planning.SyncClock;
import config.flags.FeedbackStore;
import errors.ErrorReporter;
import events.DocumentResultCallbacks;
import login.LoginEventListener;
import sets.SetsProvider;

/**
 * Each static method writes one dependency into a field of the control; field names do not follow
 * the types.
 */
public final class ConnectionMembersInjector {
    /**
     * The FeedbackStore provider is stored in routeData.
     */
    public static void injectManagerProvider(
            ObcCommunicationControl obcCommunicationControl,
            dagger.Lazy<FeedbackStore> feedbackStoreProvider) {
        obcCommunicationControl.routeData = feedbackStoreProvider;
    }

    public static void injectConfig(
            ObcCommunicationControl obcCommunicationControl, DocumentResultCallbacks bus) {
        obcCommunicationControl.eventBus = bus;
    }

    /**
     * The ErrorReporter goes into deviceNotifier, although the parameter is named restService.
     */
    public static void injectService(
            ObcCommunicationControl obcCommunicationControl, ErrorReporter restService) {
        obcCommunicationControl.deviceNotifier = restService;
    }

    /**
     * The DeviceConnectionController provider is stored in sessionController.
     */
    public static void injectSyncProvider(
            ObcCommunicationControl obcCommunicationControl,
            dagger.Lazy<DeviceConnectionController> syncClockProvider) {
        obcCommunicationControl.sessionController = syncClockProvider;
    }

    public static void injectDispatcherProvider(
            ObcCommunicationControl obcCommunicationControl,
            dagger.Lazy<DiagnosticsSender> trackingDispatcherProvider) {
        obcCommunicationControl.diagnosticMessages = trackingDispatcherProvider;
    }

    /**
     * The InstructionSetApi is stored in transferManager.
     */
    public static void injectRepository(
            ObcCommunicationControl obcCommunicationControl, InstructionSetApi repository) {
        obcCommunicationControl.transferManager = repository;
    }

    /**
     * The LoginEventListener provider is stored in driverData.
     */
    public static void injectNotifierProvider(
            ObcCommunicationControl obcCommunicationControl,
            dagger.Lazy<LoginEventListener> sessionManagerProvider) {
        obcCommunicationControl.driverData = sessionManagerProvider;
    }

    /**
     * The PlanningRepository provider is stored in serviceTimeData.
     */
    public static void injectClockProvider(
            ObcCommunicationControl obcCommunicationControl,
            dagger.Lazy<PlanningRepository> sessionManagerProvider) {
        obcCommunicationControl.serviceTimeData = sessionManagerProvider;
    }

    /**
     * The SyncClock provider is stored in ecoData.
     */
    public static void injectTimerProvider(
            ObcCommunicationControl obcCommunicationControl, dagger.Lazy<SyncClock> timerProvider) {
        obcCommunicationControl.ecoData = timerProvider;
    }

    /**
     * The SetsProvider is stored in bluetoothLink.
     */
    public static void injectStore(
            ObcCommunicationControl obcCommunicationControl, SetsProvider provider) {
        obcCommunicationControl.bluetoothLink = provider;
    }
}
