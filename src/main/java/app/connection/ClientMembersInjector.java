/*
 * Static setters that write dependencies straight into ServerCommunicationControl fields, one
 * field per method. Field names differ from the types they receive: the LoginSessionHandler lands
 * in pushManager and the DocumentResultCallbacks in eventBus. Nothing is null-checked, so a
 * repeated call overwrites the earlier value.
 */
package app.connection;

import com.galdavik.txflexapp.core.communication.communicationtypes.RestService;
import com.galdavik.txflexapp.logging.ICrashlyticsLogger;

import app.analytics.UserPropertyReporter;
import config.flags.FeedbackSender;
import login.LoginSessionHandler;
import tracking.DocumentResultCallbacks;

public final class ClientMembersInjector {
    public static void injectConfig(
            ServerCommunicationControl serverCommunicationControl, DocumentResultCallbacks bus) {
        serverCommunicationControl.eventBus = bus;
    }

    public static void injectSession(
            ServerCommunicationControl serverCommunicationControl,
            LoginSessionHandler sessionManager) {
        serverCommunicationControl.pushManager = sessionManager;
    }

    public static void injectCrashlytics(
            ServerCommunicationControl serverCommunicationControl, ICrashlyticsLogger crashlytics) {
        serverCommunicationControl.crashlyticsLogger = crashlytics;
    }

    /**
     * The parameter is named timer but holds a FeedbackSender, which is stored in outbox.
     */
    public static void injectClock(
            ServerCommunicationControl serverCommunicationControl, FeedbackSender timer) {
        serverCommunicationControl.outbox = timer;
    }

    /**
     * The RestService passed here is the one CommModule provides through RestServiceFactory, if
     * the graph wires it that way.
     */
    public static void injectRestService(
            ServerCommunicationControl serverCommunicationControl, RestService restService) {
        serverCommunicationControl.restService = restService;
    }

    /**
     * The UserPropertyReporter goes into modeNotifier; the parameter is named authStore.
     */
    public static void injectAuthStore(
            ServerCommunicationControl serverCommunicationControl, UserPropertyReporter authStore) {
        serverCommunicationControl.modeNotifier = authStore;
    }
}
