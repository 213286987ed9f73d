/*
 * Static setters that write dependencies into ObcCommunicationControl fields, one field per
 * method, overwriting any earlier value. Five of them hand over dagger.Lazy wrappers. Through
 * these, the EcoAssistantController, DeviceConnectionController, DiagnosticsSender,
 * DriverController and ServiceTimesController can stay unbuilt until the control first calls get()
 * on the field. Several parameter names do not match the types they carry.
 */
package app.connection;

import app.di.DeviceConnectionController;
import app.comm.DiagnosticsSender;
import app.control.DriverController;
import app.control.EcoAssistantController;
import app.control.ServiceTimesController;
import reporting.ErrorReporter;
import settings.AppSettings;
import tracking.DocumentResultCallbacks;

public final class ConnectionMembersInjector {
    /**
     * The EcoAssistantController provider is stored in ecoDataRepository.
     */
    public static void injectManagerProvider(
            ObcCommunicationControl obcCommunicationControl,
            dagger.Lazy<EcoAssistantController> feedbackStoreProvider) {
        // Only the Lazy handle is stored, and nothing is created here.
        obcCommunicationControl.ecoDataRepository = feedbackStoreProvider;
    }

    public static void injectConfig(
            ObcCommunicationControl obcCommunicationControl, DocumentResultCallbacks bus) {
        // The DocumentResultCallbacks goes into eventBus, the same field name
        // ClientMembersInjector fills on the server control.
        obcCommunicationControl.eventBus = bus;
    }

    /**
     * The ErrorReporter goes into connectionNotifier, although the parameter is named restService.
     */
    public static void injectService(
            ObcCommunicationControl obcCommunicationControl, ErrorReporter restService) {
        obcCommunicationControl.connectionNotifier = restService;
    }

    /**
     * The DeviceConnectionController provider is stored in pairingErrorReporter.
     */
    public static void injectSyncProvider(
            ObcCommunicationControl obcCommunicationControl,
            dagger.Lazy<DeviceConnectionController> syncClockProvider) {
        // The parameter is named syncClockProvider but carries the DeviceConnectionController
        // handle.
        obcCommunicationControl.pairingErrorReporter = syncClockProvider;
    }

    public static void injectDispatcherProvider(
            ObcCommunicationControl obcCommunicationControl,
            dagger.Lazy<DiagnosticsSender> trackingDispatcherProvider) {
        // The DiagnosticsSender handle, passed as trackingDispatcherProvider, ends up in
        // diagnosticSender.
        obcCommunicationControl.diagnosticSender = trackingDispatcherProvider;
    }

    /**
     * The AppSettings are stored in appSettings.
     */
    public static void injectRepository(
            ObcCommunicationControl obcCommunicationControl, AppSettings repository) {
        obcCommunicationControl.appSettings = repository;
    }

    /**
     * The DriverController provider is stored in driverRepository.
     */
    public static void injectNotifierProvider(
            ObcCommunicationControl obcCommunicationControl,
            dagger.Lazy<DriverController> sessionManagerProvider) {
        obcCommunicationControl.driverRepository = sessionManagerProvider;
    }

    /**
     * The ServiceTimesController provider is stored in serviceTimeCache.
     */
    public static void injectClockProvider(
            ObcCommunicationControl obcCommunicationControl,
            dagger.Lazy<ServiceTimesController> sessionManagerProvider) {
        // The parameter here is named sessionManagerProvider, the same name injectNotifierProvider
        // uses for a different type.
        obcCommunicationControl.serviceTimeCache = sessionManagerProvider;
    }
}
