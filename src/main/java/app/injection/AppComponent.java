package app.injection;

import app.communication.BluetoothConnection;
import app.connection.ObcCommunicationControl;
import app.connection.ServerCommunicationControl;
import app.control.LanguageRegistry;
import app.flexconfig.AtWorkConfig;
import route.navigation.RouteNavigation;
import app.protocol.ObcCommunicationProtocol;
import app.protocol.ServerCommunicationProtocol;
import app.report.parse.InstructionSetXmlParser;
import app.route.RouteModel;
import app.state.StateEvent;
import app.tripaction.TripActionHandler;
import app.util.DrivingEventToggle;
import app.util.NotificationSoundPlayer;
import app.util.Utility;
import app.oblabex.inspection.OblabexInspectionLauncher;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.activitymanagement.OnAppUpdateReceived;
import com.galdavik.txflexapp.activitymanagement.WhatIsHappeningAlarmReceiver;
import com.galdavik.txflexapp.controllers.alarm.AlarmClockUpdateReceiver;
import com.galdavik.txflexapp.core.pojo.ClearApplicationData;
import com.galdavik.txflexapp.dataaccess.instructionset.InstructionSetDatabaseHelper;
import com.galdavik.txflexapp.logging.AsyncLogger;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.logging.LoggingController;
import com.galdavik.txflexapp.logging.deleteExpired.DeleteExpiredDataWorker;
import com.galdavik.txflexapp.parsers.JsonParserAddressBook;
import com.galdavik.txflexapp.parsers.JsonParserCreateDriverPlanningResult;
import com.galdavik.txflexapp.parsers.JsonParserErrors;
import com.galdavik.txflexapp.parsers.JsonParserFlexForceLogOff;
import com.galdavik.txflexapp.parsers.JsonParserLogin;
import com.galdavik.txflexapp.parsers.JsonParserLoginAtHomeResult;
import com.galdavik.txflexapp.parsers.JsonParserLogout;
import com.galdavik.txflexapp.parsers.JsonParserPlanningAtHomeRequestResult;
import com.galdavik.txflexapp.parsers.JsonParserPlanningBase;
import com.galdavik.txflexapp.parsers.JsonParserProcessPlanningStatusFeedbackReply;
import com.galdavik.txflexapp.parsers.JsonParserRemoteServiceOperations;
import com.galdavik.txflexapp.parsers.JsonParserRoutesDelete;
import com.galdavik.txflexapp.parsers.JsonParserRoutesInsert;
import com.galdavik.txflexapp.parsers.JsonParserRoutesUpdateItem;
import com.galdavik.txflexapp.parsers.JsonParserStatusSynchronization;
import com.galdavik.txflexapp.parsers.JsonParserTextMessageDispatcher;
import com.galdavik.txflexapp.parsers.JsonParserTextMessageDriver;
import com.galdavik.txflexapp.parsers.JsonParserTextMessageDriverResult;
import com.galdavik.txflexapp.parsers.JsonParserTextMessageStatus;
import com.galdavik.txflexapp.parsers.JsonParserTextMessageSync;
import com.galdavik.txflexapp.parsers.XmlParserActivityHistory;
import com.galdavik.txflexapp.parsers.XmlParserBase;
import com.galdavik.txflexapp.parsers.XmlParserCurrentActiveTrip;
import com.galdavik.txflexapp.parsers.XmlParserCurrentActivity;
import com.galdavik.txflexapp.parsers.XmlParserDeleteDocuments;
import com.galdavik.txflexapp.parsers.XmlParserDeletePlanning;
import com.galdavik.txflexapp.parsers.XmlParserDocumentData;
import com.galdavik.txflexapp.parsers.XmlParserDocumentSession;
import com.galdavik.txflexapp.parsers.XmlParserDocuments;
import com.galdavik.txflexapp.parsers.XmlParserDriveState;
import com.galdavik.txflexapp.parsers.XmlParserEcoAssistantDay;
import com.galdavik.txflexapp.parsers.XmlParserEcoAssistantWeek;
import com.galdavik.txflexapp.parsers.XmlParserGenericSettings;
import com.galdavik.txflexapp.parsers.XmlParserIdentification;
import com.galdavik.txflexapp.parsers.XmlParserImage;
import com.galdavik.txflexapp.parsers.XmlParserImageAcknowledgementFeedback;
import com.galdavik.txflexapp.parsers.XmlParserInstructionSet;
import com.galdavik.txflexapp.parsers.XmlParserInstructionSetV2;
import com.galdavik.txflexapp.parsers.XmlParserLogin;
import com.galdavik.txflexapp.parsers.XmlParserPlanningBase;
import com.galdavik.txflexapp.parsers.XmlParserPopupV2;
import com.galdavik.txflexapp.parsers.XmlParserRDD;
import com.galdavik.txflexapp.parsers.XmlParserRouteDelete;
import com.galdavik.txflexapp.parsers.XmlParserRoutes;
import com.galdavik.txflexapp.parsers.XmlParserSensorData;
import com.galdavik.txflexapp.parsers.XmlParserSettings;
import com.galdavik.txflexapp.parsers.XmlParserSettingsV2;
import com.galdavik.txflexapp.parsers.XmlParserSettingsV3;
import com.galdavik.txflexapp.parsers.XmlParserSettingsV4;
import com.galdavik.txflexapp.parsers.XmlParserTrailerList;
import com.galdavik.txflexapp.questionpath.QuestionPathIncompleteAlarmReceiver;
import com.galdavik.txflexapp.receivers.OBLABEXInspectionResultReceiver;
import com.galdavik.txflexapp.tpi.DataShareService;
import inspection2.InspectionTrigger;

/**
 * Members-injection entry points: each method fills the injectable fields of an already
 * constructed object whose constructor the framework does not control. The argument must be
 * non-null and is filled in place; nothing is returned.
 */
public interface AppComponent {

    void injectSettingsV4(XmlParserSettingsV4 xmlParserSettingsV4);

    /**
     * Parameter types and names often differ from the method name; the parameter type, not the
     * method name, decides which fields get filled.
     */
    void injectPlanningEvent(Utility planningControllerSA);

    void injectTextMessageStatus(JsonParserTextMessageStatus coloredTextMessageSelector);

    void injectMessageEvent(DrivingEventToggle textMessageManagerSA);

    void injectAddressBook(JsonParserAddressBook jsonParserAddressBook);

    void injectSyncEvent(RouteNavigation activeTaskClientSync);

    void injectPermissionEvent(LanguageRegistry permissionControllerSA);

    void injectInstructionSetStore(InstructionSetDatabaseHelper instructionSetStoreSA);

    void injectFlexForceLogOff(JsonParserFlexForceLogOff flexforceLogOff);

    void injectSessionEvent(NotificationSoundPlayer sessionControllerSA);

    void injectIdentification(XmlParserIdentification xmlParser);

    void injectStatusSynchronization(JsonParserStatusSynchronization jsonParser);

    void injectPlanningBase(XmlParserPlanningBase xmlParser);

    void injectClearApplicationData(ClearApplicationData clearApplicationData);

    void injectInstructionSet(XmlParserInstructionSet xmlParser);

    void injectLogout(JsonParserLogout jsonParser);

    void injectTextMessageDispatcher(JsonParserTextMessageDispatcher jsonParser);

    /**
     * Broadcast receivers are created by the platform, so they must call this themselves before
     * using injected fields.
     */
    void injectAppUpdateReceiver(OnAppUpdateReceived receiver);

    void injectXmlLogin(XmlParserLogin xmlParser);

    void injectSettingsV2(XmlParserSettingsV2 xmlParserSettingsV2);

    void injectCurrentActivity(XmlParserCurrentActivity xmlParser);

    void injectSettings(XmlParserSettings xmlParser);

    void injectRoutesDelete(JsonParserRoutesDelete jsonParser);

    void injectDeletePlanning(XmlParserDeletePlanning xmlParser);

    void injectSensorData(XmlParserSensorData xmlParserSensorData);

    void injectRdd(XmlParserRDD xmlParserRDD);

    void injectDeleteDocuments(XmlParserDeleteDocuments xmlParserDeleteDocuments);

    void injectRouteDelete(XmlParserRouteDelete xmlParserRouteDelete);

    void injectImage(XmlParserImage xmlParserImage);

    void injectBroadcastEvent(TripActionHandler tripEventBroadcastControllerSA);

    void injectPlanningAtHomeResult(JsonParserPlanningAtHomeRequestResult jsonParserPlanningAtHomeRequestResult);

    void injectPopup(XmlParserPopupV2 xmlParserPopupV2);

    void injectRoutesUpdateItem(JsonParserRoutesUpdateItem jsonParserRoutesUpdateItem);

    void injectInstructionSetV2(XmlParserInstructionSetV2 xmlParser);

    /**
     * Workers are created by the work manager, so injection must happen before the work body reads
     * any injected field.
     */
    void injectDeleteExpiredWorker(DeleteExpiredDataWorker injectableWorker);

    void injectProcessEvent(ObcCommunicationProtocol statusProcessControllerSA);

    void injectTextMessageSync(JsonParserTextMessageSync jsonParser);

    void injectServiceEvent(OblabexInspectionLauncher oblabexControllerSA);

    void injectReplyEvent(InstructionSetXmlParser processQueueBrokerTelematicServerSA);

    void injectDriveState(XmlParserDriveState xmlParser);

    void injectNotificationEvent(RouteModel notificationController);

    void injectLoggingController(LoggingController loggingController);

    void injectDataShareService(DataShareService dataShareService);

    void injectQuestionPathAlarm(QuestionPathIncompleteAlarmReceiver questionPathIncompleteAlarmReceiver);

    void injectAuthEvent(ServerCommunicationControl authorizationControllerSA);

    void injectErrors(JsonParserErrors jsonParserErrors);

    void injectPlanningStatusFeedback(JsonParserProcessPlanningStatusFeedbackReply JsonParserProcessPlanningStatusFeedbackReply);

    void injectAlarmClockReceiver(AlarmClockUpdateReceiver alarmClockUpdateReceiver);

    void injectLogin(JsonParserLogin jsonParser);

    void injectCreateDriverPlanningResult(JsonParserCreateDriverPlanningResult jsonParser);

    void injectSettingsV3(XmlParserSettingsV3 xmlParserSettingsV3);

    void injectImageAcknowledgement(XmlParserImageAcknowledgementFeedback xmlParser);

    /**
     * Activities must call this before touching injected fields, typically early in creation.
     */
    void injectPopupActivity(Popup popupActivity);

    void injectLoginAtHomeResult(JsonParserLoginAtHomeResult jsonParserLoginAtHomeResult);

    void injectTextMessageDriverResult(JsonParserTextMessageDriverResult jsonParserTextMessageDriver);

    void injectDocuments(XmlParserDocuments xmlParserDocuments);

    void injectDocumentData(XmlParserDocumentData xmlParserDocumentData);

    void injectEcoAssistantDay(XmlParserEcoAssistantDay xmlParser);

    void injectLogUtility(LogUtility logUtility);

    void injectOblabexReceiver(OBLABEXInspectionResultReceiver oblabexInspectionResultReceiver);

    /**
     * Injecting through the base parser type fills only the fields declared on that base type, not
     * those added by subclasses.
     */
    void injectXmlParserBase(XmlParserBase xmlParser);

    void injectTripEvent(BluetoothConnection devicePersistenceSA);

    void injectSchedulerEvent(AtWorkConfig receiverRenewalControllerSA);

    void injectLifecycleEvent(ObcCommunicationControl obcControllerSA);

    void injectAsyncLogger(AsyncLogger asyncFileLogger);

    void injectCurrentActiveTrip(XmlParserCurrentActiveTrip xmlParserCurrentActiveTrip);

    void injectJsonPlanningBase(JsonParserPlanningBase jsonParser);

    void injectEcoAssistantWeek(XmlParserEcoAssistantWeek xmlParser);

    void injectTrailerList(XmlParserTrailerList xmlParser);

    void injectDocumentSession(XmlParserDocumentSession xmlParser);

    void injectGenericSettings(XmlParserGenericSettings xmlParser);

    void injectActivityHistory(XmlParserActivityHistory xmlParser);

    void injectRoutesInsert(JsonParserRoutesInsert jsonParser);

    void injectSettingsEvent(InspectionTrigger scanTelematicServerORSA);

    void injectPendingEvent(ServerCommunicationProtocol communicatorControllerSA);

    void injectRoutes(XmlParserRoutes xmlParser);

    void injectStateEvent(StateEvent wifiControllerSA);

    void injectWhatIsHappeningReceiver(WhatIsHappeningAlarmReceiver whatIsHappeningAlarmReceiver);

    void injectTextMessageDriver(JsonParserTextMessageDriver jsonParser);

    void injectRemoteServiceOperations(JsonParserRemoteServiceOperations jsonParser);

}
