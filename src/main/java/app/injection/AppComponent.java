/*
 * Declares members-injection entry points: each void inject overload receives an object that was
 * built elsewhere, such as a parser, receiver, worker, activity or helper, so that its
 * dependencies can be set on it after construction rather than through its constructor. Nothing is
 * returned, so the caller keeps using the same instance it passed in. Java picks the overload from
 * the argument's declared type at compile time. Each injectable class therefore needs an overload
 * of its own, and parameter names play no part in which one runs.
 */
package app.injection;

import app.communication.BluetoothConnection;
import app.connection.ObcCommunicationControl;
import app.connection.ServerCommunicationControl;
import app.control.LanguageRegistry;
import app.flexconfig.AtWorkConfig;
import app.homescreen.HomeScreenAdapter;
import route.navigation.RouteNavigation;
import app.protocol.ObcCommunicationProtocol;
import app.protocol.ServerCommunicationProtocol;
import app.report.parse.InstructionSetXmlParser;
import app.route.RouteModel;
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
import com.galdavik.txflexapp.parsers.XmlParserDisconnect;
import com.galdavik.txflexapp.parsers.XmlParserRegistrationHistory;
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
import inspection.InspectionTrigger;

/**
 * Every method is named inject and differs only in its single parameter type. Java rejects two
 * overloads with the same parameter type, so each target type can appear only once here.
 */
public interface AppComponent {

    /**
     * The unversioned XmlParserSettings and versions V2, V3 and V4 each have an overload of their
     * own. A call binds to whichever one matches the argument's declared type, so a V4 parser held
     * in a variable of this exact type reaches this method.
     */
    void inject(XmlParserSettingsV4 xmlParserSettingsV4);

    void inject(Utility planningControllerSA);

    /**
     * The text message status, sync, dispatcher, driver and driver-result parsers are separate
     * overloads. Injecting one of them sets nothing on the others, so each parser object has to be
     * passed in itself.
     */
    void inject(JsonParserTextMessageStatus coloredTextMessageSelector);

    /**
     * AppModule.provideDrivingEventToggle hands out DrivingEventToggle.getInstance(). When that
     * shared object is the one passed here, anything set on it is seen by every consumer of that
     * provider.
     */
    void inject(DrivingEventToggle textMessageManagerSA);

    void inject(JsonParserAddressBook jsonParserAddressBook);

    void inject(RouteNavigation activeTaskClientSync);

    void inject(LanguageRegistry permissionControllerSA);

    void inject(InstructionSetDatabaseHelper instructionSetStoreSA);

    void inject(JsonParserFlexForceLogOff flexforceLogOff);

    void inject(NotificationSoundPlayer sessionControllerSA);

    void inject(XmlParserIdentification xmlParser);

    void inject(JsonParserStatusSynchronization jsonParser);

    /**
     * XmlParserPlanningBase, XmlParserBase and JsonParserPlanningBase are base parser types with
     * their own overloads. Overloads are resolved statically, so an argument declared as the base
     * type lands on the base overload even when its runtime class is more specific.
     */
    void inject(XmlParserPlanningBase xmlParser);

    void inject(ClearApplicationData clearApplicationData);

    /**
     * XmlParserInstructionSet, XmlParserInstructionSetV2, InstructionSetXmlParser and
     * InstructionSetDatabaseHelper are four separate targets. Each object needs its own call with
     * a reference of its own type.
     */
    void inject(XmlParserInstructionSet xmlParser);

    void inject(JsonParserLogout jsonParser);

    void inject(JsonParserTextMessageDispatcher jsonParser);

    /**
     * Each update or alarm receiver gets its own overload. A receiver object has its injected
     * members only after inject has been called on that very instance.
     */
    void inject(OnAppUpdateReceived receiver);

    void inject(XmlParserLogin xmlParser);

    void inject(XmlParserSettingsV2 xmlParserSettingsV2);

    void inject(XmlParserCurrentActivity xmlParser);

    void inject(XmlParserSettings xmlParser);

    void inject(JsonParserRoutesDelete jsonParser);

    void inject(XmlParserDeletePlanning xmlParser);

    void inject(XmlParserSensorData xmlParserSensorData);

    void inject(XmlParserRDD xmlParserRDD);

    void inject(XmlParserDeleteDocuments xmlParserDeleteDocuments);

    void inject(XmlParserRouteDelete xmlParserRouteDelete);

    void inject(XmlParserImage xmlParserImage);

    void inject(TripActionHandler tripEventBroadcastControllerSA);

    void inject(JsonParserPlanningAtHomeRequestResult jsonParserPlanningAtHomeRequestResult);

    void inject(XmlParserPopupV2 xmlParserPopupV2);

    void inject(JsonParserRoutesUpdateItem jsonParserRoutesUpdateItem);

    void inject(XmlParserInstructionSetV2 xmlParser);

    /**
     * A worker built outside this component keeps any injected fields at their defaults, null for
     * references, until this overload has run on it. The call must therefore come before the
     * worker reads those fields.
     */
    void inject(DeleteExpiredDataWorker injectableWorker);

    /**
     * The OBC link is split over ObcCommunicationProtocol, ObcCommunicationControl and
     * BluetoothConnection, and the server link over ServerCommunicationProtocol and
     * ServerCommunicationControl. Injecting one of these leaves the others untouched.
     */
    void inject(ObcCommunicationProtocol statusProcessControllerSA);

    void inject(JsonParserTextMessageSync jsonParser);

    /**
     * Inspection is spread over OblabexInspectionLauncher, InspectionTrigger and
     * OBLABEXInspectionResultReceiver. Injecting the launcher does not prepare the result
     * receiver, so each needs its own call.
     */
    void inject(OblabexInspectionLauncher oblabexControllerSA);

    void inject(InstructionSetXmlParser processQueueBrokerTelematicServerSA);

    void inject(XmlParserDriveState xmlParser);

    void inject(RouteModel notificationController);

    void inject(LoggingController loggingController);

    void inject(DataShareService dataShareService);

    void inject(QuestionPathIncompleteAlarmReceiver questionPathIncompleteAlarmReceiver);

    void inject(ServerCommunicationControl authorizationControllerSA);

    void inject(JsonParserErrors jsonParserErrors);

    void inject(JsonParserProcessPlanningStatusFeedbackReply JsonParserProcessPlanningStatusFeedbackReply);

    void inject(AlarmClockUpdateReceiver alarmClockUpdateReceiver);

    void inject(JsonParserLogin jsonParser);

    void inject(JsonParserCreateDriverPlanningResult jsonParser);

    void inject(XmlParserSettingsV3 xmlParserSettingsV3);

    void inject(XmlParserImageAcknowledgementFeedback xmlParser);

    /**
     * Popup is injected through this component method. Activities such as RDDActivity and
     * QuestionPathActivity instead have an AndroidInjector subcomponent in this package.
     */
    void inject(Popup popupActivity);

    void inject(JsonParserLoginAtHomeResult jsonParserLoginAtHomeResult);

    void inject(JsonParserTextMessageDriverResult jsonParserTextMessageDriver);

    void inject(XmlParserDocuments xmlParserDocuments);

    void inject(XmlParserDocumentData xmlParserDocumentData);

    void inject(XmlParserEcoAssistantDay xmlParser);

    void inject(LogUtility logUtility);

    void inject(OBLABEXInspectionResultReceiver oblabexInspectionResultReceiver);

    /**
     * Example: given XmlParserBase p = someParser, the call inject(p) runs this overload, whatever
     * more specific class someParser has, because the compile-time type XmlParserBase decides.
     */
    void inject(XmlParserBase xmlParser);

    void inject(XmlParserRegistrationHistory xmlParser);

    void inject(XmlParserDisconnect xmlParser);

    void inject(BluetoothConnection devicePersistenceSA);

    void inject(AtWorkConfig receiverRenewalControllerSA);

    void inject(ObcCommunicationControl obcControllerSA);

    void inject(AsyncLogger asyncFileLogger);

    void inject(XmlParserCurrentActiveTrip xmlParserCurrentActiveTrip);

    /**
     * JsonParserPlanningAtHomeRequestResult has its own overload, but it is chosen only when the
     * argument is declared with that type. A reference typed as JsonParserPlanningBase comes here
     * instead.
     */
    void inject(JsonParserPlanningBase jsonParser);

    void inject(XmlParserEcoAssistantWeek xmlParser);

    void inject(XmlParserTrailerList xmlParser);

    void inject(XmlParserDocumentSession xmlParser);

    void inject(XmlParserGenericSettings xmlParser);

    void inject(XmlParserActivityHistory xmlParser);

    void inject(JsonParserRoutesInsert jsonParser);

    void inject(InspectionTrigger scanTelematicServerORSA);

    void inject(ServerCommunicationProtocol communicatorControllerSA);

    void inject(XmlParserRoutes xmlParser);

    void inject(WhatIsHappeningAlarmReceiver whatIsHappeningAlarmReceiver);

    void inject(JsonParserTextMessageDriver jsonParser);

    void inject(JsonParserRemoteServiceOperations jsonParser);

    /**
     * An adapter gets injected dependencies only when this overload is called for that particular
     * adapter instance. Each new adapter needs its own call.
     */
    void inject(HomeScreenAdapter homeScreenAdapter);

}
