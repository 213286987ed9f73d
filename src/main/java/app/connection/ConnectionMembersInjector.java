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
public final class ConnectionMembersInjector implements La.b_2<ObcCommunicationControl> {
    /**
     * The FeedbackStore provider is stored in routeData.
     */
    public static void injectManagerProvider(
            ObcCommunicationControl obcCommunicationControl,
            La.a_2<FeedbackStore> feedbackStoreProvider) {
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
            La.a_2<DeviceConnectionController> syncClockProvider) {
        obcCommunicationControl.sessionController = syncClockProvider;
    }

    public static void injectDispatcherProvider(
            ObcCommunicationControl obcCommunicationControl,
            La.a_2<DiagnosticsSender> trackingDispatcherProvider) {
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
            La.a_2<LoginEventListener> sessionManagerProvider) {
        obcCommunicationControl.driverData = sessionManagerProvider;
    }

    /**
     * The PlanningRepository provider is stored in serviceTimeData.
     */
    public static void injectClockProvider(
            ObcCommunicationControl obcCommunicationControl,
            La.a_2<PlanningRepository> sessionManagerProvider) {
        obcCommunicationControl.serviceTimeData = sessionManagerProvider;
    }

    /**
     * The SyncClock provider is stored in ecoData.
     */
    public static void injectTimerProvider(
            ObcCommunicationControl obcCommunicationControl, La.a_2<SyncClock> timerProvider) {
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
