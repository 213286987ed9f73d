package app.protocol;

import app.planning.PlanningRepository;
import app.planning.AtHomePlanningApi;
import app.planning.PlanningTaskExecutor;
import app.planning.overview.ResourceReader;
import app.picture.PictureController;
import app.logging.observables.SensorStore;
import app.instructionset.InstructionSetApi;
import app.control.DataService;
import app.control.AnalyticsService;
import app.comm.SyncSender;
import reporting.ErrorReporter;
import login.LoginSession;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import com.galdavik.txflexapp.route.controllers.RouteController;

/**
 * Members injector for the {@link ObcCommunicationProtocol} class.
 */
public final class ServiceMembersInjector {

    /**
     * Injects the {@link LoginSession} into the {@link ObcCommunicationProtocol#loginSession} field.
     */
    public static void injectDeviceStore(ObcCommunicationProtocol instance, LoginSession loginSession) {
        // Despite the method name, this sets the login session field.
        instance.loginSession = loginSession;
    }

    /**
     * Injects the {@link ErrorReporter} into the {@link ObcCommunicationProtocol#routeStore} field.
     */
    public static void injectSettingsStore(ObcCommunicationProtocol instance, ErrorReporter errorReporter) {
        // Despite the method name, this sets the error reporter, held in the routeStore field.
        instance.routeStore = errorReporter;
    }

    /**
     * Injects the {@link SensorStore} into the {@link ObcCommunicationProtocol#sensorStore} field.
     */
    public static void injectBroadcaster(ObcCommunicationProtocol instance, SensorStore sensorStore) {
        // The method name does not match the field; this stores the sensor store.
        instance.sensorStore = sensorStore;
    }

    /**
     * Injects the {@link InstructionSetApi} into the {@link ObcCommunicationProtocol#resourceStore} field.
     */
    public static void injectRouteCache(ObcCommunicationProtocol instance, InstructionSetApi instructionSetApi) {
        // The instruction set API is stored in the field named resourceStore.
        instance.resourceStore = instructionSetApi;
    }

    /**
     * Injects the {@link SyncSender} into the {@link ObcCommunicationProtocol#planningController} field.
     */
    public static void injectPlanner(ObcCommunicationProtocol instance, SyncSender syncSender) {
        // The sync sender is stored in the field named planningController.
        instance.planningController = syncSender;
    }

    /**
     * Injects the {@link PictureController} into the {@link ObcCommunicationProtocol#logBuffer} field.
     */
    public static void injectStatusHub(ObcCommunicationProtocol instance, PictureController pictureController) {
        // The picture controller is stored in the field named logBuffer.
        instance.logBuffer = pictureController;
    }

    /**
     * Injects the {@link DataService} into the {@link ObcCommunicationProtocol#sessionState} field.
     */
    public static void injectTimer(ObcCommunicationProtocol instance, DataService dataService) {
        // The data service is stored in the field named sessionState.
        instance.sessionState = dataService;
    }

    /**
     * Injects the {@link AtHomePlanningApi} into the {@link ObcCommunicationProtocol#unprocessedStore} field.
     */
    public static void injectRequestQueue(ObcCommunicationProtocol instance, AtHomePlanningApi atHomePlanningApi) {
        // The at-home planning API is stored in the field named unprocessedStore.
        instance.unprocessedStore = atHomePlanningApi;
    }

    /**
     * Injects the {@link PlanningCommunicationPort} into the {@link ObcCommunicationProtocol#cloudSender} field.
     */
    public static void injectCloudSender(ObcCommunicationProtocol instance, PlanningCommunicationPort planningCommunicationPort) {
        // The method name matches the field it sets here.
        instance.cloudSender = planningCommunicationPort;
    }

    /**
     * Injects the {@link PlanningRepository} into the {@link ObcCommunicationProtocol#outboxStore} field.
     */
    public static void injectSyncTracker(ObcCommunicationProtocol instance, PlanningRepository planningRepository) {
        // The planning repository is stored in the field named outboxStore.
        instance.outboxStore = planningRepository;
    }

    /**
     * Injects the {@link ResourceReader} into the {@link ObcCommunicationProtocol#resourceReader} field.
     */
    public static void injectMessageSink(ObcCommunicationProtocol instance, ResourceReader resourceReader) {
        // The resource reader is stored in the field named resourceReader, not in a message sink.
        instance.resourceReader = resourceReader;
    }

    /**
     * Injects the {@link PlanningTaskExecutor} into the {@link ObcCommunicationProtocol#messageStore} field.
     */
    public static void injectJobScheduler(ObcCommunicationProtocol instance, PlanningTaskExecutor planningTaskExecutor) {
        // The planning task executor is stored in the field named messageStore.
        instance.messageStore = planningTaskExecutor;
    }

    /**
     * Injects the {@link AnalyticsService} into the {@link ObcCommunicationProtocol#transportState} field.
     */
    public static void injectSession(ObcCommunicationProtocol instance, AnalyticsService analyticsService) {
        // The analytics service is stored in the field named transportState.
        instance.transportState = analyticsService;
    }

    /**
     * Injects the {@link RouteController} into the {@link ObcCommunicationProtocol#routeController} field.
     */
    public static void injectRouteController(ObcCommunicationProtocol instance, RouteController routeController) {
        // Each method only assigns one field; the caller decides the order and which ones to call.
        instance.routeController = routeController;
    }
}
