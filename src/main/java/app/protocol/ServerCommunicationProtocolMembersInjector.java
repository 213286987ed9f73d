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
 * Field setters for the injected dependencies of ServerCommunicationProtocol. They must all run
 * before its constructor builds the callback repository, which is why injection happens inside
 * that constructor.
 */
public final class ServerCommunicationProtocolMembersInjector {
    public static void injectServiceProvider(ServerCommunicationProtocol serverCommunicationProtocol, LoginSession loginSession) {
        serverCommunicationProtocol.serviceProvider = loginSession;
    }

    public static void injectConnectionHandler(ServerCommunicationProtocol serverCommunicationProtocol, DeviceConnectionController de2Controller) {
        serverCommunicationProtocol.connectionHandler = de2Controller;
    }

    public static void injectTokenProvider(ServerCommunicationProtocol serverCommunicationProtocol, InstructionSetApi instructionSetManager) {
        serverCommunicationProtocol.tokenProvider = instructionSetManager;
    }

    public static void injectAccessProvider(ServerCommunicationProtocol serverCommunicationProtocol, DataService dataService) {
        serverCommunicationProtocol.accessProvider = dataService;
    }

    public static void injectSettingsProvider(ServerCommunicationProtocol serverCommunicationProtocol, AtHomePlanningApi planningManager) {
        serverCommunicationProtocol.settingsProvider = planningManager;
    }

    /**
     * cloudSender is only assigned here and is not passed to the callback repository.
     */
    public static void injectCloudSender(ServerCommunicationProtocol serverCommunicationProtocol, PlanningCommunicationPort planningCommunicationPort) {
        serverCommunicationProtocol.cloudSender = planningCommunicationPort;
    }

    public static void injectSessionProvider(ServerCommunicationProtocol serverCommunicationProtocol, PlanningRepository loginMemory) {
        serverCommunicationProtocol.sessionProvider = loginMemory;
    }

    public static void injectStatusProvider(ServerCommunicationProtocol serverCommunicationProtocol, ResourceReader planningData) {
        serverCommunicationProtocol.statusProvider = planningData;
    }

    public static void injectPlanningService(ServerCommunicationProtocol serverCommunicationProtocol, PlanningTaskExecutor planningService) {
        serverCommunicationProtocol.planningService = planningService;
    }

    public static void injectConfigProvider(ServerCommunicationProtocol serverCommunicationProtocol, AnalyticsService configProvider) {
        serverCommunicationProtocol.configProvider = configProvider;
    }
}
