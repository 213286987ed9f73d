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
import app.reporting.ErrorReporter;
import login.LoginSession2;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import com.galdavik.txflexapp.route.controllers.RouteController;

/**
 * Members injector for the {@link Feature} class.
 */
public final class ServiceMembersInjector {

    /**
     * Injects the {@link LoginSession2} into the {@link Feature#loginSession} field.
     */
    public static void injectDeviceStore(Feature instance, LoginSession2 loginSession) {
        // Despite the method name, this sets the login session field.
        instance.loginSession = loginSession;
    }

    /**
     * Injects the {@link ErrorReporter} into the {@link Feature#errorReporter} field.
     */
    public static void injectSettingsStore(Feature instance, ErrorReporter errorReporter) {
        // Despite the method name, this sets the error reporter field.
        instance.errorReporter = errorReporter;
    }

    /**
     * Injects the {@link SensorStore} into the {@link Feature#sensorStore} field.
     */
    public static void injectBroadcaster(Feature instance, SensorStore sensorStore) {
        // The method name does not match the field; this stores the sensor store.
        instance.sensorStore = sensorStore;
    }

    /**
     * Injects the {@link InstructionSetApi} into the {@link Feature#resourceStore} field.
     */
    public static void injectRouteCache(Feature instance, InstructionSetApi instructionSetApi) {
        // The instruction set API is stored in the field named resourceStore.
        instance.resourceStore = instructionSetApi;
    }

    /**
     * Injects the {@link SyncSender} into the {@link Feature#planningController} field.
     */
    public static void injectPlanner(Feature instance, SyncSender syncSender) {
        // The sync sender is stored in the field named planningController.
        instance.planningController = syncSender;
    }

    /**
     * Injects the {@link PictureController} into the {@link Feature#logBuffer} field.
     */
    public static void injectStatusHub(Feature instance, PictureController pictureController) {
        // The picture controller is stored in the field named logBuffer.
        instance.logBuffer = pictureController;
    }

    /**
     * Injects the {@link DataService} into the {@link Feature#sessionState} field.
     */
    public static void injectTimer(Feature instance, DataService dataService) {
        // The data service is stored in the field named sessionState.
        instance.sessionState = dataService;
    }

    /**
     * Injects the {@link AtHomePlanningApi} into the {@link Feature#unprocessedStore} field.
     */
    public static void injectRequestQueue(Feature instance, AtHomePlanningApi atHomePlanningApi) {
        // The at-home planning API is stored in the field named unprocessedStore.
        instance.unprocessedStore = atHomePlanningApi;
    }

    /**
     * Injects the {@link PlanningCommunicationPort} into the {@link Feature#cloudSender} field.
     */
    public static void injectCloudSender(Feature instance, PlanningCommunicationPort planningCommunicationPort) {
        // The method name matches the field it sets here.
        instance.cloudSender = planningCommunicationPort;
    }

    /**
     * Injects the {@link PlanningRepository} into the {@link Feature#outboxStore} field.
     */
    public static void injectSyncTracker(Feature instance, PlanningRepository planningRepository) {
        // The planning repository is stored in the field named outboxStore.
        instance.outboxStore = planningRepository;
    }

    /**
     * Injects the {@link ResourceReader} into the {@link Feature#resourceReader} field.
     */
    public static void injectMessageSink(Feature instance, ResourceReader resourceReader) {
        // The resource reader is stored in the field named resourceReader, not in a message sink.
        instance.resourceReader = resourceReader;
    }

    /**
     * Injects the {@link PlanningTaskExecutor} into the {@link Feature#messageStore} field.
     */
    public static void injectJobScheduler(Feature instance, PlanningTaskExecutor planningTaskExecutor) {
        // The planning task executor is stored in the field named messageStore.
        instance.messageStore = planningTaskExecutor;
    }

    /**
     * Injects the {@link AnalyticsService} into the {@link Feature#transportState} field.
     */
    public static void injectSession(Feature instance, AnalyticsService analyticsService) {
        // The analytics service is stored in the field named transportState.
        instance.transportState = analyticsService;
    }

    /**
     * Injects the {@link RouteController} into the {@link Feature#routeController} field.
     */
    public static void injectRouteController(Feature instance, RouteController routeController) {
        // Each method only assigns one field; the caller decides the order and which ones to call.
        instance.routeController = routeController;
    }
}
