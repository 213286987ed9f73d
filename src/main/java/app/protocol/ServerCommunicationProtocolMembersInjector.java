/*
 * Assigns injected dependencies directly into the public fields of a ServerCommunicationProtocol,
 * with one static method per field. Each method writes only its own field and overwrites whatever
 * the field held, with no null check, so the methods can run in any order. The protocol's
 * constructor reads eight of these fields right after its inject call to build the callback
 * repository, so they must be assigned by the time that call returns. connectionHandler is read
 * later, by forceDisconnect.
 */
package app.protocol;

import app.control.AnalyticsService;
import app.control.DataService;
import app.di.DeviceConnectionController;
import app.instructionset.InstructionSetApi;
import app.planning.AtHomePlanningApi;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import app.planning.overview.ResourceReader;
import login.LoginSession;

import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;

/**
 * Has only static methods and keeps no state of its own.
 */
public final class ServerCommunicationProtocolMembersInjector {
    /**
     * The login session set here is one of the services passed into the callback repository when
     * the protocol is built.
     */
    public static void injectLoginSession(ServerCommunicationProtocol serverCommunicationProtocol, LoginSession loginSession) {
        serverCommunicationProtocol.loginSession = loginSession;
    }

    /**
     * The controller set here is the one forceDisconnect calls to drop the device link, passing
     * the unpair flag on.
     */
    public static void injectConnectionHandler(ServerCommunicationProtocol serverCommunicationProtocol, DeviceConnectionController de2Controller) {
        serverCommunicationProtocol.connectionHandler = de2Controller;
    }

    public static void injectInstructionSetApi(ServerCommunicationProtocol serverCommunicationProtocol, InstructionSetApi instructionSetApi) {
        serverCommunicationProtocol.instructionSetApi = instructionSetApi;
    }

    public static void injectDataService(ServerCommunicationProtocol serverCommunicationProtocol, DataService dataService) {
        serverCommunicationProtocol.dataService = dataService;
    }

    public static void injectPlanningApi(ServerCommunicationProtocol serverCommunicationProtocol, AtHomePlanningApi planningApi) {
        serverCommunicationProtocol.planningApi = planningApi;
    }

    public static void injectCloudSender(ServerCommunicationProtocol serverCommunicationProtocol, PlanningCommunicationPort planningCommunicationPort) {
        serverCommunicationProtocol.cloudSender = planningCommunicationPort;
    }

    public static void injectPlanningRepository(ServerCommunicationProtocol serverCommunicationProtocol, PlanningRepository planningRepository) {
        serverCommunicationProtocol.planningRepository = planningRepository;
    }

    public static void injectResourceReader(ServerCommunicationProtocol serverCommunicationProtocol, ResourceReader resourceReader) {
        serverCommunicationProtocol.resourceReader = resourceReader;
    }

    public static void injectPlanningService(ServerCommunicationProtocol serverCommunicationProtocol, PlanningTaskExecutor planningService) {
        serverCommunicationProtocol.planningService = planningService;
    }

    /**
     * The analytics service set here is also passed into the callback repository at construction.
     */
    public static void injectAnalyticsService(ServerCommunicationProtocol serverCommunicationProtocol, AnalyticsService analyticsService) {
        serverCommunicationProtocol.analyticsService = analyticsService;
    }
}
