/*
 * Wires the app's object graph following Dagger's component pattern: each binding is a
 * SwitchingProvider with a fixed id whose get runs one switch case, and most are wrapped in
 * DoubleCheck so the first get builds the object and later gets return it. Platform-created
 * objects are filled by the inject overloads and their private helpers, which pull values from
 * those providers, with subclass helpers calling their parent's helper first. Android classes find
 * their helper through androidInjectorFactories, which the constructor fills. No provider is asked
 * for a value until the constructor has set every module.
 */
package app.injection;

import access.AccessController;
import activity.*;
import app.activities.injection.UnplannedActivitiesInjector;
import app.alarm.*;
import app.analytics.DeviceUserPropertyReporter;
import app.base.BaseContract;
import app.belleto.DocumentCreator;
import app.cache.Storage;
import app.comm.*;
import app.communication.*;
import app.connection.*;
import app.context.FlexApplication;
import app.control.*;
import app.core.EnvironmentRegistry;
import app.di.providers.*;
import app.di.*;
import app.documents.*;
import app.firebase.FirebaseWrapper;
import app.flexconfig.*;
import app.formelement.*;
import app.geofence.*;
import app.home.HomePresenter;
import app.homescreen.*;
import app.injectors.*;
import app.instructionset.*;
import app.logging.observables.*;
import app.mail.MailService;
import app.mainservice.*;
import app.oblabex.inspection.*;
import app.picture.PictureController;
import app.planning.*;
import app.planning.overview.*;
import app.planning.scanning.*;
import app.planning.ui.PlanningItemDetailFragment;
import app.protocol.*;
import app.questionpath.*;
import app.receivers.*;
import app.refill.RefillIntentFactory;
import app.registration.*;
import app.report.parse.*;
import app.request.*;
import app.request.RequestDao;
import app.route.RouteModel;
import app.textmessages.*;
import app.tracking.DaoHelper;
import app.tripaction.TripActionHandler;
import app.ui.ProgressBarDialogHelperProvider;
import app.ui.entry.*;
import app.util.*;
import app.valnodor.HomeActivityMembersInjector;
import auth.Authenticator;
import ch.qos.logback.classic.LoggerContext;
import cloud.melvirex.*;
import cloudconnector.CloudConnectorReceiver;
import com.galdavik.txflexapp.FlexStandaloneApp;
import com.galdavik.txflexapp.activities.*;
import com.galdavik.txflexapp.activities.documentscanning.AtWorkScanDocumentActivity;
import com.galdavik.txflexapp.activitymanagement.*;
import com.galdavik.txflexapp.activitymanagement.receivers.ActivityReceiver;
import com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.communicationsenders.*;
import com.galdavik.txflexapp.activitymanagement.views.UnplannedActivitiesActivity;
import com.galdavik.txflexapp.controllers.alarm.AlarmClockUpdateReceiver;
import com.galdavik.txflexapp.core.communication.communicationtypes.RestService;
import com.galdavik.txflexapp.core.communication.rest.db.RestDatabase;
import com.galdavik.txflexapp.core.config.*;
import com.galdavik.txflexapp.core.config.receivers.IConfigReceiver;
import com.galdavik.txflexapp.core.nocommunication.views.activities.NoCommunicationActivity;
import com.galdavik.txflexapp.core.pojo.*;
import com.galdavik.txflexapp.core.poweroptimization.views.activities.PowerOptimizationActivity;
import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.core.ui.ProgressBarDialogHelper;
import com.galdavik.txflexapp.core.views.activities.*;
import com.galdavik.txflexapp.core.views.fragments.*;
import com.galdavik.txflexapp.dataaccess.instructionset.InstructionSetDatabaseHelper;
import com.galdavik.txflexapp.database.roomdb.FlexRoomDatabase;
import com.galdavik.txflexapp.debug.views.TripTrackingActivity;
import com.galdavik.txflexapp.geofence.*;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.logging.*;
import com.galdavik.txflexapp.logging.deleteExpired.*;
import com.galdavik.txflexapp.login.*;
import com.galdavik.txflexapp.login.models.*;
import com.galdavik.txflexapp.login.presenter.LoginPresenter;
import com.galdavik.txflexapp.login.receivers.ILoginReceiver;
import com.galdavik.txflexapp.login.views.activities.*;
import com.galdavik.txflexapp.login.views.fragments.*;
import com.galdavik.txflexapp.parsers.*;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import com.galdavik.txflexapp.planning.models.serviceaccess.receivers.PlanningMessageReceiver;
import com.galdavik.txflexapp.planning.views.activities.*;
import com.galdavik.txflexapp.questionpath.*;
import com.galdavik.txflexapp.questionpath.activities.*;
import com.galdavik.txflexapp.questionpath.logic.*;
import com.galdavik.txflexapp.receivers.*;
import com.galdavik.txflexapp.route.controllers.*;
import com.galdavik.txflexapp.settings.ShareLogsActivity;
import com.galdavik.txflexapp.tpi.*;
import com.galdavik.txflexapp.tpi.enrichment.SensorDataEnricher;
import com.galdavik.txflexapp.triptracking.recognition.TripRecognizer;
import com.galdavik.txflexapp.triptracking.views.activities.GpsOffActivity;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.gson.Gson;
import config.flags.*;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import debug.*;
import inspection.*;
import instructionset.InstructionSetFileController;
import item.store.*;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.inject.Provider;
import listeners.PopupListener;
import login.*;
import obtalia.ObtaLiaLauncher;
import okhttp3.OkHttpClient;
import persistence.*;
import planning.di.*;
import planning.scan.contract.PlanningDocumentControllerContract;
import popup.*;
import preferences.PreferencesWrapper;
import questionpath.QuestionPathPresenter;
import questionpath.factory.*;
import reporting.ErrorReporter;
import route.navigation.RouteNavigation;
import scanning.BaseScanDocumentActivity;
import sensors.communication.SensorSender;
import settings.AppSettings;
import tracking.*;
import trigger.db.NoSqlDao;
import ui.activity.injection.NoCommunicationActivityMembersInjector;
import unplanned.presenter.UnplannedActivitiesPresenter;

/**
 * The application component: builds the module and factory bindings, fills the fields of every
 * object handed to an inject method through its MembersInjector, and serves the dagger-android
 * injector of each activity, fragment, service and receiver that has a subcomponent.
 */
public final class DaggerFlexStandaloneAppSubcomponent implements FlexStandaloneAppSubcomponent {
  /**
   * The application given to create. Cases 2, 5 and 69 pass it to their factories, and the
   * constructor hands it to DatabaseModule, whose provideDatabase in case 13 takes no other
   * argument.
   */
  private final FlexApplication application;

  /**
   * Each module below is made once in the constructor, and every switch case that names it shares
   * that one object, so module calls such as appModule's in cases 6, 29 and 125 all go to the same
   * instance.
   */
  private final CommModule commModule;
  private final ServiceProviderModule serviceProviderModule;
  /**
   * Two distinct ServiceModule classes live side by side: this app.di one serves cases 1, 40, 59
   * and 65, while injectionServiceModule serves cases 67, 71, 81, 83, 85 and 102 and the trailer
   * temperature target set in injectXmlParserGenericSettings. The full package names are what keep
   * the two apart.
   */
  private final app.di.ServiceModule serviceModule;
  private final app.injection.AppModule appModule;
  private final ApplicationModule applicationModule;
  /**
   * Declared as BaseAppModule but built as a DocumentGsonModule over the application; case 8 draws
   * Gson from it and cases 14 and 15 the two OkHttp clients.
   */
  private final BaseAppModule baseAppModule;
  private final PreferencesModule preferencesModule;
  private final app.injection.ServiceModule injectionServiceModule;
  private final MainServiceLoginEventHandlerModule mainServiceLoginEventHandlerModule;
  private final SensorModule sensorModule;
  private final LoggingModule loggingModule;
  private final LoginModule loginModule;
  private final SessionModule sessionModule;
  private final DatabaseModule databaseModule;
  private final PlanningModule planningModule;
  /**
   * Held like a module and shared by cases 113 and 114, which pass it with the picture and
   * planning controllers to build the two question path listeners.
   */
  private final QuestionPathLogicFactory questionPathLogicFactory;

  /**
   * Every binding field wraps a SwitchingProvider whose id picks its case in
   * SwitchingProvider.get. The id must match the case that builds this field's type: the (T) cast
   * there is unchecked, so a wrong id only shows up as a ClassCastException where the value is
   * used. DoubleCheck.provider makes the binding one object per component, built on the first get
   * under a lock, so two threads racing on that first call still receive the same instance.
   */
  private final Provider<DocumentControllerImpl> documentControllerImplProvider = DoubleCheck.provider(new SwitchingProvider<DocumentControllerImpl>(this, 0));
  private final Provider<ServerMessageSender> serverMessageSenderProvider = DoubleCheck.provider(new SwitchingProvider<ServerMessageSender>(this, 1));
  private final Provider<RestControl> restControlProvider = DoubleCheck.provider(new SwitchingProvider<RestControl>(this, 2));
  private final Provider<RequestStorage> requestStorageProvider = DoubleCheck.provider(new SwitchingProvider<RequestStorage>(this, 3));
  private final Provider<RequestDao> requestDaoProvider = DoubleCheck.provider(new SwitchingProvider<RequestDao>(this, 4));
  private final Provider<RestDatabase> restDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<RestDatabase>(this, 5));
  private final Provider<PushFeatureSource> pushFeatureSourceProvider = DoubleCheck.provider(new SwitchingProvider<PushFeatureSource>(this, 6));
  private final Provider<IConfigReceiver> iConfigReceiverProvider = DoubleCheck.provider(new SwitchingProvider<IConfigReceiver>(this, 7));
  private final Provider<Gson> gsonProvider = DoubleCheck.provider(new SwitchingProvider<Gson>(this, 8));
  private final Provider<ILoginInteractor> iLoginInteractorProvider = DoubleCheck.provider(new SwitchingProvider<ILoginInteractor>(this, 9));
  private final Provider<EnvironmentRegistry> environmentRegistryProvider = DoubleCheck.provider(new SwitchingProvider<EnvironmentRegistry>(this, 10));
  private final Provider<Storage> storageProvider = DoubleCheck.provider(new SwitchingProvider<Storage>(this, 11));
  private final Provider<NoSqlDao> noSqlDaoProvider = DoubleCheck.provider(new SwitchingProvider<NoSqlDao>(this, 12));
  private final Provider<FlexRoomDatabase> flexRoomDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<FlexRoomDatabase>(this, 13));
  /**
   * The two OkHttpClient bindings have the same type and are told apart only by field: cases 14
   * and 15 build them from different baseAppModule methods, and case 9 receives both, the logging
   * one first.
   */
  private final Provider<OkHttpClient> loggingOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(this, 14));
  private final Provider<OkHttpClient> okHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(this, 15));
  private final Provider<DriverSessionImpl> driverSessionImplProvider = DoubleCheck.provider(new SwitchingProvider<DriverSessionImpl>(this, 16));
  private final Provider<PreferencesWrapper> preferencesWrapperProvider = DoubleCheck.provider(new SwitchingProvider<PreferencesWrapper>(this, 17));
  private final Provider<ModeChecker> modeCheckerProvider = DoubleCheck.provider(new SwitchingProvider<ModeChecker>(this, 18));
  private final Provider<ItemRepositoryImpl> itemRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<ItemRepositoryImpl>(this, 19));
  private final Provider<InspectionControllerImpl> inspectionControllerImplProvider = DoubleCheck.provider(new SwitchingProvider<InspectionControllerImpl>(this, 20));
  private final Provider<ILogoutInteractor> iLogoutInteractorProvider = DoubleCheck.provider(new SwitchingProvider<ILogoutInteractor>(this, 21));
  private final Provider<ConfigController> configControllerProvider = DoubleCheck.provider(new SwitchingProvider<ConfigController>(this, 22));
  private final Provider<FeatureConfigController> featureConfigControllerProvider = DoubleCheck.provider(new SwitchingProvider<FeatureConfigController>(this, 23));
  private final Provider<GpsConfigController> gpsConfigControllerProvider = DoubleCheck.provider(new SwitchingProvider<GpsConfigController>(this, 24));
  private final Provider<TechnicalConfigController> technicalConfigControllerProvider = DoubleCheck.provider(new SwitchingProvider<TechnicalConfigController>(this, 25));
  private final Provider<InstructionSetController> instructionSetControllerProvider = DoubleCheck.provider(new SwitchingProvider<InstructionSetController>(this, 26));
  private final Provider<InstructionSetSender> instructionSetSenderProvider = DoubleCheck.provider(new SwitchingProvider<InstructionSetSender>(this, 27));
  private final Provider<CloudRequestFactory> cloudRequestFactoryProvider = DoubleCheck.provider(new SwitchingProvider<CloudRequestFactory>(this, 28));
  private final Provider<CloudMessenger> cloudMessengerProvider = DoubleCheck.provider(new SwitchingProvider<CloudMessenger>(this, 29));
  private final Provider<TripTrackingSharedPrefs> tripTrackingSharedPrefsProvider = DoubleCheck.provider(new SwitchingProvider<TripTrackingSharedPrefs>(this, 30));
  private final Provider<AccessController> accessControllerProvider = DoubleCheck.provider(new SwitchingProvider<AccessController>(this, 31));
  private final Provider<CloudPushListener> cloudPushListenerProvider = DoubleCheck.provider(new SwitchingProvider<CloudPushListener>(this, 32));
  private final Provider<CloudPushReceiver> cloudPushReceiverProvider = DoubleCheck.provider(new SwitchingProvider<CloudPushReceiver>(this, 33));
  private final Provider<ILoginReceiver> iLoginReceiverProvider = DoubleCheck.provider(new SwitchingProvider<ILoginReceiver>(this, 34));
  private final Provider<PlanningMessageReceiver> planningMessageReceiverProvider = DoubleCheck.provider(new SwitchingProvider<PlanningMessageReceiver>(this, 35));
  private final Provider<PlanningController> planningControllerProvider = DoubleCheck.provider(new SwitchingProvider<PlanningController>(this, 36));
  private final Provider<PlanningCommunicationPort> planningCommunicationPortProvider = DoubleCheck.provider(new SwitchingProvider<PlanningCommunicationPort>(this, 37));
  private final Provider<SyncClock> syncClockProvider = DoubleCheck.provider(new SwitchingProvider<SyncClock>(this, 38));
  private final Provider<PlanningScanDocumentController> planningScanDocumentControllerProvider = DoubleCheck.provider(new SwitchingProvider<PlanningScanDocumentController>(this, 39));
  private final Provider<PictureController> pictureControllerProvider = DoubleCheck.provider(new SwitchingProvider<PictureController>(this, 40));
  private final Provider<PlanningEntryController> planningEntryControllerProvider = DoubleCheck.provider(new SwitchingProvider<PlanningEntryController>(this, 41));
  private final Provider<FeedbackControllerImpl> feedbackControllerImplProvider = DoubleCheck.provider(new SwitchingProvider<FeedbackControllerImpl>(this, 42));
  private final Provider<FeedbackCommunicationSender> feedbackCommunicationSenderProvider = DoubleCheck.provider(new SwitchingProvider<FeedbackCommunicationSender>(this, 43));
  private final Provider<RegistrationController> registrationControllerProvider = DoubleCheck.provider(new SwitchingProvider<RegistrationController>(this, 44));
  private final Provider<RegistrationCommunicationSender> registrationCommunicationSenderProvider = DoubleCheck.provider(new SwitchingProvider<RegistrationCommunicationSender>(this, 45));
  private final Provider<ActivityCommunicationSender> activityCommunicationSenderProvider = DoubleCheck.provider(new SwitchingProvider<ActivityCommunicationSender>(this, 46));
  private final Provider<QuestionPathFeedbackRepositoryImpl> questionPathFeedbackRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<QuestionPathFeedbackRepositoryImpl>(this, 47));
  private final Provider<GeofencePlanningController> geofencePlanningControllerProvider = DoubleCheck.provider(new SwitchingProvider<GeofencePlanningController>(this, 48));
  private final Provider<PopupController> popupControllerProvider = DoubleCheck.provider(new SwitchingProvider<PopupController>(this, 49));
  private final Provider<GeofencePlanningControllerImpl> geofencePlanningControllerImplProvider = DoubleCheck.provider(new SwitchingProvider<GeofencePlanningControllerImpl>(this, 50));
  private final Provider<GeofenceController> geofenceControllerProvider = DoubleCheck.provider(new SwitchingProvider<GeofenceController>(this, 51));
  private final Provider<TaskStatusHandler> taskStatusHandlerProvider = DoubleCheck.provider(new SwitchingProvider<TaskStatusHandler>(this, 52));
  private final Provider<CloudConnectorReceiver> cloudConnectorReceiverProvider = DoubleCheck.provider(new SwitchingProvider<CloudConnectorReceiver>(this, 53));
  private final Provider<MailService> mailServiceProvider = DoubleCheck.provider(new SwitchingProvider<MailService>(this, 54));
  private final Provider<SyncSender> syncSenderProvider = DoubleCheck.provider(new SwitchingProvider<SyncSender>(this, 55));
  private final Provider<Authenticator> authenticatorProvider = DoubleCheck.provider(new SwitchingProvider<Authenticator>(this, 56));
  private final Provider<PopupListener> popupListenerProvider = DoubleCheck.provider(new SwitchingProvider<PopupListener>(this, 57));
  private final Provider<InstructionSetFileController> instructionSetFileControllerProvider = DoubleCheck.provider(new SwitchingProvider<InstructionSetFileController>(this, 58));
  private final Provider<PlanningDocumentControllerContract> planningDocumentControllerContractProvider = DoubleCheck.provider(new SwitchingProvider<PlanningDocumentControllerContract>(this, 59));
  private final Provider<ActivityReceiver> activityReceiverProvider = DoubleCheck.provider(new SwitchingProvider<ActivityReceiver>(this, 60));
  private final Provider<BaseContract> baseContractProvider = DoubleCheck.provider(new SwitchingProvider<BaseContract>(this, 61));
  private final Provider<TrailerRepository> trailerRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TrailerRepository>(this, 62));
  /**
   * Left without DoubleCheck, so each get runs case 63 and makes a new TrailerConnectPresenter,
   * each pulling the singleton rest control, request factory and login interactor. Case 62 and
   * injectDocumentStore wrap it in their own Lazy, so the trailer repository and every injected
   * DocumentStore end up with separate presenters.
   */
  private final Provider<TrailerConnectPresenter> trailerConnectPresenterProvider = new SwitchingProvider<TrailerConnectPresenter>(this, 63);
  private final Provider<DocumentStore> documentStoreProvider = DoubleCheck.provider(new SwitchingProvider<DocumentStore>(this, 64));
  private final Provider<DocumentCreator> documentCreatorProvider = DoubleCheck.provider(new SwitchingProvider<DocumentCreator>(this, 65));
  private final Provider<SettingsTimestampController> settingsTimestampControllerProvider = DoubleCheck.provider(new SwitchingProvider<SettingsTimestampController>(this, 66));
  private final Provider<SettingsSender> settingsSenderProvider = DoubleCheck.provider(new SwitchingProvider<SettingsSender>(this, 67));
  private final Provider<AtHomePlanningController> atHomePlanningControllerProvider = DoubleCheck.provider(new SwitchingProvider<AtHomePlanningController>(this, 68));
  private final Provider<DocumentResultCallbacks> documentResultCallbacksProvider = DoubleCheck.provider(new SwitchingProvider<DocumentResultCallbacks>(this, 69));
  private final Provider<FirebaseWrapper> firebaseWrapperProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseWrapper>(this, 70));
  private final Provider<AuthenticationHandler> authenticationHandlerProvider = DoubleCheck.provider(new SwitchingProvider<AuthenticationHandler>(this, 71));
  private final Provider<ComplianceRulesController> complianceRulesControllerProvider = DoubleCheck.provider(new SwitchingProvider<ComplianceRulesController>(this, 72));
  private final Provider<EcoAssistantRepositoryImpl> ecoAssistantRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<EcoAssistantRepositoryImpl>(this, 73));
  private final Provider<DeviceConnectionControllerImpl> deviceConnectionControllerImplProvider = DoubleCheck.provider(new SwitchingProvider<DeviceConnectionControllerImpl>(this, 74));
  private final Provider<LoginController> loginControllerProvider = DoubleCheck.provider(new SwitchingProvider<LoginController>(this, 75));
  private final Provider<QuestionPathDriverLogoutControllerImpl> questionPathDriverLogoutControllerImplProvider = DoubleCheck.provider(new SwitchingProvider<QuestionPathDriverLogoutControllerImpl>(this, 76));
  private final Provider<PlanningStatusControllerImpl> planningStatusControllerImplProvider = DoubleCheck.provider(new SwitchingProvider<PlanningStatusControllerImpl>(this, 77));
  private final Provider<LoginSession> loginSessionProvider = DoubleCheck.provider(new SwitchingProvider<LoginSession>(this, 78));
  private final Provider<DeviceUserPropertyReporter> deviceUserPropertyReporterProvider = DoubleCheck.provider(new SwitchingProvider<DeviceUserPropertyReporter>(this, 79));
  private final Provider<RouteControllerImpl> routeControllerImplProvider = DoubleCheck.provider(new SwitchingProvider<RouteControllerImpl>(this, 80));
  private final Provider<RouteSender> routeSenderProvider = DoubleCheck.provider(new SwitchingProvider<RouteSender>(this, 81));
  private final Provider<AppSettingsController> appSettingsControllerProvider = DoubleCheck.provider(new SwitchingProvider<AppSettingsController>(this, 82));
  private final Provider<RddSender> rddSenderProvider = DoubleCheck.provider(new SwitchingProvider<RddSender>(this, 83));
  private final Provider<PictureFeedbackController> pictureFeedbackControllerProvider = DoubleCheck.provider(new SwitchingProvider<PictureFeedbackController>(this, 84));
  private final Provider<PictureSender> pictureSenderProvider = DoubleCheck.provider(new SwitchingProvider<PictureSender>(this, 85));
  private final Provider<ErrorReporter> errorReporterProvider = DoubleCheck.provider(new SwitchingProvider<ErrorReporter>(this, 86));
  private final Provider<SensorStore> sensorStoreProvider = DoubleCheck.provider(new SwitchingProvider<SensorStore>(this, 87));
  private final Provider<ResourceReader> resourceReaderProvider = DoubleCheck.provider(new SwitchingProvider<ResourceReader>(this, 88));
  private final Provider<FeatureSupportControllerImpl> featureSupportControllerImplProvider = DoubleCheck.provider(new SwitchingProvider<FeatureSupportControllerImpl>(this, 89));
  private final Provider<AtWorkScanDocumentController> atWorkScanDocumentControllerProvider = DoubleCheck.provider(new SwitchingProvider<AtWorkScanDocumentController>(this, 90));
  private final Provider<ParseCallback> parseCallbackProvider = DoubleCheck.provider(new SwitchingProvider<ParseCallback>(this, 91));
  private final Provider<QuestionPathIncompleteAlarmController> questionPathIncompleteAlarmControllerProvider = DoubleCheck.provider(new SwitchingProvider<QuestionPathIncompleteAlarmController>(this, 92));
  private final Provider<LogSender> logSenderProvider = DoubleCheck.provider(new SwitchingProvider<LogSender>(this, 93));
  private final Provider<ICrashlyticsLogger> iCrashlyticsLoggerProvider = DoubleCheck.provider(new SwitchingProvider<ICrashlyticsLogger>(this, 94));
  private final Provider<RestService> restServiceProvider = DoubleCheck.provider(new SwitchingProvider<RestService>(this, 95));
  private final Provider<AlarmUpdateController> alarmUpdateControllerProvider = DoubleCheck.provider(new SwitchingProvider<AlarmUpdateController>(this, 96));
  private final Provider<AlarmClockController> alarmClockControllerProvider = DoubleCheck.provider(new SwitchingProvider<AlarmClockController>(this, 97));
  private final Provider<ILoggingController> iLoggingControllerProvider = DoubleCheck.provider(new SwitchingProvider<ILoggingController>(this, 98));
  private final Provider<PermissionChecker> permissionCheckerProvider = DoubleCheck.provider(new SwitchingProvider<PermissionChecker>(this, 99));
  private final Provider<LoggerContext> loggerContextProvider = DoubleCheck.provider(new SwitchingProvider<LoggerContext>(this, 100));
  private final Provider<EventReporterImpl> eventReporterImplProvider = DoubleCheck.provider(new SwitchingProvider<EventReporterImpl>(this, 101));
  private final Provider<DiagnosticsSender> diagnosticsSenderProvider = DoubleCheck.provider(new SwitchingProvider<DiagnosticsSender>(this, 102));
  private final Provider<AppSettings> appSettingsProvider = DoubleCheck.provider(new SwitchingProvider<AppSettings>(this, 103));
  private final Provider<WhatHappensSchedulerImpl> whatHappensSchedulerImplProvider = DoubleCheck.provider(new SwitchingProvider<WhatHappensSchedulerImpl>(this, 104));
  private final Provider<DaoHelper> daoHelperProvider = DoubleCheck.provider(new SwitchingProvider<DaoHelper>(this, 105));
  private final Provider<TrackingConfigProvider> trackingConfigProviderProvider = DoubleCheck.provider(new SwitchingProvider<TrackingConfigProvider>(this, 106));
  private final Provider<TripTrackingService> tripTrackingServiceProvider = DoubleCheck.provider(new SwitchingProvider<TripTrackingService>(this, 107));
  private final Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider = DoubleCheck.provider(new SwitchingProvider<FusedLocationProviderClient>(this, 108));
  private final Provider<TripRecognizer> tripRecognizerProvider = DoubleCheck.provider(new SwitchingProvider<TripRecognizer>(this, 109));
  private final Provider<ActivityRecognitionClient> activityRecognitionClientProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRecognitionClient>(this, 110));
  private final Provider<FormElementProcessingController> formElementProcessingControllerProvider = DoubleCheck.provider(new SwitchingProvider<FormElementProcessingController>(this, 111));
  private final Provider<ObtaLiaLauncher> obtaLiaLauncherProvider = DoubleCheck.provider(new SwitchingProvider<ObtaLiaLauncher>(this, 112));
  private final Provider<FeedbackRemovedListener> feedbackRemovedListenerProvider = DoubleCheck.provider(new SwitchingProvider<FeedbackRemovedListener>(this, 113));
  private final Provider<QuestionPathCanceledListener> questionPathCanceledListenerProvider = DoubleCheck.provider(new SwitchingProvider<QuestionPathCanceledListener>(this, 114));
  /**
   * Unscoped: each get runs case 115 and returns a new QuestionPathPresenter over the two
   * singleton controllers, so every activity passed through injectBaseBaseActivity or
   * injectFragmentBaseActivity holds its own presenter.
   */
  private final Provider<QuestionPathPresenter> questionPathPresenterProvider = new SwitchingProvider<QuestionPathPresenter>(this, 115);
  private final Provider<TrackingBlockCommunicator> trackingBlockCommunicatorProvider = DoubleCheck.provider(new SwitchingProvider<TrackingBlockCommunicator>(this, 116));
  private final Provider<ConnectionControl> connectionControlProvider = DoubleCheck.provider(new SwitchingProvider<ConnectionControl>(this, 117));
  private final Provider<PlanningChangedEventController> planningChangedEventControllerProvider = DoubleCheck.provider(new SwitchingProvider<PlanningChangedEventController>(this, 118));
  private final Provider<PlanningFilterController> planningFilterControllerProvider = DoubleCheck.provider(new SwitchingProvider<PlanningFilterController>(this, 119));
  private final Provider<PreferencePictureSettings> preferencePictureSettingsProvider = DoubleCheck.provider(new SwitchingProvider<PreferencePictureSettings>(this, 120));
  private final Provider<PlanningPictureControllerImpl> planningPictureControllerImplProvider = DoubleCheck.provider(new SwitchingProvider<PlanningPictureControllerImpl>(this, 121));
  private final Provider<RefillIntentFactory> refillIntentFactoryProvider = DoubleCheck.provider(new SwitchingProvider<RefillIntentFactory>(this, 122));
  private final Provider<RouteModel> routeModelProvider = DoubleCheck.provider(new SwitchingProvider<RouteModel>(this, 123));
  private final Provider<PlanningAnomalyChecker> planningAnomalyCheckerProvider = DoubleCheck.provider(new SwitchingProvider<PlanningAnomalyChecker>(this, 124));
  private final Provider<DrivingEventToggle> drivingEventToggleProvider = DoubleCheck.provider(new SwitchingProvider<DrivingEventToggle>(this, 125));
  /**
   * Unscoped, so every LoginActivity injection gets a fresh LoginPresenter from case 126, all of
   * them sharing the single login interactor.
   */
  private final Provider<LoginPresenter> loginPresenterProvider = new SwitchingProvider<LoginPresenter>(this, 126);
  private final Provider<NextQuestionPathController> nextQuestionPathControllerProvider = DoubleCheck.provider(new SwitchingProvider<NextQuestionPathController>(this, 127));
  private final Provider<ProgressBarDialogHelper> progressBarDialogHelperProvider = DoubleCheck.provider(new SwitchingProvider<ProgressBarDialogHelper>(this, 128));
  private final Provider<QuestionPathDataWriterImpl> questionPathDataWriterImplProvider = DoubleCheck.provider(new SwitchingProvider<QuestionPathDataWriterImpl>(this, 129));
  private final Provider<RegistrationHistoryController> registrationHistoryControllerProvider = DoubleCheck.provider(new SwitchingProvider<RegistrationHistoryController>(this, 130));
  private final Provider<ActivityProvider> activityProviderProvider = DoubleCheck.provider(new SwitchingProvider<ActivityProvider>(this, 131));
  private final Provider<MainServiceLoginEventHandler> mainServiceLoginEventHandlerProvider = DoubleCheck.provider(new SwitchingProvider<MainServiceLoginEventHandler>(this, 132));
  private final Provider<PlanningCleanupController> planningCleanupControllerProvider = DoubleCheck.provider(new SwitchingProvider<PlanningCleanupController>(this, 133));
  private final Provider<SensorController> sensorControllerProvider = DoubleCheck.provider(new SwitchingProvider<SensorController>(this, 134));
  private final Provider<SensorSender> sensorSenderProvider = DoubleCheck.provider(new SwitchingProvider<SensorSender>(this, 135));
  /**
   * Unscoped; each NoCommunicationActivity injection gets a new HomePresenter, which case 136
   * builds with no arguments.
   */
  private final Provider<HomePresenter> homePresenterProvider = new SwitchingProvider<HomePresenter>(this, 136);
  private final Provider<SettingsStoreImpl> settingsStoreImplProvider = DoubleCheck.provider(new SwitchingProvider<SettingsStoreImpl>(this, 137));
  /**
   * Unscoped; each UnplannedActivitiesActivity injection gets a new presenter, though the five
   * constructor arguments in case 138 are singletons shared with the rest of the graph.
   */
  private final Provider<UnplannedActivitiesPresenter> unplannedActivitiesPresenterProvider = new SwitchingProvider<UnplannedActivitiesPresenter>(this, 138);
  /**
   * Unscoped; each PlanningOverview injection gets a new presenter from case 139, whose seven
   * dependencies arrive as fresh Lazy wrappers around singleton providers.
   */
  private final Provider<BasePlanningOverviewPresenter> basePlanningOverviewPresenterProvider = new SwitchingProvider<BasePlanningOverviewPresenter>(this, 139);
  private final Provider<ActivityController> activityControllerProvider = DoubleCheck.provider(new SwitchingProvider<ActivityController>(this, 140));
  private final Provider<LogConfigController> logConfigControllerProvider = DoubleCheck.provider(new SwitchingProvider<LogConfigController>(this, 141));
  private final Provider<FunctionalConfigController> functionalConfigControllerProvider = DoubleCheck.provider(new SwitchingProvider<FunctionalConfigController>(this, 142));
  private final Provider<SensorDataEnricher> sensorDataEnricherProvider = DoubleCheck.provider(new SwitchingProvider<SensorDataEnricher>(this, 143));

  /**
   * Class-keyed table of injector factories, read by every DispatchingAndroidInjector this
   * component builds. dagger-android looks an instance up by its own class, so a subclass without
   * an entry does not fall back to its parent's entry, and injecting it throws. The map is a plain
   * HashMap that only initializeAndroidInjectors writes, in the constructor, before the component
   * is handed out.
   */
  private final Map<Class<?>, Provider<AndroidInjector.Factory<?>>> androidInjectorFactories = new HashMap<>();

  /**
   * Private, so create is the only way in. Java runs the field initializers before this body, but
   * they only build provider wrappers that capture this; the modules those wrappers use are
   * assigned here before anything can call get. initializeAndroidInjectors runs last, so the map
   * is complete before create returns.
   */
  private DaggerFlexStandaloneAppSubcomponent(FlexApplication application) {
    this.application = application;
    this.commModule = new CommModule();
    this.serviceProviderModule = new ServiceProviderModule();
    this.serviceModule = new app.di.ServiceModule();
    this.appModule = new app.injection.AppModule();
    this.applicationModule = new ApplicationModule();
    this.baseAppModule = new DocumentGsonModule(application, null);
    this.preferencesModule = new PreferencesModule();
    this.injectionServiceModule = new app.injection.ServiceModule();
    this.mainServiceLoginEventHandlerModule = new MainServiceLoginEventHandlerModule();
    this.sensorModule = new SensorModule();
    this.loggingModule = new LoggingModule();
    this.loginModule = new LoginModule();
    this.sessionModule = new SessionModule();
    // DatabaseModule is the only module besides baseAppModule that receives the application, which
    // case 13 relies on when it asks for the database with the module alone.
    this.databaseModule = new DatabaseModule(application);
    this.planningModule = new PlanningModule();
    this.questionPathLogicFactory = new QuestionPathLogicFactory();
    initializeAndroidInjectors();
  }

  /**
   * Each call builds a separate component with its own modules, map and singletons; objects
   * injected from two components would share none of them.
   */
  public static FlexStandaloneAppSubcomponent create(FlexApplication application) {
    return new DaggerFlexStandaloneAppSubcomponent(application);
  }

  /**
   * Every factory ignores the instance it receives and returns a method reference to one of the
   * inject helpers below, so the subcomponent types serve only as casts and carry no state.
   * Several classes share a helper: many fragments map to injectBaseFragment and many activities
   * to injectBaseActivity, so those receive only the fields their helper sets.
   */
  private void initializeAndroidInjectors() {
    androidInjectorFactories.put(AlarmClockActivity.class, factory((AlarmClockActivitySubcomponent.Builder) instance -> (AlarmClockActivitySubcomponent) this::injectAlarmClockActivity));
    androidInjectorFactories.put(AtWorkScanDocumentActivity.class, factory((AtWorkScanDocumentActivitySubcomponent.Builder) instance -> (AtWorkScanDocumentActivitySubcomponent) this::injectAtWorkScanDocumentActivity));
    androidInjectorFactories.put(BarcodeEntryFragment.class, factory((BarcodeEntryFragmentSubcomponent.Builder) instance -> (BarcodeEntryFragmentSubcomponent) this::injectBaseFragment));
    androidInjectorFactories.put(BluetoothOffActivity.class, factory((BluetoothOffActivitySubcomponent.Builder) instance -> (BluetoothOffActivitySubcomponent) this::injectBaseActivity));
    androidInjectorFactories.put(ChoiceEntryFragment.class, factory((ChoiceEntryFragmentSubcomponent.Builder) instance -> (ChoiceEntryFragmentSubcomponent) this::injectBaseFragment));
    androidInjectorFactories.put(ChoiceVarFragment.class, factory((ChoiceVarFragmentSubcomponent.Builder) instance -> (ChoiceVarFragmentSubcomponent) this::injectBaseFragment));
    androidInjectorFactories.put(ColorSettingActivity.class, factory((ColorSettingActivitySubcomponent.Builder) instance -> (ColorSettingActivitySubcomponent) this::injectColorSettingActivity));
    // DebugActivity is registered under the ConfigSubcomponent builder type; that type has no
    // effect beyond the cast, and only the injectDebugActivity reference decides which fields are
    // set.
    androidInjectorFactories.put(DebugActivity.class, factory((ConfigSubcomponent.Builder) instance -> (ConfigSubcomponent) this::injectDebugActivity));
    androidInjectorFactories.put(CustomCameraActivity.class, factory((CustomCameraActivitySubcomponent.Builder) instance -> (CustomCameraActivitySubcomponent) this::injectBaseActivity));
    androidInjectorFactories.put(DateTimeFragment.class, factory((DateTimeFragmentSubcomponent.Builder) instance -> (DateTimeFragmentSubcomponent) this::injectBaseFragment));
    // Both dedicated scanning activities share injectProductScanBaseActivity, so they receive the
    // same planning controller, filter and changed-event singletons.
    androidInjectorFactories.put(DedicatedJobScanning.class, factory((DedicatedJobScanningSubcomponent.Builder) instance -> (DedicatedJobScanningSubcomponent) this::injectProductScanBaseActivity));
    androidInjectorFactories.put(DedicatedProductScanning.class, factory((DedicatedProductScanningSubcomponent.Builder) instance -> (DedicatedProductScanningSubcomponent) this::injectProductScanBaseActivity));
    androidInjectorFactories.put(DocScannerGalleryActivity.class, factory((DocScannerGalleryActivitySubcomponent.Builder) instance -> (DocScannerGalleryActivitySubcomponent) this::injectDocScannerGalleryActivity));
    androidInjectorFactories.put(DocumentDetailsFragment.class, factory((DocumentDetailsFragmentSubcomponent.Builder) instance -> (DocumentDetailsFragmentSubcomponent) this::injectDocumentDetailsFragment));
    androidInjectorFactories.put(DocumentEntryFragment.class, factory((DocumentEntryFragmentSubcomponent.Builder) instance -> (DocumentEntryFragmentSubcomponent) this::injectDocumentEntryFragment));
    androidInjectorFactories.put(DocumentMasterActivity.class, factory((DocumentMasterActivitySubcomponent.Builder) instance -> (DocumentMasterActivitySubcomponent) this::injectLoggedBaseActivity));
    androidInjectorFactories.put(EcoAssistantActivity.class, factory((EcoAssistantActivitySubcomponent.Builder) instance -> (EcoAssistantActivitySubcomponent) this::injectBaseActivity));
    androidInjectorFactories.put(ExtraInfoActivity.class, factory((ExtraInfoActivitySubcomponent.Builder) instance -> (ExtraInfoActivitySubcomponent) this::injectExtraInfoActivity));
    androidInjectorFactories.put(FunctionSettingActivity.class, factory((FunctionSettingActivitySubcomponent.Builder) instance -> (FunctionSettingActivitySubcomponent) this::injectBaseActivity));
    androidInjectorFactories.put(GpsOffActivity.class, factory((GpsOffActivitySubcomponent.Builder) instance -> (GpsOffActivitySubcomponent) this::injectBaseActivity));
    androidInjectorFactories.put(HomeActivity.class, factory((HomeActivitySubcomponent.Builder) instance -> (HomeActivitySubcomponent) this::injectHomeActivity));
    androidInjectorFactories.put(JobLandingActivity.class, factory((JobLandingActivitySubcomponent.Builder) instance -> (JobLandingActivitySubcomponent) this::injectJobLandingActivity));
    androidInjectorFactories.put(JobListScreen.class, factory((JobListScreenSubcomponent.Builder) instance -> (JobListScreenSubcomponent) this::injectJobListScreen));
    androidInjectorFactories.put(DocumentListFragment.class, factory((DocumentListFragmentSubcomponent.Builder) instance -> (DocumentListFragmentSubcomponent) this::injectDocumentListFragment));
    androidInjectorFactories.put(JobScanning.class, factory((JobScanningSubcomponent.Builder) instance -> (JobScanningSubcomponent) this::injectBasePlanningProductActivity));
    androidInjectorFactories.put(ExtraInfoListFragment.class, factory((ExtraInfoListFragmentSubcomponent.Builder) instance -> (ExtraInfoListFragmentSubcomponent) this::injectExtraInfoListFragment));
    androidInjectorFactories.put(LanguageSettingActivity.class, factory((LanguageSettingSubcomponent.Builder) instance -> (LanguageSettingSubcomponent) this::injectLanguageSettingActivity));
    androidInjectorFactories.put(InfoMessageEntryFragment.class, factory((InfoMessageEntryFragmentSubcomponent.Builder) instance -> (InfoMessageEntryFragmentSubcomponent) this::injectBaseFragment));
    androidInjectorFactories.put(LoginActivity.class, factory((LoginActivitySubcomponent.Builder) instance -> (LoginActivitySubcomponent) this::injectLoginActivity));
    // A no-op injector: LoginCompanyCodeFragment has an entry, so dispatching finds it and does
    // not throw, but none of its fields is set. LoginFragment, LoginPasswordChangeFragment and
    // WaitSpinnerFragment are registered the same way.
    androidInjectorFactories.put(LoginCompanyCodeFragment.class, factory((LoginCompanyCodeFragmentSubcomponent.Builder) instance -> (LoginCompanyCodeFragmentSubcomponent) arg0 -> { }));
    androidInjectorFactories.put(LoginFragment.class, factory((LoginFragmentSubcomponent.Builder) instance -> (LoginFragmentSubcomponent) arg0 -> { }));
    androidInjectorFactories.put(LoginLogoutQuestionPathActivity.class, factory((LoginLogoutQuestionPathSubcomponent.Builder) instance -> (LoginLogoutQuestionPathSubcomponent) this::injectLoginLogoutQuestionPathActivity));
    androidInjectorFactories.put(NumberEntryFragment.class, factory((NumberEntryFragmentSubcomponent.Builder) instance -> (NumberEntryFragmentSubcomponent) this::injectBaseFragment));
    androidInjectorFactories.put(LoginPasswordChangeFragment.class, factory((LoginPasswordChangeFragmentSubcomponent.Builder) instance -> (LoginPasswordChangeFragmentSubcomponent) arg0 -> { }));
    androidInjectorFactories.put(LogoutFragment.class, factory((LogoutFragmentSubcomponent.Builder) instance -> (LogoutFragmentSubcomponent) this::injectLogoutFragment));
    androidInjectorFactories.put(LogoutRetrySendMessagesFragment.class, factory((LogoutRetrySendMessagesFragmentSubcomponent.Builder) instance -> (LogoutRetrySendMessagesFragmentSubcomponent) this::injectBaseFragment));
    androidInjectorFactories.put(MainService.class, factory((MainServiceSubcomponent.Builder) instance -> (MainServiceSubcomponent) this::injectMainService));
    androidInjectorFactories.put(MandatoryBlockActivity.class, factory((MandatoryBlockSubcomponent.Builder) instance -> (MandatoryBlockSubcomponent) this::injectMandatoryBlockActivity));
    androidInjectorFactories.put(PictureEntryFragment.class, factory((PictureEntryFragmentSubcomponent.Builder) instance -> (PictureEntryFragmentSubcomponent) this::injectPictureEntryFragment));
    // TrailerTemperatureActivity is registered under ModuleSubcomponent but only runs
    // injectBaseActivity, so it gets the BaseActivity fields and nothing more.
    androidInjectorFactories.put(TrailerTemperatureActivity.class, factory((ModuleSubcomponent.Builder) instance -> (ModuleSubcomponent) this::injectBaseActivity));
    androidInjectorFactories.put(NfcOffActivity.class, factory((NfcOffSubcomponent.Builder) instance -> (NfcOffSubcomponent) this::injectBaseActivity));
    androidInjectorFactories.put(PlanningItemDetailFragment.class, factory((PlanningItemDetailFragmentSubcomponent.Builder) instance -> (PlanningItemDetailFragmentSubcomponent) this::injectPlanningItemDetailFragment));
    androidInjectorFactories.put(NoCommunicationActivity.class, factory((NoCommunicationActivitySubcomponent.Builder) instance -> (NoCommunicationActivitySubcomponent) this::injectNoCommunicationActivity));
    androidInjectorFactories.put(PairingActivity.class, factory((PairingSubcomponent.Builder) instance -> (PairingSubcomponent) this::injectPairingActivity));
    androidInjectorFactories.put(PathNotReadyFragment.class, factory((PathNotReadyFragmentSubcomponent.Builder) instance -> (PathNotReadyFragmentSubcomponent) this::injectBaseFragment));
    androidInjectorFactories.put(PalletScanning.class, factory((PalletScanningSubcomponent.Builder) instance -> (PalletScanningSubcomponent) this::injectScanningActivity));
    androidInjectorFactories.put(QuestionPathOverviewFragment.class, factory((QuestionPathOverviewFragmentSubcomponent.Builder) instance -> (QuestionPathOverviewFragmentSubcomponent) this::injectBaseFragment));
    androidInjectorFactories.put(PalletsActivityNew.class, factory((PalletsActivityNewSubcomponent.Builder) instance -> (PalletsActivityNewSubcomponent) this::injectPalletsActivityBase));
    androidInjectorFactories.put(ScanNfcEntryFragment.class, factory((ScanNfcEntryFragmentSubcomponent.Builder) instance -> (ScanNfcEntryFragmentSubcomponent) this::injectBaseFragment));
    androidInjectorFactories.put(PermissionsActivity.class, factory((PermissionsSubcomponent.Builder) instance -> (PermissionsSubcomponent) this::injectBaseActivity));
    androidInjectorFactories.put(SetDocumentEntryFragment.class, factory((SetDocumentEntryFragmentSubcomponent.Builder) instance -> (SetDocumentEntryFragmentSubcomponent) this::injectSetDocumentEntryFragment));
    androidInjectorFactories.put(PictureEditEntryFragment.class, factory((PictureEditEntryFragmentSubcomponent.Builder) instance -> (PictureEditEntryFragmentSubcomponent) this::injectPictureEditEntryFragment));
    androidInjectorFactories.put(PictureInfoActivity.class, factory((PictureInfoActivitySubcomponent.Builder) instance -> (PictureInfoActivitySubcomponent) this::injectPictureInfoActivity));
    androidInjectorFactories.put(PictureResizeSettingActivity.class, factory((PictureResizeSettingSubcomponent.Builder) instance -> (PictureResizeSettingSubcomponent) this::injectBaseActivity));
    androidInjectorFactories.put(ExtraInfoEntryFragment.class, factory((ExtraInfoEntryFragmentSubcomponent.Builder) instance -> (ExtraInfoEntryFragmentSubcomponent) this::injectExtraInfoEntryFragment));
    androidInjectorFactories.put(PicturesGalleryActivity.class, factory((PicturesGallerySubcomponent.Builder) instance -> (PicturesGallerySubcomponent) this::injectPicturesGalleryActivity));
    androidInjectorFactories.put(HyperlinkEntryFragment.class, factory((HyperlinkEntryFragmentSubcomponent.Builder) instance -> (HyperlinkEntryFragmentSubcomponent) this::injectPlanningFragmentBase));
    androidInjectorFactories.put(PowerOptimizationActivity.class, factory((PowerOptimizationActivitySubcomponent.Builder) instance -> (PowerOptimizationActivitySubcomponent) this::injectBaseActivity));
    androidInjectorFactories.put(QuestionPathActivity.class, factory((QuestionPathActivitySubcomponent.Builder) instance -> (QuestionPathActivitySubcomponent) this::injectQuestionPathActivity));
    androidInjectorFactories.put(RDDActivity.class, factory((RDDActivitySubcomponent.Builder) instance -> (RDDActivitySubcomponent) this::injectRDDActivity));
    androidInjectorFactories.put(ScanDocumentDetailActivity.class, factory((ScanDocumentDetailSubcomponent.Builder) instance -> (ScanDocumentDetailSubcomponent) this::injectScanDocumentDetailActivity));
    androidInjectorFactories.put(ScanDocumentOverviewActivity.class, factory((ScanDocumentOverviewSubcomponent.Builder) instance -> (ScanDocumentOverviewSubcomponent) this::injectScanDocumentOverviewActivity));
    // ScanningActivity, PalletScanning and TrailerScanningActivity all run injectScanningActivity,
    // which adds the planning controller as the config store on top of the BaseActivity fields.
    androidInjectorFactories.put(ScanningActivity.class, factory((ServiceSubcomponent.Builder) instance -> (ServiceSubcomponent) this::injectScanningActivity));
    androidInjectorFactories.put(ServiceTimesActivity.class, factory((ServiceTimesActivitySubcomponent.Builder) instance -> (ServiceTimesActivitySubcomponent) this::injectBaseActivity));
    androidInjectorFactories.put(SetPictureEditDocumentActivity.class, factory((SetPictureEditDocumentActivitySubcomponent.Builder) instance -> (SetPictureEditDocumentActivitySubcomponent) this::injectBaseActivity));
    androidInjectorFactories.put(SettingActivity.class, factory((SettingActivitySubcomponent.Builder) instance -> (SettingActivitySubcomponent) this::injectSettingActivity));
    androidInjectorFactories.put(ShareLogsActivity.class, factory((ShareLogsActivitySubcomponent.Builder) instance -> (ShareLogsActivitySubcomponent) this::injectBaseActivity));
    androidInjectorFactories.put(SignatureCaptureActivity.class, factory((SignatureCaptureActivitySubcomponent.Builder) instance -> (SignatureCaptureActivitySubcomponent) this::injectSignatureCaptureActivity));
    androidInjectorFactories.put(SignaturePopUpActivity.class, factory((SignaturePopUpActivitySubcomponent.Builder) instance -> (SignaturePopUpActivitySubcomponent) this::injectSignaturePopUpActivity));
    androidInjectorFactories.put(SignatureSummary.class, factory((SignatureSummarySubcomponent.Builder) instance -> (SignatureSummarySubcomponent) this::injectSignatureSummary));
    androidInjectorFactories.put(SpecialPalletActivity.class, factory((SpecialPalletActivitySubcomponent.Builder) instance -> (SpecialPalletActivitySubcomponent) this::injectPalletsActivityBase));
    androidInjectorFactories.put(TextMessageDetailFragment.class, factory((TextMessageDetailFragmentSubcomponent.Builder) instance -> (TextMessageDetailFragmentSubcomponent) this::injectTextMessageDetailFragment));
    androidInjectorFactories.put(TextMessagesOverviewFragment.class, factory((TextMessagesOverviewFragmentSubcomponent.Builder) instance -> (TextMessagesOverviewFragmentSubcomponent) this::injectTextMessagesOverviewFragment));
    androidInjectorFactories.put(TextmessagesActivity.class, factory((TextmessagesActivitySubcomponent.Builder) instance -> (TextmessagesActivitySubcomponent) this::injectTextmessagesActivity));
    androidInjectorFactories.put(TextmessagesNewActivity.class, factory((TextmessagesNewActivitySubcomponent.Builder) instance -> (TextmessagesNewActivitySubcomponent) this::injectTextmessagesNewActivity));
    androidInjectorFactories.put(TrailerScanningActivity.class, factory((TrailerScanningActivitySubcomponent.Builder) instance -> (TrailerScanningActivitySubcomponent) this::injectScanningActivity));
    androidInjectorFactories.put(TrailerSelectFragment.class, factory((TrailerSelectFragmentSubcomponent.Builder) instance -> (TrailerSelectFragmentSubcomponent) this::injectTrailerSelectFragment));
    androidInjectorFactories.put(TripTrackingActivity.class, factory((TripTrackingActivitySubcomponent.Builder) instance -> (TripTrackingActivitySubcomponent) this::injectBaseActivity));
    androidInjectorFactories.put(UnplannedActivitiesActivity.class, factory((UnplannedActivitiesActivitySubcomponent.Builder) instance -> (UnplannedActivitiesActivitySubcomponent) this::injectUnplannedActivitiesActivity));
    androidInjectorFactories.put(UnsupportedEntryFragment.class, factory((UnsupportedEntryFragmentSubcomponent.Builder) instance -> (UnsupportedEntryFragmentSubcomponent) this::injectBaseFragment));
    androidInjectorFactories.put(WaitSpinnerFragment.class, factory((WaitSpinnerFragmentSubcomponent.Builder) instance -> (WaitSpinnerFragmentSubcomponent) arg0 -> { }));
    // From here on the factories are plain AndroidInjector.Factory lambdas with no subcomponent
    // type; lookup by class works the same way. AnomalyEntryFragment reuses
    // injectExtraInfoEntryFragment, so the form repository it receives is the planning entry
    // controller.
    androidInjectorFactories.put(AnomalyEntryFragment.class, factory((AndroidInjector.Factory<AnomalyEntryFragment>) instance -> this::injectExtraInfoEntryFragment));
    androidInjectorFactories.put(PalletEntryFragment.class, factory((AndroidInjector.Factory<PalletEntryFragment>) instance -> this::injectPlanningFragmentBase));
    androidInjectorFactories.put(PlaceEntryFragment.class, factory((AndroidInjector.Factory<PlaceEntryFragment>) instance -> this::injectPlanningFragmentBase));
    androidInjectorFactories.put(ProductSpinnerFragment.class, factory((AndroidInjector.Factory<ProductSpinnerFragment>) instance -> this::injectPlanningFragmentBase));
    androidInjectorFactories.put(ScanEntryFragment.class, factory((AndroidInjector.Factory<ScanEntryFragment>) instance -> this::injectScanEntryFragment));
    androidInjectorFactories.put(SetPictureEntryFragment.class, factory((AndroidInjector.Factory<SetPictureEntryFragment>) instance -> this::injectSetPictureEntryFragment));
    androidInjectorFactories.put(SetSignatureEntryFragment.class, factory((AndroidInjector.Factory<SetSignatureEntryFragment>) instance -> this::injectSetSignatureEntryFragment));
    androidInjectorFactories.put(ShareLinkFragment.class, factory((AndroidInjector.Factory<ShareLinkFragment>) instance -> this::injectPlanningFragmentBase));
    androidInjectorFactories.put(SpinnerQuestionFragment.class, factory((AndroidInjector.Factory<SpinnerQuestionFragment>) instance -> this::injectSpinnerQuestionFragment));
    androidInjectorFactories.put(PicturesGalleryPreview.class, factory((AndroidInjector.Factory<PicturesGalleryPreview>) instance -> this::injectPicturesGalleryPreview));
    androidInjectorFactories.put(PlaceLandingActivity.class, factory((AndroidInjector.Factory<PlaceLandingActivity>) instance -> this::injectPlaceLandingActivity));
    // PlanningItemDetailActivity shares injectLoggedBaseActivity with DocumentMasterActivity: the
    // FragmentBaseActivity fields plus the login interactor, without the DaggerAppCompatActivity
    // injector that injectBaseActivity would add.
    androidInjectorFactories.put(PlanningItemDetailActivity.class, factory((AndroidInjector.Factory<PlanningItemDetailActivity>) instance -> this::injectLoggedBaseActivity));
    androidInjectorFactories.put(PlanningQuestionPathActivity.class, factory((AndroidInjector.Factory<PlanningQuestionPathActivity>) instance -> this::injectPlanningQuestionPathActivity));
    androidInjectorFactories.put(PlanningOverview.class, factory((AndroidInjector.Factory<PlanningOverview>) instance -> this::injectPlanningOverview));
    androidInjectorFactories.put(PlanningScanDocumentActivity.class, factory((AndroidInjector.Factory<PlanningScanDocumentActivity>) instance -> this::injectPlanningScanDocumentActivity));
    // ProductLandingActivity stops at injectPlanningLandingActivity; only JobLandingActivity goes
    // on to receive the anomaly checker.
    androidInjectorFactories.put(ProductLandingActivity.class, factory((AndroidInjector.Factory<ProductLandingActivity>) instance -> this::injectPlanningLandingActivity));
    androidInjectorFactories.put(ProductListScreen.class, factory((AndroidInjector.Factory<ProductListScreen>) instance -> this::injectProductListScreen));
    androidInjectorFactories.put(ProductScanning.class, factory((AndroidInjector.Factory<ProductScanning>) instance -> this::injectBasePlanningProductActivity));
  }

  /**
   * InstanceFactory.create returns a provider that hands back this same factory on every get, so
   * one factory object serves every injection of its class, and it rejects a null factory with an
   * exception. The type parameter is dropped here to fit the wildcard map.
   */
  private static <T> Provider<AndroidInjector.Factory<?>> factory(AndroidInjector.Factory<T> factory) {
    return InstanceFactory.create(factory);
  }

  /**
   * Builds a new DispatchingAndroidInjector on each call, over the shared class map and an empty
   * name-keyed map. Each activity, fragment and the application therefore get their own dispatcher
   * object, all reading the same table.
   */
  private <T> DispatchingAndroidInjector<T> dispatchingAndroidInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(androidInjectorFactories, Collections.emptyMap());
  }

  /**
   * The public inject overloads are the entry points for objects the graph does not create. Java
   * picks the overload from the static type at the call site, so a caller holding an object
   * through a supertype reference gets that supertype's injection, or a compile error if no
   * overload fits.
   */
  @Override
  public void inject(XmlParserSettingsV4 instance) {
    injectXmlParserSettingsV4(instance);
  }

  @Override
  public void inject(Utility instance) {
    injectUtility(instance);
  }

  @Override
  public void inject(JsonParserTextMessageStatus instance) {
    injectJsonParserTextMessageStatus(instance);
  }

  @Override
  public void inject(DrivingEventToggle instance) {
    injectDrivingEventToggle(instance);
  }

  @Override
  public void inject(JsonParserAddressBook instance) {
    injectJsonParserAddressBook(instance);
  }

  @Override
  public void inject(RouteNavigation instance) {
    injectRouteNavigation(instance);
  }

  @Override
  public void inject(LanguageRegistry instance) {
    injectLanguageRegistry(instance);
  }

  @Override
  public void inject(InstructionSetDatabaseHelper instance) {
    injectInstructionSetDatabaseHelper(instance);
  }

  @Override
  public void inject(JsonParserFlexForceLogOff instance) {
    injectJsonParserFlexForceLogOff(instance);
  }

  /**
   * The body is empty: a NotificationSoundPlayer passed here comes back unchanged.
   */
  @Override
  public void inject(NotificationSoundPlayer instance) {}

  @Override
  public void inject(XmlParserIdentification instance) {
    injectXmlParserIdentification(instance);
  }

  @Override
  public void inject(JsonParserStatusSynchronization instance) {
    injectJsonParserStatusSynchronization(instance);
  }

  @Override
  public void inject(XmlParserPlanningBase instance) {
    injectXmlParserPlanningBase(instance);
  }

  @Override
  public void inject(ClearApplicationData instance) {
    injectClearApplicationData(instance);
  }

  @Override
  public void inject(XmlParserInstructionSet instance) {
    injectXmlParserInstructionSet(instance);
  }

  @Override
  public void inject(JsonParserLogout instance) {
    injectJsonParserLogout(instance);
  }

  @Override
  public void inject(JsonParserTextMessageDispatcher instance) {
    injectJsonParserTextMessageDispatcher(instance);
  }

  /**
   * Empty as well; OnAppUpdateReceived receives no fields from this component.
   */
  @Override
  public void inject(OnAppUpdateReceived instance) {}

  @Override
  public void inject(XmlParserLogin instance) {
    injectXmlParserLogin(instance);
  }

  @Override
  public void inject(XmlParserSettingsV2 instance) {
    injectXmlParserSettingsV2(instance);
  }

  @Override
  public void inject(XmlParserCurrentActivity instance) {
    injectXmlParserCurrentActivity(instance);
  }

  @Override
  public void inject(XmlParserSettings instance) {
    injectXmlParserSettings(instance);
  }

  @Override
  public void inject(JsonParserRoutesDelete instance) {
    injectJsonParserRoutesDelete(instance);
  }

  @Override
  public void inject(XmlParserDeletePlanning instance) {
    injectXmlParserDeletePlanning(instance);
  }

  @Override
  public void inject(XmlParserSensorData instance) {
    injectXmlParserSensorData(instance);
  }

  @Override
  public void inject(XmlParserRDD instance) {
    injectXmlParserRDD(instance);
  }

  @Override
  public void inject(XmlParserDeleteDocuments instance) {
    injectXmlParserDeleteDocuments(instance);
  }

  @Override
  public void inject(XmlParserRouteDelete instance) {
    injectXmlParserRouteDelete(instance);
  }

  @Override
  public void inject(XmlParserImage instance) {
    injectXmlParserImage(instance);
  }

  /**
   * Empty; a TripActionHandler is accepted, but nothing is set on it.
   */
  @Override
  public void inject(TripActionHandler instance) {}

  @Override
  public void inject(JsonParserPlanningAtHomeRequestResult instance) {
    injectJsonParserPlanningAtHomeRequestResult(instance);
  }

  @Override
  public void inject(XmlParserPopupV2 instance) {
    injectXmlParserPopupV2(instance);
  }

  @Override
  public void inject(JsonParserRoutesUpdateItem instance) {
    injectJsonParserRoutesUpdateItem(instance);
  }

  @Override
  public void inject(XmlParserInstructionSetV2 instance) {
    injectXmlParserInstructionSetV2(instance);
  }

  @Override
  public void inject(DeleteExpiredDataWorker instance) {
    injectDeleteExpiredDataWorker(instance);
  }

  @Override
  public void inject(ObcCommunicationProtocol instance) {
    injectObcCommunicationProtocol(instance);
  }

  @Override
  public void inject(JsonParserTextMessageSync instance) {
    injectJsonParserTextMessageSync(instance);
  }

  @Override
  public void inject(OblabexInspectionLauncher instance) {
    injectOblabexInspectionLauncher(instance);
  }

  @Override
  public void inject(InstructionSetXmlParser instance) {
    injectInstructionSetXmlParser(instance);
  }

  @Override
  public void inject(XmlParserDriveState instance) {
    injectXmlParserDriveState(instance);
  }

  /**
   * Empty. Case 123 builds its RouteModel with new and does not call this method, so RouteModel
   * objects from either path get no fields from this component.
   */
  @Override
  public void inject(RouteModel instance) {}

  @Override
  public void inject(LoggingController instance) {
    injectLoggingController(instance);
  }

  @Override
  public void inject(DataShareService instance) {
    injectDataShareService(instance);
  }

  @Override
  public void inject(QuestionPathIncompleteAlarmReceiver instance) {
    injectQuestionPathIncompleteAlarmReceiver(instance);
  }

  @Override
  public void inject(ServerCommunicationControl instance) {
    injectServerCommunicationControl(instance);
  }

  @Override
  public void inject(JsonParserErrors instance) {
    injectJsonParserErrors(instance);
  }

  @Override
  public void inject(JsonParserProcessPlanningStatusFeedbackReply instance) {
    injectJsonParserProcessPlanningStatusFeedbackReply(instance);
  }

  @Override
  public void inject(AlarmClockUpdateReceiver instance) {
    injectAlarmClockUpdateReceiver(instance);
  }

  @Override
  public void inject(JsonParserLogin instance) {
    injectJsonParserLogin(instance);
  }

  @Override
  public void inject(JsonParserCreateDriverPlanningResult instance) {
    injectJsonParserCreateDriverPlanningResult(instance);
  }

  @Override
  public void inject(XmlParserSettingsV3 instance) {
    injectXmlParserSettingsV3(instance);
  }

  @Override
  public void inject(XmlParserImageAcknowledgementFeedback instance) {
    injectXmlParserImageAcknowledgementFeedback(instance);
  }

  @Override
  public void inject(Popup instance) {
    injectPopup(instance);
  }

  @Override
  public void inject(JsonParserLoginAtHomeResult instance) {
    injectJsonParserLoginAtHomeResult(instance);
  }

  @Override
  public void inject(JsonParserTextMessageDriverResult instance) {
    injectJsonParserTextMessageDriverResult(instance);
  }

  @Override
  public void inject(XmlParserDocuments instance) {
    injectXmlParserDocuments(instance);
  }

  @Override
  public void inject(XmlParserDocumentData instance) {
    injectXmlParserDocumentData(instance);
  }

  @Override
  public void inject(XmlParserEcoAssistantDay instance) {
    injectXmlParserEcoAssistantDay(instance);
  }

  @Override
  public void inject(LogUtility instance) {
    injectLogUtility(instance);
  }

  @Override
  public void inject(OBLABEXInspectionResultReceiver instance) {
    injectOBLABEXInspectionResultReceiver(instance);
  }

  /**
   * Empty; an object passed in as XmlParserBase is left unchanged even if its class has its own
   * overload, because the overload is chosen at compile time.
   */
  @Override
  public void inject(XmlParserBase instance) {}

  /**
   * Done inline rather than through a helper: the registration history controller and the
   * registration controller singletons are set, in that order.
   */
  @Override
  public void inject(XmlParserRegistrationHistory instance) {
    XmlParserRegistrationHistory_MembersInjector.injectHistoryController(instance, registrationHistoryControllerProvider.get());
    XmlParserRegistrationHistory_MembersInjector.injectRegistrationController(instance, registrationControllerProvider.get());
  }

  /**
   * Only the device connection controller is set; getting it for the first time runs case 74,
   * which also builds the compliance, eco assistant, sync clock, planning, login, picture and
   * document singletons if they do not exist yet.
   */
  @Override
  public void inject(XmlParserDisconnect instance) {
    XmlParserDisconnect_MembersInjector.injectDeviceConnectionController(instance, deviceConnectionControllerImplProvider.get());
  }

  @Override
  public void inject(BluetoothConnection instance) {
    injectBluetoothConnection(instance);
  }

  @Override
  public void inject(AtWorkConfig instance) {
    injectAtWorkConfig(instance);
  }

  @Override
  public void inject(ObcCommunicationControl instance) {
    injectObcCommunicationControl(instance);
  }

  @Override
  public void inject(AsyncLogger instance) {
    injectAsyncLogger(instance);
  }

  @Override
  public void inject(XmlParserCurrentActiveTrip instance) {
    injectXmlParserCurrentActiveTrip(instance);
  }

  @Override
  public void inject(JsonParserPlanningBase instance) {
    injectJsonParserPlanningBase(instance);
  }

  @Override
  public void inject(XmlParserEcoAssistantWeek instance) {
    injectXmlParserEcoAssistantWeek(instance);
  }

  @Override
  public void inject(XmlParserTrailerList instance) {
    injectXmlParserTrailerList(instance);
  }

  @Override
  public void inject(XmlParserDocumentSession instance) {
    injectXmlParserDocumentSession(instance);
  }

  @Override
  public void inject(XmlParserGenericSettings instance) {
    injectXmlParserGenericSettings(instance);
  }

  @Override
  public void inject(XmlParserActivityHistory instance) {
    injectXmlParserActivityHistory(instance);
  }

  @Override
  public void inject(JsonParserRoutesInsert instance) {
    injectJsonParserRoutesInsert(instance);
  }

  @Override
  public void inject(InspectionTrigger instance) {
    injectInspectionTrigger(instance);
  }

  @Override
  public void inject(ServerCommunicationProtocol instance) {
    injectServerCommunicationProtocol(instance);
  }

  @Override
  public void inject(XmlParserRoutes instance) {
    injectXmlParserRoutes(instance);
  }

  @Override
  public void inject(WhatIsHappeningAlarmReceiver instance) {
    injectWhatIsHappeningAlarmReceiver(instance);
  }

  @Override
  public void inject(JsonParserTextMessageDriver instance) {
    injectJsonParserTextMessageDriver(instance);
  }

  @Override
  public void inject(JsonParserRemoteServiceOperations instance) {
    injectJsonParserRemoteServiceOperations(instance);
  }

  @Override
  public void inject(HomeScreenAdapter instance) {
    injectHomeScreenAdapter(instance);
  }

  @Override
  public void inject(GeofencePlanningAlarmReceiver instance) {
    injectGeofencePlanningAlarmReceiver(instance);
  }

  @Override
  public void inject(TrackingConfigProvider instance) {
    injectTrackingConfigProvider(instance);
  }

  @Override
  public void inject(GeofenceLocationController instance) {
    injectGeofenceLocationController(instance);
  }

  @Override
  public void inject(GeofenceBroadcastReceiver instance) {
    injectGeofenceBroadcastReceiver(instance);
  }

  @Override
  public void inject(TrackingBlockCommunicator instance) {
    injectTrackingBlockCommunicator(instance);
  }

  @Override
  public void inject(DocumentStore instance) {
    injectDocumentStore(instance);
  }

  /**
   * FlexStandaloneApp goes through the FlexApplication helper, so it receives only the fields that
   * helper and injectInjectingApplication set; this compiles only because FlexStandaloneApp is an
   * app.context.FlexApplication.
   */
  @Override
  public void inject(FlexStandaloneApp instance) {
    injectFlexApplication(instance);
  }

  /**
   * These two singletons are the same objects every other settings parser receives, so
   * XmlParserSettings and its V2, V3 and V4 variants all share one settings-timestamp controller,
   * and V3 and V4 also share the document controller.
   */
  private void injectXmlParserSettingsV4(XmlParserSettingsV4 instance) {
    XmlParserSettingsV4_MembersInjector.injectDocumentController(instance, documentControllerImplProvider.get());
    XmlParserSettingsV4_MembersInjector.injectSettingsController(instance, settingsTimestampControllerProvider.get());
  }

  /**
   * Assigns Utility's fields directly instead of going through a MembersInjector, so those four
   * fields must stay accessible from this class; each value is a singleton shared with other
   * injected objects.
   */
  private void injectUtility(Utility instance) {
    instance.syncManager = instructionSetControllerProvider.get();
    instance.listRepository = planningScanDocumentControllerProvider.get();
    instance.planningService = atHomePlanningControllerProvider.get();
    instance.documentFormatter = documentControllerImplProvider.get();
  }

  /**
   * The MailService singleton comes from case 54, which builds it on the sync sender of case 55;
   * that sender needs the rest control, the authenticator and the request factory, so the first
   * text message parser injected may build the whole rest stack.
   */
  private void injectJsonParserTextMessageStatus(JsonParserTextMessageStatus instance) {
    JsonParserTextMessageStatus_MembersInjector.injectTextMessageController(instance, mailServiceProvider.get());
  }

  /**
   * Sets the mode checker as the driver status; its first get builds the chain 18, 19, 20 and 16
   * in that order.
   */
  private void injectDrivingEventToggle(DrivingEventToggle instance) {
    DrivingEventToggleInjector.injectDriverStatus(instance, modeCheckerProvider.get());
  }

  private void injectJsonParserAddressBook(JsonParserAddressBook instance) {
    JsonParserAddressBook_MembersInjector.injectTextMessageController(instance, mailServiceProvider.get());
  }

  /**
   * Direct field writes, as in injectUtility; the message service is the same MailService
   * singleton that the text message parsers receive.
   */
  private void injectRouteNavigation(RouteNavigation instance) {
    instance.routeController = routeControllerImplProvider.get();
    instance.messageService = mailServiceProvider.get();
    instance.routeFileHandler = documentResultCallbacksProvider.get();
  }

  /**
   * Receives the settings-timestamp controller, which case 66 builds with its settings sender kept
   * Lazy and the preferences wrapper got eagerly.
   */
  private void injectLanguageRegistry(LanguageRegistry instance) {
    LanguageControllerInjector.injectStore(instance, settingsTimestampControllerProvider.get());
  }

  /**
   * instructionSetProvider gets a Lazy, so the sender from case 27, which pulls the rest control,
   * login interactor and request factory, is built only when the helper first asks; gson is built,
   * or reused, right away.
   */
  private void injectInstructionSetDatabaseHelper(InstructionSetDatabaseHelper instance) {
    instance.instructionSetProvider = DoubleCheck.lazy(instructionSetSenderProvider);
    instance.gson = gsonProvider.get();
  }

  private void injectJsonParserFlexForceLogOff(JsonParserFlexForceLogOff instance) {
    // Getting the AuthenticationHandler the first time runs case 71, which builds the device
    // connection controller and, through it, the login controller and login session; later parsers
    // reuse that one handler.
    JsonParserFlexForceLogOff_MembersInjector.injectAuthenticationCommunication(instance, authenticationHandlerProvider.get());
  }

  /**
   * Three singletons: the document controller, the trailer repository, whose presenter stays Lazy,
   * and the device user property reporter that case 79 builds on the document result callbacks.
   */
  private void injectXmlParserIdentification(XmlParserIdentification instance) {
    XmlParserIdentification_MembersInjector.injectDocumentController(instance, documentControllerImplProvider.get());
    XmlParserIdentification_MembersInjector.injectTrailerController(instance, trailerRepositoryProvider.get());
    XmlParserIdentification_MembersInjector.injectUserPropertyUpdater(instance, deviceUserPropertyReporterProvider.get());
  }

  private void injectJsonParserStatusSynchronization(JsonParserStatusSynchronization instance) {
    JsonParserStatusSynchronization_MembersInjector.injectPlanningController(instance, planningControllerProvider.get());
  }

  /**
   * This parser, XmlParserDeletePlanning, XmlParserCurrentActiveTrip and JsonParserPlanningBase
   * all share the sync clock of case 38, whose inputs are all Lazy, so injecting any of them
   * builds only the clock itself.
   */
  private void injectXmlParserPlanningBase(XmlParserPlanningBase instance) {
    XmlParserPlanningBase_MembersInjector.injectPlanningSyncController(instance, syncClockProvider.get());
  }

  /**
   * Both values arrive as Lazy, so injecting this object does not build the login interactor or
   * the driver session until it first asks. The raw Provider cast lets DriverSessionImpl's
   * provider fill whatever Lazy type injectDriverController declares, with no generic check at
   * compile time.
   */
  private void injectClearApplicationData(ClearApplicationData instance) {
    ClearApplicationData_MembersInjector.injectLoginInteractor(instance, DoubleCheck.lazy(iLoginInteractorProvider));
    ClearApplicationData_MembersInjector.injectDriverController(instance, DoubleCheck.lazy((Provider) driverSessionImplProvider));
  }

  /**
   * The instruction set file controller of case 58 is built with only a Lazy communication port;
   * XmlParserInstructionSetV2 receives the same object.
   */
  private void injectXmlParserInstructionSet(XmlParserInstructionSet instance) {
    XmlParserInstructionSet_MembersInjector.injectInstructionSetFileController(instance, instructionSetFileControllerProvider.get());
  }

  /**
   * JsonParserLogout, XmlParserLogin and JsonParserLogin all share the login controller of case
   * 75, whose first build pulls nine singletons, among them the login session.
   */
  private void injectJsonParserLogout(JsonParserLogout instance) {
    JsonParserLogout_MembersInjector.injectLoginController(instance, loginControllerProvider.get());
  }

  private void injectJsonParserTextMessageDispatcher(JsonParserTextMessageDispatcher instance) {
    JsonParserTextMessageDispatcher_MembersInjector.injectTextMessageController(instance, mailServiceProvider.get());
  }

  private void injectXmlParserLogin(XmlParserLogin instance) {
    XmlParserLogin_MembersInjector.injectLoginController(instance, loginControllerProvider.get());
  }

  private void injectXmlParserSettingsV2(XmlParserSettingsV2 instance) {
    XmlParserSettingsV2_MembersInjector.injectSettingsController(instance, settingsTimestampControllerProvider.get());
  }

  private void injectXmlParserCurrentActivity(XmlParserCurrentActivity instance) {
    XmlParserCurrentActivity_MembersInjector.injectPlanningScanDocumentController(instance, planningScanDocumentControllerProvider.get());
    XmlParserCurrentActivity_MembersInjector.injectRegistrationController(instance, registrationControllerProvider.get());
  }

  private void injectXmlParserSettings(XmlParserSettings instance) {
    XmlParserSettings_MembersInjector.injectSettingsController(instance, settingsTimestampControllerProvider.get());
  }

  private void injectJsonParserRoutesDelete(JsonParserRoutesDelete instance) {
    JsonParserRoutesDelete_MembersInjector.injectPlanningController(instance, planningControllerProvider.get());
    JsonParserRoutesDelete_MembersInjector.injectRouteController(instance, routeControllerImplProvider.get());
  }

  private void injectXmlParserDeletePlanning(XmlParserDeletePlanning instance) {
    XmlParserDeletePlanning_MembersInjector.injectPlanningSyncController(instance, syncClockProvider.get());
  }

  private void injectXmlParserSensorData(XmlParserSensorData instance) {
    XmlParserSensorData_MembersInjector.injectSensorController(instance, itemRepositoryImplProvider.get());
  }

  /**
   * The app settings controller of case 82 keeps its RDD sender Lazy; RDDActivity receives the
   * same object as its store.
   */
  private void injectXmlParserRDD(XmlParserRDD instance) {
    XmlParserRDD_MembersInjector.injectRddController(instance, appSettingsControllerProvider.get());
  }

  private void injectXmlParserDeleteDocuments(XmlParserDeleteDocuments instance) {
    XmlParserDeleteDocuments_MembersInjector.injectDocumentController(instance, documentControllerImplProvider.get());
  }

  private void injectXmlParserRouteDelete(XmlParserRouteDelete instance) {
    XmlParserRouteDelete_MembersInjector.injectPlanningController(instance, planningControllerProvider.get());
    XmlParserRouteDelete_MembersInjector.injectRouteController(instance, routeControllerImplProvider.get());
  }

  /**
   * The picture feedback controller of case 84 holds the picture controller eagerly and the
   * picture sender as a Lazy; XmlParserImageAcknowledgementFeedback, XmlParserDocumentSession and
   * the two protocol classes share it.
   */
  private void injectXmlParserImage(XmlParserImage instance) {
    XmlParserImage_MembersInjector.injectPictureFeedbackController(instance, pictureFeedbackControllerProvider.get());
  }

  /**
   * The at-home planning controller of case 68 takes the planning controller eagerly and the
   * communication port as a Lazy.
   */
  private void injectJsonParserPlanningAtHomeRequestResult(JsonParserPlanningAtHomeRequestResult instance) {
    JsonParserPlanningAtHomeRequestResult_MembersInjector.injectPlanningAtHomeController(instance, atHomePlanningControllerProvider.get());
  }

  /**
   * The popup controller of case 49 is built over the GeofencePlanningControllerImpl provider; the
   * alarm receivers below receive the same object.
   */
  private void injectXmlParserPopupV2(XmlParserPopupV2 instance) {
    XmlParserPopupV2_MembersInjector.injectPopupController(instance, popupControllerProvider.get());
  }

  private void injectJsonParserRoutesUpdateItem(JsonParserRoutesUpdateItem instance) {
    JsonParserRoutesUpdateItem_MembersInjector.injectRouteController(instance, routeControllerImplProvider.get());
  }

  private void injectXmlParserInstructionSetV2(XmlParserInstructionSetV2 instance) {
    XmlParserInstructionSetV2_MembersInjector.injectInstructionSetFileController(instance, instructionSetFileControllerProvider.get());
  }

  /**
   * The rest control arrives as a Lazy: injecting the worker does not build case 2 and everything
   * it pulls in, which happens only when the worker first calls get on the Lazy.
   */
  private void injectDeleteExpiredDataWorker(DeleteExpiredDataWorker instance) {
    DeleteExpiredDataWorker_MembersInjector.injectRestCommunicationControl(instance, DoubleCheck.lazy(restControlProvider));
  }

  /**
   * Fourteen singletons are handed over, each matched to an injector method by the parameter type
   * that method takes rather than by its name; for example injectTimer receives the
   * PictureFeedbackController and injectSession the RegistrationController. Every get here may
   * build its object on first use, so injecting this protocol early builds a large part of the
   * graph.
   */
  private void injectObcCommunicationProtocol(ObcCommunicationProtocol instance) {
    ServiceMembersInjector.injectDeviceStore(instance, loginSessionProvider.get());
    ServiceMembersInjector.injectSettingsStore(instance, errorReporterProvider.get());
    ServiceMembersInjector.injectBroadcaster(instance, sensorStoreProvider.get());
    ServiceMembersInjector.injectRouteCache(instance, instructionSetControllerProvider.get());
    ServiceMembersInjector.injectPlanner(instance, syncSenderProvider.get());
    ServiceMembersInjector.injectStatusHub(instance, pictureControllerProvider.get());
    ServiceMembersInjector.injectTimer(instance, pictureFeedbackControllerProvider.get());
    ServiceMembersInjector.injectRequestQueue(instance, atHomePlanningControllerProvider.get());
    ServiceMembersInjector.injectCloudSender(instance, planningCommunicationPortProvider.get());
    ServiceMembersInjector.injectSyncTracker(instance, planningControllerProvider.get());
    ServiceMembersInjector.injectMessageSink(instance, resourceReaderProvider.get());
    ServiceMembersInjector.injectJobScheduler(instance, planningStatusControllerImplProvider.get());
    ServiceMembersInjector.injectSession(instance, registrationControllerProvider.get());
    ServiceMembersInjector.injectRouteController(instance, routeControllerImplProvider.get());
  }

  private void injectJsonParserTextMessageSync(JsonParserTextMessageSync instance) {
    JsonParserTextMessageSync_MembersInjector.injectTextMessageController(instance, mailServiceProvider.get());
  }

  /**
   * The driver and vehicle slots take the driver session and the item repository;
   * InspectionTrigger and MandatoryBlockActivity receive the same item repository.
   */
  private void injectOblabexInspectionLauncher(OblabexInspectionLauncher instance) {
    OblabexInspectionInjector.injectDriver(instance, driverSessionImplProvider.get());
    OblabexInspectionInjector.injectVehicle(instance, itemRepositoryImplProvider.get());
  }

  /**
   * The settings slot takes the instruction set controller and the form helper slot the parse
   * callback of case 91, which holds the planning and activity controllers only as Lazy.
   */
  private void injectInstructionSetXmlParser(InstructionSetXmlParser instance) {
    FormMembersInjector.injectSettings(instance, instructionSetControllerProvider.get());
    FormMembersInjector.injectFormHelper(instance, parseCallbackProvider.get());
  }

  /**
   * The QuestionPathIncompleteAlarmController singleton fills both the drive-state slot and the
   * alarm-controller slot, so both fields refer to the same object.
   */
  private void injectXmlParserDriveState(XmlParserDriveState instance) {
    XmlParserDriveState_MembersInjector.injectDriveStateController(instance, questionPathIncompleteAlarmControllerProvider.get());
    XmlParserDriveState_MembersInjector.injectInspectionController(instance, inspectionControllerImplProvider.get());
    XmlParserDriveState_MembersInjector.injectQuestionPathIncompleteAlarmController(instance, questionPathIncompleteAlarmControllerProvider.get());
  }

  /**
   * One LogSender singleton, built by case 93, fills both the logging communication and the sender
   * slot.
   */
  private void injectLoggingController(LoggingController instance) {
    LoggingController_MembersInjector.injectLoggingCommunication(instance, logSenderProvider.get());
    LoggingController_MembersInjector.injectLoggingCommunicationSender(instance, logSenderProvider.get());
  }

  /**
   * Eight singletons; the sensor data enricher of case 143 is built on the cloud messenger, so the
   * first injection here can also build the trip tracking prefs and access controller of cases 30
   * and 31.
   */
  private void injectDataShareService(DataShareService instance) {
    DataShareService_MembersInjector.injectTextMessageController(instance, mailServiceProvider.get());
    DataShareService_MembersInjector.injectDriverController(instance, driverSessionImplProvider.get());
    DataShareService_MembersInjector.injectActivityController(instance, activityControllerProvider.get());
    DataShareService_MembersInjector.injectPlanningController(instance, planningControllerProvider.get());
    DataShareService_MembersInjector.injectPlanningStatusController(instance, planningStatusControllerImplProvider.get());
    DataShareService_MembersInjector.injectSensorDataEnricher(instance, sensorDataEnricherProvider.get());
    DataShareService_MembersInjector.injectInstructionsetController(instance, instructionSetControllerProvider.get());
    DataShareService_MembersInjector.injectDeviceConnectionController(instance, deviceConnectionControllerImplProvider.get());
  }

  private void injectQuestionPathIncompleteAlarmReceiver(QuestionPathIncompleteAlarmReceiver instance) {
    QuestionPathIncompleteAlarmReceiver_MembersInjector.injectAlarmNotifier(instance, popupControllerProvider.get());
  }

  /**
   * Same pattern as the protocol above: methods are matched by parameter type, so the document
   * result callbacks become the config, the feedback controller the clock and the device user
   * property reporter the auth store.
   */
  private void injectServerCommunicationControl(ServerCommunicationControl instance) {
    ClientMembersInjector.injectConfig(instance, documentResultCallbacksProvider.get());
    ClientMembersInjector.injectSession(instance, loginSessionProvider.get());
    ClientMembersInjector.injectCrashlytics(instance, iCrashlyticsLoggerProvider.get());
    ClientMembersInjector.injectClock(instance, feedbackControllerImplProvider.get());
    ClientMembersInjector.injectRestService(instance, restServiceProvider.get());
    ClientMembersInjector.injectAuthStore(instance, deviceUserPropertyReporterProvider.get());
  }

  /**
   * The authentication slot takes the login session, which holds the authentication handler only
   * as a Lazy, so this injection does not build case 71.
   */
  private void injectJsonParserErrors(JsonParserErrors instance) {
    JsonParserErrors_MembersInjector.injectAuthenticationController(instance, loginSessionProvider.get());
    JsonParserErrors_MembersInjector.injectPlanningAtHomeController(instance, atHomePlanningControllerProvider.get());
  }

  private void injectJsonParserProcessPlanningStatusFeedbackReply(JsonParserProcessPlanningStatusFeedbackReply instance) {
    JsonParserProcessPlanningStatusFeedbackReply_MembersInjector.injectPlanningController(instance, planningControllerProvider.get());
  }

  /**
   * The alarm update controller of case 96 is built on the alarm clock controller of case 97 and
   * the driver session; AlarmClockActivity and every BaseBaseActivity receive the same update
   * controller.
   */
  private void injectAlarmClockUpdateReceiver(AlarmClockUpdateReceiver instance) {
    AlarmClockUpdateReceiverInjector.injectStrategy(instance, alarmUpdateControllerProvider.get());
  }

  private void injectJsonParserLogin(JsonParserLogin instance) {
    JsonParserLogin_MembersInjector.injectLoginController(instance, loginControllerProvider.get());
  }

  private void injectJsonParserCreateDriverPlanningResult(JsonParserCreateDriverPlanningResult instance) {
    JsonParserCreateDriverPlanningResult_MembersInjector.injectPlanningController(instance, planningControllerProvider.get());
  }

  private void injectXmlParserSettingsV3(XmlParserSettingsV3 instance) {
    XmlParserSettingsV3_MembersInjector.injectDocumentController(instance, documentControllerImplProvider.get());
    XmlParserSettingsV3_MembersInjector.injectSettingsController(instance, settingsTimestampControllerProvider.get());
  }

  private void injectXmlParserImageAcknowledgementFeedback(XmlParserImageAcknowledgementFeedback instance) {
    XmlParserImageAcknowledgementFeedback_MembersInjector.injectPictureFeedbackController(instance, pictureFeedbackControllerProvider.get());
  }

  /**
   * Six singletons matched by type; getting the device connection controller first builds case
   * 74's seven dependencies, and the geofence slot takes the Impl controller of case 50, not case
   * 48's.
   */
  private void injectPopup(Popup instance) {
    PopupInjector.injectPopupSession(instance, deviceConnectionControllerImplProvider.get());
    PopupInjector.injectPopupRepository(instance, atWorkScanDocumentControllerProvider.get());
    PopupInjector.injectPopupService(instance, geofencePlanningControllerImplProvider.get());
    PopupInjector.injectPopupCache(instance, inspectionControllerImplProvider.get());
    PopupInjector.injectPopupQueue(instance, planningControllerProvider.get());
    PopupInjector.injectPopupImageLoader(instance, itemRepositoryImplProvider.get());
  }

  private void injectJsonParserLoginAtHomeResult(JsonParserLoginAtHomeResult instance) {
    JsonParserLoginAtHomeResult_MembersInjector.injectAuthenticationController(instance, loginSessionProvider.get());
  }

  private void injectJsonParserTextMessageDriverResult(JsonParserTextMessageDriverResult instance) {
    JsonParserTextMessageDriverResult_MembersInjector.injectTextMessageController(instance, mailServiceProvider.get());
  }

  private void injectXmlParserDocuments(XmlParserDocuments instance) {
    XmlParserDocuments_MembersInjector.injectDocumentController(instance, documentControllerImplProvider.get());
  }

  private void injectXmlParserDocumentData(XmlParserDocumentData instance) {
    XmlParserDocumentData_MembersInjector.injectDocumentController(instance, documentControllerImplProvider.get());
  }

  private void injectXmlParserEcoAssistantDay(XmlParserEcoAssistantDay instance) {
    XmlParserEcoAssistantDay_MembersInjector.injectDriverController(instance, driverSessionImplProvider.get());
  }

  /**
   * LogUtility and AsyncLogger share the logging controller of case 98, which keeps the log sender
   * Lazy but builds the permission checker, log config controller and logger context at once.
   */
  private void injectLogUtility(LogUtility instance) {
    LogUtility_MembersInjector.injectCrashlyticsLogger(instance, iCrashlyticsLoggerProvider.get());
    LogUtility_MembersInjector.injectLoggingController(instance, iLoggingControllerProvider.get());
  }

  /**
   * The event reporter of case 101 is built on the registration controller, whose inputs in case
   * 44 are all Lazy.
   */
  private void injectOBLABEXInspectionResultReceiver(OBLABEXInspectionResultReceiver instance) {
    OblabexResultReceiverMembersInjector.injectInspectionHandler(instance, eventReporterImplProvider.get());
  }

  /**
   * The event logger slot takes the document result callbacks, and the error reporter comes from
   * case 86, which shares the FirebaseWrapper singleton with case 69.
   */
  private void injectBluetoothConnection(BluetoothConnection instance) {
    BluetoothConnectionInjector.injectEventLogger(instance, documentResultCallbacksProvider.get());
    BluetoothConnectionInjector.injectErrorReporter(instance, errorReporterProvider.get());
  }

  /**
   * The feature support controller of case 89 pulls the instruction set, planning entry, picture
   * and at-work scan document controllers on its first build.
   */
  private void injectAtWorkConfig(AtWorkConfig instance) {
    AtWorkConfigInjector.injectSettings(instance, featureSupportControllerImplProvider.get());
  }

  /**
   * Five dependencies arrive as Lazy and are built on first use; the document callbacks, error
   * reporter and AppSettings are built now if they do not exist yet. The raw Provider casts let
   * the Impl providers stand where each injector method expects another Lazy type, with no
   * compile-time check, so a type mismatch would appear only when the Lazy is used.
   */
  private void injectObcCommunicationControl(ObcCommunicationControl instance) {
    ConnectionMembersInjector.injectManagerProvider(instance, DoubleCheck.lazy((Provider) ecoAssistantRepositoryImplProvider));
    ConnectionMembersInjector.injectConfig(instance, documentResultCallbacksProvider.get());
    ConnectionMembersInjector.injectService(instance, errorReporterProvider.get());
    ConnectionMembersInjector.injectSyncProvider(instance, DoubleCheck.lazy((Provider) deviceConnectionControllerImplProvider));
    ConnectionMembersInjector.injectDispatcherProvider(instance, DoubleCheck.lazy(diagnosticsSenderProvider));
    ConnectionMembersInjector.injectRepository(instance, appSettingsProvider.get());
    ConnectionMembersInjector.injectNotifierProvider(instance, DoubleCheck.lazy((Provider) driverSessionImplProvider));
    ConnectionMembersInjector.injectClockProvider(instance, DoubleCheck.lazy((Provider) complianceRulesControllerProvider));
  }

  private void injectAsyncLogger(AsyncLogger instance) {
    AsyncLogger_MembersInjector.injectLoggingController(instance, iLoggingControllerProvider.get());
  }

  private void injectXmlParserCurrentActiveTrip(XmlParserCurrentActiveTrip instance) {
    XmlParserCurrentActiveTrip_MembersInjector.injectPlanningSyncController(instance, syncClockProvider.get());
  }

  /**
   * The sync clock is set before the planning controller; since the clock holds the planning
   * controller only as a Lazy, either order builds the same objects.
   */
  private void injectJsonParserPlanningBase(JsonParserPlanningBase instance) {
    JsonParserPlanningBase_MembersInjector.injectPlanningSyncController(instance, syncClockProvider.get());
    JsonParserPlanningBase_MembersInjector.injectPlanningController(instance, planningControllerProvider.get());
  }

  private void injectXmlParserEcoAssistantWeek(XmlParserEcoAssistantWeek instance) {
    XmlParserEcoAssistantWeek_MembersInjector.injectDriverController(instance, driverSessionImplProvider.get());
  }

  private void injectXmlParserTrailerList(XmlParserTrailerList instance) {
    XmlParserTrailerList_MembersInjector.injectTrailerController(instance, trailerRepositoryProvider.get());
  }

  private void injectXmlParserDocumentSession(XmlParserDocumentSession instance) {
    XmlParserDocumentSession_MembersInjector.injectPictureFeedbackController(instance, pictureFeedbackControllerProvider.get());
  }

  private void injectXmlParserGenericSettings(XmlParserGenericSettings instance) {
    XmlParserGenericSettings_MembersInjector.injectDocumentController(instance, documentControllerImplProvider.get());
    XmlParserGenericSettings_MembersInjector.injectInspectionController(instance, inspectionControllerImplProvider.get());
    XmlParserGenericSettings_MembersInjector.injectLoggingController(instance, iLoggingControllerProvider.get());
    // Not cached: newTrailerTemperatureTarget runs on every injection of an
    // XmlParserGenericSettings, so each parser receives whatever the module returns at that call.
    XmlParserGenericSettings_MembersInjector.injectTrailerTemperatureCommunicationTarget(instance, injectionServiceModule.newTrailerTemperatureTarget());
  }

  private void injectXmlParserActivityHistory(XmlParserActivityHistory instance) {
    XmlParserActivityHistory_MembersInjector.injectActivityController(instance, activityControllerProvider.get());
  }

  private void injectJsonParserRoutesInsert(JsonParserRoutesInsert instance) {
    JsonParserRoutesInsert_MembersInjector.injectRouteController(instance, routeControllerImplProvider.get());
  }

  /**
   * The template and vehicle slots take the inspection controller and the item repository;
   * building the repository first time also builds the inspection controller and driver session it
   * depends on.
   */
  private void injectInspectionTrigger(InspectionTrigger instance) {
    InspectionTriggerInjector.injectTemplateDao(instance, inspectionControllerImplProvider.get());
    InspectionTriggerInjector.injectVehicleContext(instance, itemRepositoryImplProvider.get());
  }

  /**
   * Ten singletons matched by parameter type, as in the OBC protocol; the planning service slot
   * takes the planning status controller of case 77 and the analytics slot the registration
   * controller.
   */
  private void injectServerCommunicationProtocol(ServerCommunicationProtocol instance) {
    ServerCommunicationProtocolMembersInjector.injectLoginSession(instance, loginSessionProvider.get());
    ServerCommunicationProtocolMembersInjector.injectConnectionHandler(instance, deviceConnectionControllerImplProvider.get());
    ServerCommunicationProtocolMembersInjector.injectInstructionSetApi(instance, instructionSetControllerProvider.get());
    ServerCommunicationProtocolMembersInjector.injectDataService(instance, pictureFeedbackControllerProvider.get());
    ServerCommunicationProtocolMembersInjector.injectPlanningApi(instance, atHomePlanningControllerProvider.get());
    ServerCommunicationProtocolMembersInjector.injectCloudSender(instance, planningCommunicationPortProvider.get());
    ServerCommunicationProtocolMembersInjector.injectPlanningRepository(instance, planningControllerProvider.get());
    ServerCommunicationProtocolMembersInjector.injectResourceReader(instance, resourceReaderProvider.get());
    ServerCommunicationProtocolMembersInjector.injectPlanningService(instance, planningStatusControllerImplProvider.get());
    ServerCommunicationProtocolMembersInjector.injectAnalyticsService(instance, registrationControllerProvider.get());
  }

  private void injectXmlParserRoutes(XmlParserRoutes instance) {
    XmlParserRoutes_MembersInjector.injectRouteController(instance, routeControllerImplProvider.get());
  }

  /**
   * The popup controller and the what-happens scheduler of case 104, which is built on the driver
   * session and the Impl geofence planning controller of case 50.
   */
  private void injectWhatIsHappeningAlarmReceiver(WhatIsHappeningAlarmReceiver instance) {
    WhatIsHappeningAlarmReceiver_MembersInjector.injectSetHandler(instance, popupControllerProvider.get());
    WhatIsHappeningAlarmReceiver_MembersInjector.injectSetService(instance, whatHappensSchedulerImplProvider.get());
  }

  private void injectJsonParserTextMessageDriver(JsonParserTextMessageDriver instance) {
    JsonParserTextMessageDriver_MembersInjector.injectTextMessageController(instance, mailServiceProvider.get());
  }

  private void injectJsonParserRemoteServiceOperations(JsonParserRemoteServiceOperations instance) {
    JsonParserRemoteServiceOperations_MembersInjector.injectAuthenticationCommunication(instance, authenticationHandlerProvider.get());
  }

  /**
   * The three counters are the at-work scan document controller, the picture controller and the
   * mail service, all shared singletons.
   */
  private void injectHomeScreenAdapter(HomeScreenAdapter instance) {
    HomeScreenAdapterInjector.injectValvoNoCounter(instance, atWorkScanDocumentControllerProvider.get());
    HomeScreenAdapterInjector.injectPictureCounter(instance, pictureControllerProvider.get());
    HomeScreenAdapterInjector.injectMessageCounter(instance, mailServiceProvider.get());
  }

  /**
   * Both receiver dependencies sit on the Impl geofence planning controller of case 50: the first
   * directly, the second through the popup controller built over it.
   */
  private void injectGeofencePlanningAlarmReceiver(GeofencePlanningAlarmReceiver instance) {
    GeofenceReceiverMembersInjector.injectFirstDependency(instance, geofencePlanningControllerImplProvider.get());
    GeofenceReceiverMembersInjector.injectSecondDependency(instance, popupControllerProvider.get());
  }

  /**
   * Fills a TrackingConfigProvider passed in with the trip tracking prefs; the singleton that case
   * 106 returns comes from appModule and does not pass through here.
   */
  private void injectTrackingConfigProvider(TrackingConfigProvider instance) {
    TrackingConfigMembersInjector.injectTrackingPrefs(instance, tripTrackingSharedPrefsProvider.get());
  }

  /**
   * The geofence planning controller here is case 48's, built by appModule with mostly Lazy
   * inputs, not the Impl controller of case 50.
   */
  private void injectGeofenceLocationController(GeofenceLocationController instance) {
    FieldInjector.injectField(instance, geofencePlanningControllerProvider.get());
  }

  /**
   * The geofence controller of case 51 comes from appModule with no other inputs.
   */
  private void injectGeofenceBroadcastReceiver(GeofenceBroadcastReceiver instance) {
    GeofenceBroadcastReceiver_MembersInjector.injectGeofenceLocationController(instance, geofenceControllerProvider.get());
  }

  /**
   * Six singletons; the location service slot takes the trip tracking service of case 107, whose
   * first build also builds the fused location client, the trip recognizer and the activity
   * recognition client.
   */
  private void injectTrackingBlockCommunicator(TrackingBlockCommunicator instance) {
    TrackingBlockCommunicatorMembersInjector.injectActivityHistory(instance, activityControllerProvider.get());
    TrackingBlockCommunicatorMembersInjector.injectTripRepository(instance, daoHelperProvider.get());
    TrackingBlockCommunicatorMembersInjector.injectGpsConfigController(instance, gpsConfigControllerProvider.get());
    TrackingBlockCommunicatorMembersInjector.injectLocationCache(instance, cloudMessengerProvider.get());
    TrackingBlockCommunicatorMembersInjector.injectConfigProvider(instance, trackingConfigProviderProvider.get());
    TrackingBlockCommunicatorMembersInjector.injectLocationService(instance, tripTrackingServiceProvider.get());
  }

  /**
   * The presenter provider is unscoped, so this Lazy, made fresh for each DocumentStore injected,
   * builds its own TrailerConnectPresenter on first use and then keeps it.
   */
  private void injectDocumentStore(DocumentStore instance) {
    DocumentStoreMembersInjector.injectFlexSoloListener(instance, DoubleCheck.lazy((Provider) trailerConnectPresenterProvider));
  }

  /**
   * Fills an AutomaticAnswerProvider's fields; all six dependencies are wrapped in Lazy, so it can
   * be injected without building any planning or instruction set object, and each Lazy builds its
   * singleton on first get and returns it afterwards.
   */
  @Override
  public void showQuestion(AutomaticAnswerProvider instance) {
    TaskMembersInjector.injectSyncProvider(instance, DoubleCheck.lazy((Provider) formElementProcessingControllerProvider));
    TaskMembersInjector.injectRouteProvider(instance, DoubleCheck.lazy((Provider) instructionSetControllerProvider));
    TaskMembersInjector.injectPageProvider(instance, DoubleCheck.lazy((Provider) planningControllerProvider));
    TaskMembersInjector.injectTaskProvider(instance, DoubleCheck.lazy((Provider) planningEntryControllerProvider));
    TaskMembersInjector.injectConfigProvider(instance, DoubleCheck.lazy(questionPathFeedbackRepositoryImplProvider));
    TaskMembersInjector.injectVehicleProvider(instance, DoubleCheck.lazy(trailerRepositoryProvider));
  }

  /**
   * Fills an AnswerHandler's eleven dependencies, all as Lazy, so injecting a handler builds none
   * of them; the driver session and the login session feed two separate sources, and the trailer
   * repository's Lazy resolves to the same singleton TrailerSelectFragment receives.
   */
  @Override
  public void setAnswerHandler(AnswerHandler instance) {
    AnswerHandlerMembersInjector.injectDriverSource(instance, DoubleCheck.lazy((Provider) driverSessionImplProvider));
    AnswerHandlerMembersInjector.injectDriverNameSource(instance, DoubleCheck.lazy((Provider) loginSessionProvider));
    AnswerHandlerMembersInjector.injectDocumentSessions(instance, DoubleCheck.lazy((Provider) atWorkScanDocumentControllerProvider));
    AnswerHandlerMembersInjector.injectDocSessionStore(instance, DoubleCheck.lazy(pictureControllerProvider));
    AnswerHandlerMembersInjector.injectVehicleConfigs(instance, DoubleCheck.lazy((Provider) itemRepositoryImplProvider));
    AnswerHandlerMembersInjector.injectEcmrStore(instance, DoubleCheck.lazy((Provider) instructionSetControllerProvider));
    AnswerHandlerMembersInjector.injectObtaLiaConfig(instance, DoubleCheck.lazy(obtaLiaLauncherProvider));
    AnswerHandlerMembersInjector.injectTrailerCoupler(instance, DoubleCheck.lazy(trailerRepositoryProvider));
    AnswerHandlerMembersInjector.injectMessageService(instance, DoubleCheck.lazy(mailServiceProvider));
    AnswerHandlerMembersInjector.injectPlanningService(instance, DoubleCheck.lazy((Provider) planningControllerProvider));
    AnswerHandlerMembersInjector.injectPlanningStateService(instance, DoubleCheck.lazy((Provider) planningStatusControllerImplProvider));
  }

  /**
   * Fills a QuestionPathTraverser: the tracker, crashlytics logger, two listeners, path manager
   * and repository are got now, while the settings and preferences sources stay Lazy until first
   * use.
   */
  @Override
  public void showPath(QuestionPathTraverser instance) {
    QuestionPathMembersInjector.injectTracker(instance, documentResultCallbacksProvider.get());
    QuestionPathMembersInjector.injectSettingsProvider(instance, DoubleCheck.lazy((Provider) loginSessionProvider));
    QuestionPathMembersInjector.injectCrashlyticsLogger(instance, iCrashlyticsLoggerProvider.get());
    QuestionPathMembersInjector.injectPreferencesProvider(instance, DoubleCheck.lazy((Provider) driverSessionImplProvider));
    QuestionPathMembersInjector.injectFeedbackListener(instance, feedbackRemovedListenerProvider.get());
    QuestionPathMembersInjector.injectPathManager(instance, planningControllerProvider.get());
    QuestionPathMembersInjector.injectRepository(instance, planningEntryControllerProvider.get());
    QuestionPathMembersInjector.injectCanceledListener(instance, questionPathCanceledListenerProvider.get());
  }

  /**
   * Gives the activity a dispatcher over the shared class map, which is how its fragments later
   * find their injectors.
   */
  private void injectDaggerAppCompatActivity(DaggerAppCompatActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
  }

  /**
   * Runs the DaggerAppCompatActivity step first, then sets thirteen controller fields; every
   * helper built on injectBaseActivity goes through here, parent fields before child fields.
   */
  private void injectBaseBaseActivity(BaseBaseActivity instance) {
    injectDaggerAppCompatActivity(instance);
    BaseActivityControllerInjector.injectActivityController(instance, activityControllerProvider.get());
    BaseActivityControllerInjector.injectAlarmUpdateController(instance, alarmUpdateControllerProvider.get());
    BaseActivityControllerInjector.injectAuthenticationController(instance, loginSessionProvider.get());
    BaseActivityControllerInjector.injectBaseActivityPresenter(instance, questionPathPresenterProvider.get());
    BaseActivityControllerInjector.injectDocumentController(instance, documentControllerImplProvider.get());
    BaseActivityControllerInjector.injectDriveStateController(instance, questionPathIncompleteAlarmControllerProvider.get());
    BaseActivityControllerInjector.injectDriverController(instance, driverSessionImplProvider.get());
    BaseActivityControllerInjector.injectInstructionsetController(instance, instructionSetControllerProvider.get());
    BaseActivityControllerInjector.injectPermissionsController(instance, permissionCheckerProvider.get());
    BaseActivityControllerInjector.injectPlanningAtHomeController(instance, atHomePlanningControllerProvider.get());
    BaseActivityControllerInjector.injectQuestionPathFeedbackController(instance, questionPathFeedbackRepositoryImplProvider.get());
    BaseActivityControllerInjector.injectRegistrationController(instance, registrationControllerProvider.get());
    BaseActivityControllerInjector.injectWhatHappensController(instance, whatHappensSchedulerImplProvider.get());
  }

  /**
   * Adds the login and logout interactors and the tracking block communicator after the
   * BaseBaseActivity fields; most activity entries in the map end here or in a helper that calls
   * this first.
   */
  private void injectBaseActivity(BaseActivity instance) {
    injectBaseBaseActivity(instance);
    BaseActivityInteractorInjector.injectLoginInteractor(instance, iLoginInteractorProvider.get());
    BaseActivityInteractorInjector.injectLogoutInteractor(instance, iLogoutInteractorProvider.get());
    BaseActivityInteractorInjector.injectTrackingBlockCommunicator(instance, trackingBlockCommunicatorProvider.get());
  }

  private void injectAlarmClockActivity(AlarmClockActivity instance) {
    injectBaseActivity(instance);
    AlarmClockActivityInjector.injectAlarmStore(instance, alarmClockControllerProvider.get());
  }

  /**
   * Direct field write after the BaseActivity chain; AtWorkScanDocumentActivity and
   * PlanningScanDocumentActivity both build on this, so both get the picture controller as their
   * session manager.
   */
  private void injectBaseScanDocumentActivity(BaseScanDocumentActivity instance) {
    injectBaseActivity(instance);
    instance.sessionManager = pictureControllerProvider.get();
  }

  private void injectAtWorkScanDocumentActivity(AtWorkScanDocumentActivity instance) {
    injectBaseScanDocumentActivity(instance);
    instance.repository = atWorkScanDocumentControllerProvider.get();
  }

  /**
   * Gives the fragment a dispatcher over the same class map, for any child fragments it hosts.
   */
  private void injectDaggerFragment(DaggerFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
  }

  /**
   * Every fragment helper starts here, directly or through injectPlanningFragmentBase, so every
   * injected fragment except the four no-op entries gets the login interactor singleton.
   */
  private void injectBaseFragment(BaseFragment instance) {
    injectDaggerFragment(instance);
    BaseFragmentMembersInjector.injectLoginInteractor(instance, iLoginInteractorProvider.get());
  }

  /**
   * Direct field writes after BaseFragment; the four values are singletons also handed to the
   * planning activities.
   */
  private void injectPlanningItemDetailFragment(PlanningItemDetailFragment instance) {
    injectBaseFragment(instance);
    instance.homeRepository = atHomePlanningControllerProvider.get();
    instance.repository = planningControllerProvider.get();
    instance.stringResources = instructionSetControllerProvider.get();
    instance.routeController = routeControllerImplProvider.get();
  }

  private void injectColorSettingActivity(ColorSettingActivity instance) {
    injectBaseActivity(instance);
    ColorSettingActivityInjector.injectColorSettings(instance, settingsTimestampControllerProvider.get());
  }

  /**
   * The channel manager slot takes the connection control of case 117 and the message queue the
   * rest control, so opening this activity may build both communication stacks.
   */
  private void injectDebugActivity(DebugActivity instance) {
    injectBaseActivity(instance);
    DebugActivityInjector.injectChannelManager(instance, connectionControlProvider.get());
    DebugActivityInjector.injectMessageQueue(instance, restControlProvider.get());
  }

  /**
   * The dialog handler is the planning changed-event controller of case 118 and the session store
   * the planning filter controller of case 119, both built on planning singletons.
   */
  private void injectProductScanBaseActivity(ProductScanBaseActivity instance) {
    injectBaseActivity(instance);
    ProductScanBaseActivityInjector.injectDialogHandler(instance, planningChangedEventControllerProvider.get());
    ProductScanBaseActivityInjector.injectScanRepository(instance, planningControllerProvider.get());
    ProductScanBaseActivityInjector.injectSessionStore(instance, planningFilterControllerProvider.get());
  }

  /**
   * Six singletons matched by type, among them the picture settings applier of case 120 and the
   * planning picture controller of case 121.
   */
  private void injectDocScannerGalleryActivity(DocScannerGalleryActivity instance) {
    injectBaseActivity(instance);
    DocScannerGalleryActivityInjector.injectScannerRepository(instance, atWorkScanDocumentControllerProvider.get());
    DocScannerGalleryActivityInjector.injectScannerUploader(instance, preferencePictureSettingsProvider.get());
    DocScannerGalleryActivityInjector.injectScannerPreferences(instance, pictureControllerProvider.get());
    DocScannerGalleryActivityInjector.injectScannerStore(instance, planningChangedEventControllerProvider.get());
    DocScannerGalleryActivityInjector.injectScannerQueue(instance, planningControllerProvider.get());
    DocScannerGalleryActivityInjector.injectScannerImageLoader(instance, planningPictureControllerImplProvider.get());
  }

  /**
   * The event bus slot takes the mail service; DocumentListFragment and the text message fragments
   * share it.
   */
  private void injectDocumentDetailsFragment(DocumentDetailsFragment instance) {
    injectBaseFragment(instance);
    DocumentDetailsInjector.injectRepository(instance, documentControllerImplProvider.get());
    DocumentDetailsInjector.injectEventBus(instance, mailServiceProvider.get());
  }

  /**
   * Planning entry fragments add the form element processor, planning controller and planning
   * entry controller on top of BaseFragment; the document, picture, scan and signature entry
   * helpers call this first.
   */
  private void injectPlanningFragmentBase(PlanningFragmentBase instance) {
    injectBaseFragment(instance);
    PlanningFragmentBaseMembersInjector.injectEventBus(instance, formElementProcessingControllerProvider.get());
    PlanningFragmentBaseMembersInjector.injectPlanningRepository(instance, planningControllerProvider.get());
    PlanningFragmentBaseMembersInjector.injectPlanningHelper(instance, planningEntryControllerProvider.get());
  }

  /**
   * Six fields on top of PlanningFragmentBase, matched by type; the activity tracker slot takes
   * the question path feedback repository.
   */
  private void injectDocumentEntryFragment(DocumentEntryFragment instance) {
    injectPlanningFragmentBase(instance);
    EntryMemberInjector.injectDocumentSessionStore(instance, pictureControllerProvider.get());
    EntryMemberInjector.injectFeedbackHelper(instance, preferencePictureSettingsProvider.get());
    EntryMemberInjector.injectDocTypeRepository(instance, instructionSetControllerProvider.get());
    EntryMemberInjector.injectDocumentCache(instance, atWorkScanDocumentControllerProvider.get());
    EntryMemberInjector.injectActivityTracker(instance, questionPathFeedbackRepositoryImplProvider.get());
    EntryMemberInjector.injectCameraResultHandler(instance, documentResultCallbacksProvider.get());
  }

  /**
   * Unlike the BaseActivity chain, this does not call injectDaggerAppCompatActivity; the fragment
   * injector is set through BaseActivityMembersInjector instead, from a new dispatcher over the
   * same map.
   */
  private void injectFragmentBaseActivity(FragmentBaseActivity instance) {
    BaseActivityMembersInjector.injectNavigationHelper(instance, activityControllerProvider.get());
    BaseActivityMembersInjector.injectPresenter(instance, questionPathPresenterProvider.get());
    BaseActivityMembersInjector.injectSettingsListener(instance, questionPathIncompleteAlarmControllerProvider.get());
    BaseActivityMembersInjector.injectFragmentInjector(instance, dispatchingAndroidInjector());
    BaseActivityMembersInjector.injectVehicleHelper(instance, whatHappensSchedulerImplProvider.get());
  }

  /**
   * LoggedBaseActivity adds only the login interactor, so activities on this chain do not receive
   * the logout interactor or tracking block communicator that injectBaseActivity sets.
   */
  private void injectLoggedBaseActivity(LoggedBaseActivity instance) {
    injectFragmentBaseActivity(instance);
    LoginInteractorInjector.injectLoginInteractor(instance, iLoginInteractorProvider.get());
  }

  /**
   * Changed-event controller and planning controller on top of the LoggedBaseActivity fields.
   */
  private void injectExtraInfoActivity(ExtraInfoActivity instance) {
    injectLoggedBaseActivity(instance);
    ExtraInfoActivityInjector.injectExtraInfoStore(instance, planningChangedEventControllerProvider.get());
    ExtraInfoActivityInjector.injectExtraInfoQueue(instance, planningControllerProvider.get());
  }

  /**
   * Runs the full BaseActivity chain first, then sets four more singleton fields, among them the
   * RouteModel of case 123 as the sensor manager.
   */
  private void injectHomeActivity(HomeActivity instance) {
    injectBaseActivity(instance);
    HomeActivityMembersInjector.injectAppSettings(instance, documentResultCallbacksProvider.get());
    // HomeActivityMembersInjector.injectUserSession: no binding for app.di.ActivityResultHandler in the tree
    HomeActivityMembersInjector.injectDeviceInfo(instance, refillIntentFactoryProvider.get());
    HomeActivityMembersInjector.injectTripState(instance, geofencePlanningControllerProvider.get());
    HomeActivityMembersInjector.injectSensorManager(instance, routeModelProvider.get());
    // HomeActivityMembersInjector.injectLogger: no binding for app.snackbar.SnackbarHelper in the tree
  }

  /**
   * Chain of five steps: JobLandingActivity, PlanningLandingActivity, BaseActivity,
   * BaseBaseActivity, DaggerAppCompatActivity, each caller adding its fields after the step below
   * it.
   */
  private void injectJobLandingActivity(JobLandingActivity instance) {
    injectPlanningLandingActivity(instance);
    JobLandingActivityInjector.injectJobValidator(instance, planningAnomalyCheckerProvider.get());
  }

  /**
   * Planning controller and filter controller after the BaseActivity fields; product and job
   * screens share these same two singletons.
   */
  private void injectJobListScreen(JobListScreen instance) {
    injectBaseActivity(instance);
    JobListScreenInjector.injectScanRepository(instance, planningControllerProvider.get());
    JobListScreenInjector.injectSessionStore(instance, planningFilterControllerProvider.get());
  }

  /**
   * The connectivity slot takes the DrivingEventToggle singleton of case 125, shared with the text
   * message fragments and the planning overview.
   */
  private void injectDocumentListFragment(DocumentListFragment instance) {
    injectBaseFragment(instance);
    DocumentListInjector.injectRepository(instance, documentControllerImplProvider.get());
    DocumentListInjector.injectConnectivity(instance, drivingEventToggleProvider.get());
    DocumentListInjector.injectEventBus(instance, mailServiceProvider.get());
  }

  private void injectScanningActivity(ScanningActivity instance) {
    injectBaseActivity(instance);
    ScanningActivityInjector.injectConfigStore(instance, planningControllerProvider.get());
  }

  /**
   * Runs injectScanningActivity first, so product activities also receive the planning controller
   * as config store, then adds the changed-event and filter controllers; JobScanning and
   * ProductScanning map here.
   */
  private void injectBasePlanningProductActivity(BasePlanningProductActivity instance) {
    injectScanningActivity(instance);
    BasePlanningProductMembersInjector.injectProductFilter(instance, planningChangedEventControllerProvider.get());
    BasePlanningProductMembersInjector.injectProductRepository(instance, planningFilterControllerProvider.get());
  }

  /**
   * Only the planning entry controller is added on top of BaseFragment.
   */
  private void injectExtraInfoListFragment(ExtraInfoListFragment instance) {
    injectBaseFragment(instance);
    ExtraInfoListFragmentInjector.injectManager(instance, planningEntryControllerProvider.get());
  }

  /**
   * Same settings-timestamp controller that the color setting activity and LanguageRegistry
   * receive.
   */
  private void injectLanguageSettingActivity(LanguageSettingActivity instance) {
    injectBaseActivity(instance);
    LanguageSettingActivityInjector.injectLanguageSettings(instance, settingsTimestampControllerProvider.get());
  }

  /**
   * After the BaseActivity fields, sets the geofence controller of case 48, the log sender, and a
   * new LoginPresenter.
   */
  private void injectLoginActivity(LoginActivity instance) {
    injectBaseActivity(instance);
    LoginActivity_MembersInjector.injectGeofencePlanningControllerSA(instance, geofencePlanningControllerProvider.get());
    LoginActivity_MembersInjector.injectLoggingCommunicationSender(instance, logSenderProvider.get());
    LoginActivity_MembersInjector.injectPresenter(instance, loginPresenterProvider.get());
  }

  /**
   * QuestionPathActivity is on the LoggedBaseActivity chain, not BaseActivity;
   * PlanningQuestionPathActivity and LoginLogoutQuestionPathActivity call this before adding their
   * own fields. The fourteen setters are matched by parameter type, so for example the progress
   * bar dialog helper becomes the logout handler.
   */
  private void injectQuestionPathActivity(QuestionPathActivity instance) {
    injectLoggedBaseActivity(instance);
    QuestionPathActivityInjector.injectScreenHandler(instance, loginSessionProvider.get());
    QuestionPathActivityInjector.injectUiEventBus(instance, obtaLiaLauncherProvider.get());
    QuestionPathActivityInjector.injectNavigator(instance, driverSessionImplProvider.get());
    QuestionPathActivityInjector.injectSessionStore(instance, feedbackCommunicationSenderProvider.get());
    QuestionPathActivityInjector.injectLocationTracker(instance, feedbackControllerImplProvider.get());
    QuestionPathActivityInjector.injectAuthState(instance, instructionSetControllerProvider.get());
    QuestionPathActivityInjector.injectBusyPathRepository(instance, nextQuestionPathControllerProvider.get());
    QuestionPathActivityInjector.injectFeedbackRepository(instance, pictureControllerProvider.get());
    QuestionPathActivityInjector.injectPlanningService(instance, planningControllerProvider.get());
    QuestionPathActivityInjector.injectLogoutHandler(instance, progressBarDialogHelperProvider.get());
    QuestionPathActivityInjector.injectBusyPathStore(instance, questionPathDataWriterImplProvider.get());
    QuestionPathActivityInjector.injectBusyPathFactory(instance, questionPathFeedbackRepositoryImplProvider.get());
    QuestionPathActivityInjector.injectActionRegistry(instance, questionPathIncompleteAlarmControllerProvider.get());
    QuestionPathActivityInjector.injectCompletionListener(instance, registrationControllerProvider.get());
  }

  /**
   * Adds the planning controller again through its own injector, plus the planning status
   * controller; the planning controller is the same object the QuestionPathActivity step already
   * set.
   */
  private void injectPlanningQuestionPathActivity(PlanningQuestionPathActivity instance) {
    injectQuestionPathActivity(instance);
    PlanningQuestionPathActivityInjector.injectPlanningController(instance, planningControllerProvider.get());
    PlanningQuestionPathActivityInjector.injectPlanningStatusUpdater(instance, planningStatusControllerImplProvider.get());
  }

  /**
   * Adds three fields after the QuestionPathActivity step; the instruction set controller is set
   * again through this injector and is the same singleton.
   */
  private void injectLoginLogoutQuestionPathActivity(LoginLogoutQuestionPathActivity instance) {
    injectQuestionPathActivity(instance);
    LoginLogoutQuestionPathActivityInjector.injectDriverSession(instance, feedbackCommunicationSenderProvider.get());
    LoginLogoutQuestionPathActivityInjector.injectAuthState(instance, instructionSetControllerProvider.get());
    LoginLogoutQuestionPathActivityInjector.injectUserContext(instance, registrationHistoryControllerProvider.get());
  }

  /**
   * The rest control is got eagerly here, unlike the Lazy in DeleteExpiredDataWorker, so showing
   * this fragment builds case 2 if it does not exist yet.
   */
  private void injectLogoutFragment(LogoutFragment instance) {
    injectBaseFragment(instance);
    LogoutFragment_MembersInjector.injectRestCommunicationControl(instance, restControlProvider.get());
  }

  /**
   * MainService has no base helper here; the eight fields are set directly. The sync manager is
   * the login event handler of case 132, whose first get builds the rest control, connection
   * control, communication port, sync sender, cleanup controller and mail service if not built
   * yet.
   */
  private void injectMainService(MainService instance) {
    MainServiceMembersInjector.injectNotificationService(instance, activityProviderProvider.get());
    MainServiceMembersInjector.injectLoggingController(instance, iLoggingControllerProvider.get());
    MainServiceMembersInjector.injectSyncManager(instance, mainServiceLoginEventHandlerProvider.get());
    MainServiceMembersInjector.injectLoginInteractor(instance, iLoginInteractorProvider.get());
    MainServiceMembersInjector.injectPushService(instance, connectionControlProvider.get());
    MainServiceMembersInjector.injectRestService(instance, restControlProvider.get());
    MainServiceMembersInjector.injectAppSpecificSettings(instance, sensorControllerProvider.get());
    MainServiceMembersInjector.injectTripTrackingService(instance, trackingBlockCommunicatorProvider.get());
  }

  /**
   * Inspection controller and item repository after the BaseActivity fields.
   */
  private void injectMandatoryBlockActivity(MandatoryBlockActivity instance) {
    injectBaseActivity(instance);
    MandatoryBlockActivityInjector.injectBlockStore(instance, inspectionControllerImplProvider.get());
    MandatoryBlockActivityInjector.injectBlockService(instance, itemRepositoryImplProvider.get());
  }

  /**
   * Picture settings applier, picture controller and feedback repository on top of
   * PlanningFragmentBase.
   */
  private void injectPictureEntryFragment(PictureEntryFragment instance) {
    injectPlanningFragmentBase(instance);
    ScanFragmentMembersInjector.injectPictureHelper(instance, preferencePictureSettingsProvider.get());
    ScanFragmentMembersInjector.injectPictureRepository(instance, pictureControllerProvider.get());
    ScanFragmentMembersInjector.injectStore(instance, questionPathFeedbackRepositoryImplProvider.get());
  }

  /**
   * Gets a new HomePresenter as status listener on each injection, after the BaseActivity fields.
   */
  private void injectNoCommunicationActivity(NoCommunicationActivity instance) {
    injectBaseActivity(instance);
    NoCommunicationActivityMembersInjector.injectStatusListener(instance, homePresenterProvider.get());
  }

  /**
   * Pairing goes through injectScanningActivity, so it also receives the planning controller as
   * config store before the pairing store is set.
   */
  private void injectPairingActivity(PairingActivity instance) {
    injectScanningActivity(instance);
    PairingActivityInjector.injectPairingStore(instance, documentResultCallbacksProvider.get());
  }

  /**
   * PalletsActivityNew and SpecialPalletActivity share this helper and its four planning
   * singletons.
   */
  private void injectPalletsActivityBase(PalletsActivityBase instance) {
    injectBaseActivity(instance);
    PlanningActivityInjector.injectFormElementProcessor(instance, formElementProcessingControllerProvider.get());
    PlanningActivityInjector.injectDialogHandler(instance, planningChangedEventControllerProvider.get());
    PlanningActivityInjector.injectScanRepository(instance, planningControllerProvider.get());
    PlanningActivityInjector.injectPlanningSyncer(instance, planningEntryControllerProvider.get());
  }

  /**
   * Four fields after PlanningFragmentBase, matched by type; the picture storage slot takes the
   * planning scan document controller of case 39.
   */
  private void injectSetDocumentEntryFragment(SetDocumentEntryFragment instance) {
    injectPlanningFragmentBase(instance);
    SetDocumentEntryFragmentMembersInjector.injectResultCallbacks(instance, documentResultCallbacksProvider.get());
    SetDocumentEntryFragmentMembersInjector.injectSessionManager(instance, preferencePictureSettingsProvider.get());
    SetDocumentEntryFragmentMembersInjector.injectDocumentRepository(instance, pictureControllerProvider.get());
    SetDocumentEntryFragmentMembersInjector.injectPictureStorage(instance, planningScanDocumentControllerProvider.get());
  }

  /**
   * The loader and viewer slots take the picture controller and the planning scan document
   * controller.
   */
  private void injectPictureEditEntryFragment(PictureEditEntryFragment instance) {
    injectPlanningFragmentBase(instance);
    PictureEditEntryInjector.injectPictureLoader(instance, pictureControllerProvider.get());
    PictureEditEntryInjector.injectPictureViewer(instance, planningScanDocumentControllerProvider.get());
  }

  /**
   * Three singletons after the BaseActivity fields.
   */
  private void injectPictureInfoActivity(PictureInfoActivity instance) {
    injectBaseActivity(instance);
    PictureInfoActivityInjector.injectPictureInfoStore(instance, atWorkScanDocumentControllerProvider.get());
    PictureInfoActivityInjector.injectPictureInfoPreferences(instance, pictureControllerProvider.get());
    PictureInfoActivityInjector.injectPictureInfoQueue(instance, planningControllerProvider.get());
  }

  /**
   * Only the planning entry controller is added, as the form repository; AnomalyEntryFragment
   * reaches this helper too.
   */
  private void injectExtraInfoEntryFragment(ExtraInfoEntryFragment instance) {
    injectPlanningFragmentBase(instance);
    ExtraInfoEntryFragmentInjector.injectFormRepository(instance, planningEntryControllerProvider.get());
  }

  /**
   * Six singletons matched by type, the photo repository slot taking the DrivingEventToggle.
   */
  private void injectPicturesGalleryActivity(PicturesGalleryActivity instance) {
    injectBaseActivity(instance);
    PicturesGalleryActivityInjector.injectPhotoRepository(instance, drivingEventToggleProvider.get());
    PicturesGalleryActivityInjector.injectUploadService(instance, preferencePictureSettingsProvider.get());
    PicturesGalleryActivityInjector.injectPreferences(instance, pictureControllerProvider.get());
    PicturesGalleryActivityInjector.injectDocumentStore(instance, planningChangedEventControllerProvider.get());
    PicturesGalleryActivityInjector.injectTaskQueue(instance, planningControllerProvider.get());
    PicturesGalleryActivityInjector.injectImageLoader(instance, planningPictureControllerImplProvider.get());
  }

  /**
   * Same app settings controller that XmlParserRDD receives.
   */
  private void injectRDDActivity(RDDActivity instance) {
    injectBaseActivity(instance);
    RDDActivityInjector.injectRddStore(instance, appSettingsControllerProvider.get());
  }

  /**
   * Only the picture controller is added.
   */
  private void injectScanDocumentDetailActivity(ScanDocumentDetailActivity instance) {
    injectBaseActivity(instance);
    ScanDocumentDetailActivityInjector.injectScanPreferences(instance, pictureControllerProvider.get());
  }

  /**
   * Four planning and picture singletons after the BaseActivity fields.
   */
  private void injectScanDocumentOverviewActivity(ScanDocumentOverviewActivity instance) {
    injectBaseActivity(instance);
    ScanDocumentOverviewActivityInjector.injectOverviewStore(instance, planningScanDocumentControllerProvider.get());
    ScanDocumentOverviewActivityInjector.injectOverviewPreferences(instance, pictureControllerProvider.get());
    ScanDocumentOverviewActivityInjector.injectOverviewQueue(instance, planningControllerProvider.get());
    ScanDocumentOverviewActivityInjector.injectOverviewService(instance, planningEntryControllerProvider.get());
  }

  /**
   * The settings store comes from case 137, built with new and no arguments, and is kept as a
   * singleton.
   */
  private void injectSettingActivity(SettingActivity instance) {
    injectBaseActivity(instance);
    SettingActivityInjector.injectSettingsStore(instance, settingsStoreImplProvider.get());
    SettingActivityInjector.injectSettingsService(instance, progressBarDialogHelperProvider.get());
    SettingActivityInjector.injectSettingsCache(instance, modeCheckerProvider.get());
  }

  /**
   * Six planning singletons matched by type; the printer slot takes the anomaly checker of case
   * 124.
   */
  private void injectSignatureCaptureActivity(SignatureCaptureActivity instance) {
    injectBaseActivity(instance);
    SignatureCaptureActivityInjector.injectCaptureService(instance, formElementProcessingControllerProvider.get());
    SignatureCaptureActivityInjector.injectSignatureRepository(instance, planningChangedEventControllerProvider.get());
    SignatureCaptureActivityInjector.injectSignaturePrinter(instance, planningAnomalyCheckerProvider.get());
    SignatureCaptureActivityInjector.injectPlanningDataSource(instance, planningControllerProvider.get());
    SignatureCaptureActivityInjector.injectSignatureSender(instance, planningEntryControllerProvider.get());
    SignatureCaptureActivityInjector.injectSignatureTemplate(instance, planningFilterControllerProvider.get());
  }

  /**
   * Only the planning controller is added.
   */
  private void injectSignaturePopUpActivity(SignaturePopUpActivity instance) {
    injectBaseActivity(instance);
    SignaturePopUpActivityInjector.injectPopUpDataSource(instance, planningControllerProvider.get());
  }

  /**
   * Feature support controller, planning controller and filter controller after the BaseActivity
   * fields.
   */
  private void injectSignatureSummary(SignatureSummary instance) {
    injectBaseActivity(instance);
    SignatureSummaryInjector.injectSignatureData(instance, featureSupportControllerImplProvider.get());
    SignatureSummaryInjector.injectScanRepository(instance, planningControllerProvider.get());
    SignatureSummaryInjector.injectSessionStore(instance, planningFilterControllerProvider.get());
  }

  /**
   * DrivingEventToggle as access checker and MailService as message repository, the same pair the
   * overview fragment receives.
   */
  private void injectTextMessageDetailFragment(TextMessageDetailFragment instance) {
    injectBaseFragment(instance);
    TextMessageDetailInjector.injectAccessChecker(instance, drivingEventToggleProvider.get());
    TextMessageDetailInjector.injectMessageRepository(instance, mailServiceProvider.get());
  }

  /**
   * Same DrivingEventToggle and MailService singletons as TextMessageDetailFragment.
   */
  private void injectTextMessagesOverviewFragment(TextMessagesOverviewFragment instance) {
    injectBaseFragment(instance);
    TextMessagesOverviewFragmentInjector.injectPermissionChecker(instance, drivingEventToggleProvider.get());
    TextMessagesOverviewFragmentInjector.injectRepository(instance, mailServiceProvider.get());
  }

  /**
   * On the LoggedBaseActivity chain, so only the mail service is added after those fields.
   */
  private void injectTextmessagesActivity(TextmessagesActivity instance) {
    injectLoggedBaseActivity(instance);
    TextmessagesActivityInjector.injectMessageStore(instance, mailServiceProvider.get());
  }

  /**
   * On the BaseActivity chain, unlike TextmessagesActivity, and adds the same MailService
   * singleton.
   */
  private void injectTextmessagesNewActivity(TextmessagesNewActivity instance) {
    injectBaseActivity(instance);
    TextmessagesNewActivityInjector.injectNewMessageStore(instance, mailServiceProvider.get());
  }

  /**
   * The presenter slot takes the trailer repository singleton, not a TrailerConnectPresenter.
   */
  private void injectTrailerSelectFragment(TrailerSelectFragment instance) {
    injectBaseFragment(instance);
    TrailerSelectFragmentInjector.injectPresenter(instance, trailerRepositoryProvider.get());
  }

  /**
   * The QuestionPathFeedbackRepositoryImpl singleton is passed twice, eagerly as the busy question
   * path store and as a Lazy; the Lazy resolves through the same DoubleCheck and so yields that
   * same object.
   */
  private void injectUnplannedActivitiesActivity(UnplannedActivitiesActivity instance) {
    injectBaseActivity(instance);
    UnplannedActivitiesInjector.injectPermissionChecker(instance, drivingEventToggleProvider.get());
    UnplannedActivitiesInjector.injectActivityRepository(instance, instructionSetControllerProvider.get());
    UnplannedActivitiesInjector.injectBusyQuestionPathStore(instance, questionPathFeedbackRepositoryImplProvider.get());
    UnplannedActivitiesInjector.injectBusyPlaceManager(instance, planningControllerProvider.get());
    UnplannedActivitiesInjector.injectBusyPlaceStateManager(instance, planningStatusControllerImplProvider.get());
    UnplannedActivitiesInjector.injectUnplannedPresenter(instance, unplannedActivitiesPresenterProvider.get());
    UnplannedActivitiesInjector.injectActivityControllerProvider(instance, DoubleCheck.lazy(questionPathFeedbackRepositoryImplProvider));
  }

  /**
   * Changed-event and filter controllers on top of PlanningFragmentBase.
   */
  private void injectScanEntryFragment(ScanEntryFragment instance) {
    injectPlanningFragmentBase(instance);
    ScanEntryFragmentMembersInjector.injectPreferences(instance, planningChangedEventControllerProvider.get());
    ScanEntryFragmentMembersInjector.injectPlanningStore(instance, planningFilterControllerProvider.get());
  }

  /**
   * Picture settings applier and picture controller on top of PlanningFragmentBase.
   */
  private void injectSetPictureEntryFragment(SetPictureEntryFragment instance) {
    injectPlanningFragmentBase(instance);
    SecondaryEntryInjector.injectPictureHelper(instance, preferencePictureSettingsProvider.get());
    SecondaryEntryInjector.injectPictureSessionStore(instance, pictureControllerProvider.get());
  }

  /**
   * Anomaly checker and filter controller on top of PlanningFragmentBase.
   */
  private void injectSetSignatureEntryFragment(SetSignatureEntryFragment instance) {
    injectPlanningFragmentBase(instance);
    SetSignatureEntryFragment_MembersInjector.injectSignatureSaver(instance, planningAnomalyCheckerProvider.get());
    SetSignatureEntryFragment_MembersInjector.injectPlanningHelper(instance, planningFilterControllerProvider.get());
  }

  /**
   * Starts at BaseFragment, not PlanningFragmentBase, so it gets no form element processor; three
   * planning singletons follow.
   */
  private void injectSpinnerQuestionFragment(SpinnerQuestionFragment instance) {
    injectBaseFragment(instance);
    SpinnerQuestionFragmentInjector.injectChoiceLoader(instance, planningControllerProvider.get());
    SpinnerQuestionFragmentInjector.injectChoiceStore(instance, planningStatusControllerImplProvider.get());
    SpinnerQuestionFragmentInjector.injectChoiceRepository(instance, questionPathFeedbackRepositoryImplProvider.get());
  }

  /**
   * Registered like an activity and run through the BaseActivity chain, then given the picture
   * controller.
   */
  private void injectPicturesGalleryPreview(PicturesGalleryPreview instance) {
    injectBaseActivity(instance);
    PicturesGalleryPreviewInjector.injectPreviewPreferences(instance, pictureControllerProvider.get());
  }

  /**
   * Sets six planning fields after BaseActivity; ProductLandingActivity stops here, while
   * JobLandingActivity and PlaceLandingActivity add their own fields afterwards.
   */
  private void injectPlanningLandingActivity(PlanningLandingActivity instance) {
    injectBaseActivity(instance);
    PlanningLandingInjector.setActionFactory(instance, featureSupportControllerImplProvider.get());
    PlanningLandingInjector.setDocumentRepository(instance, pictureControllerProvider.get());
    PlanningLandingInjector.setNavigationHelper(instance, planningChangedEventControllerProvider.get());
    PlanningLandingInjector.setPlanningDataStore(instance, planningControllerProvider.get());
    PlanningLandingInjector.setLandingConfig(instance, planningEntryControllerProvider.get());
    PlanningLandingInjector.setPlanningRepository(instance, planningScanDocumentControllerProvider.get());
  }

  /**
   * Adds the what-happens scheduler and the filter controller after the landing fields.
   */
  private void injectPlaceLandingActivity(PlaceLandingActivity instance) {
    injectPlanningLandingActivity(instance);
    PlaceLandingActivityInjector.injectWhatHappensScheduler(instance, whatHappensSchedulerImplProvider.get());
    PlaceLandingActivityInjector.injectSessionStore(instance, planningFilterControllerProvider.get());
  }

  /**
   * Eight fields after the BaseActivity chain; the navigator is a new overview presenter from case
   * 139 on each injection.
   */
  private void injectPlanningOverview(PlanningOverview instance) {
    injectBaseActivity(instance);
    PlanningOverviewMembersInjector.injectDataSource(instance, drivingEventToggleProvider.get());
    PlanningOverviewMembersInjector.injectSyncStatus(instance, geofencePlanningControllerImplProvider.get());
    PlanningOverviewMembersInjector.injectTaskRepository(instance, instructionSetControllerProvider.get());
    PlanningOverviewMembersInjector.injectLocationTracker(instance, questionPathFeedbackRepositoryImplProvider.get());
    PlanningOverviewMembersInjector.injectSettings(instance, pictureControllerProvider.get());
    PlanningOverviewMembersInjector.injectPlanningRepository(instance, planningControllerProvider.get());
    PlanningOverviewMembersInjector.injectPlanningModel(instance, planningStatusControllerImplProvider.get());
    PlanningOverviewMembersInjector.injectNavigator(instance, basePlanningOverviewPresenterProvider.get());
  }

  /**
   * Builds on injectBaseScanDocumentActivity, so the picture controller is already the session
   * manager before the three planning fields are set.
   */
  private void injectPlanningScanDocumentActivity(PlanningScanDocumentActivity instance) {
    injectBaseScanDocumentActivity(instance);
    PlanningScanDocumentMembersInjector.injectScanState(instance, planningScanDocumentControllerProvider.get());
    PlanningScanDocumentMembersInjector.injectProductScanner(instance, planningControllerProvider.get());
    PlanningScanDocumentMembersInjector.injectScanResult(instance, planningEntryControllerProvider.get());
  }

  /**
   * Changed-event controller, planning controller and filter controller after the BaseActivity
   * fields.
   */
  private void injectProductListScreen(ProductListScreen instance) {
    injectBaseActivity(instance);
    ProductListScreenMembersInjector.injectProductFilter(instance, planningChangedEventControllerProvider.get());
    ProductListScreenMembersInjector.injectProductSelection(instance, planningControllerProvider.get());
    ProductListScreenMembersInjector.injectProductRepository(instance, planningFilterControllerProvider.get());
  }

  /**
   * The application's injector is a dispatcher over the same map, used for the classes registered
   * there, such as MainService.
   */
  private void injectInjectingApplication(InjectingApplication instance) {
    InjectingApplicationMembersInjector.injectInjector(instance, dispatchingAndroidInjector());
  }

  /**
   * Runs the InjectingApplication step, then writes actionFactory directly from the feature
   * support controller singleton, whose first get builds the instruction set, planning entry,
   * picture and at-work scan document controllers.
   */
  private void injectFlexApplication(app.context.FlexApplication instance) {
    injectInjectingApplication(instance);
    instance.actionFactory = featureSupportControllerImplProvider.get();
  }

  /**
   * A single Provider class for every binding: the id chosen at construction selects one case of
   * get, and the back reference gives the cases access to the component's modules and other
   * providers.
   */
  private static final class SwitchingProvider<T> implements Provider<T> {
    private final DaggerFlexStandaloneAppSubcomponent component;
    private final int id;

    SwitchingProvider(DaggerFlexStandaloneAppSubcomponent component, int id) {
      this.component = component;
      this.id = id;
    }

    /**
     * Each call runs its case in full; caching happens only in the DoubleCheck that wraps most
     * instances, so an unscoped field builds anew every time. Cases pull dependencies either
     * eagerly with get, which may build them on the spot, or as DoubleCheck.lazy, which defers the
     * get until the built object first uses it; the lazy form is what lets the cycles noted below
     * finish.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      switch (id) {
        // DocumentControllerImpl takes the server message sender lazily: case 1 needs the document
        // creator and rest stack, and none of that is built until the document controller first
        // uses the sender.
        case 0: return (T) DocumentControllerProvider.newInstance(DoubleCheck.lazy(component.serverMessageSenderProvider));
        // Building the sender pulls case 2's whole rest stack, case 28's request factory and case
        // 65's document creator, all eagerly.
        case 1: return (T) ServerMessageSenderFactory.provideServerMessageSender(component.serviceModule, component.restControlProvider.get(), component.cloudRequestFactoryProvider.get(), component.documentCreatorProvider.get());
        // First get of the rest control builds, in argument order: request storage (3, which
        // builds 4 and then 5), the registry held by pushFeatureSourceProvider (6, with its ten
        // receivers), Gson (8) and the OkHttp client (15). Case 6 reaches the login interactor
        // through case 7, and case 9 takes the rest control only as a Lazy, so this case does not
        // re-enter itself.
        case 2: return (T) CommControlFactory.provideInstance(component.commModule, component.application, component.requestStorageProvider.get(), component.pushFeatureSourceProvider.get(), component.gsonProvider.get(), component.okHttpClientProvider.get());
        case 3: return (T) RestRepositoryFactory.provideInstance(component.commModule, component.requestDaoProvider.get());
        case 4: return (T) RestDaoFactory.provideInstance(component.commModule, component.restDatabaseProvider.get());
        case 5: return (T) RestDatabaseFactory.provideInstance(component.commModule, component.application);
        // Gathers ten receivers into one registry; its result is what pushFeatureSourceProvider
        // holds and what cases 2 and 117 receive. Each receiver is built eagerly, so case 35
        // brings in the planning controller, task status handler and sync clock here.
        case 6: return (T) ReceiverRegistryFactory.provideReceiverRegistry(component.appModule, component.iConfigReceiverProvider.get(), component.cloudPushListenerProvider.get(), component.cloudPushReceiverProvider.get(), component.iLoginReceiverProvider.get(), component.planningMessageReceiverProvider.get(), component.cloudConnectorReceiverProvider.get(), component.popupListenerProvider.get(), component.planningDocumentControllerContractProvider.get(), component.activityReceiverProvider.get(), component.baseContractProvider.get());
        // The config receiver needs the login interactor eagerly, which is how the rest control's
        // first build reaches case 9, and the config controller of case 22 with its five config
        // parts.
        case 7: return (T) ConfigReceiverFactory.provideConfigReceiver(component.appModule, component.gsonProvider.get(), component.iLoginInteractorProvider.get(), component.configControllerProvider.get());
        case 8: return (T) GsonProvider.provideGson(component.baseAppModule);
        // The login interactor takes eight values eagerly, among them both OkHttp clients (the
        // logging one from 14 before 15), the driver session and the logout interactor, and three
        // as Lazy: rest control, config controller and instruction set controller. The rest
        // control Lazy is what keeps case 9 from calling back into case 2 while case 2 is still
        // building it.
        case 9: return (T) LoginModule_ProvideLoginInteractorFactory.provideLoginInteractor(component.loginModule, component.environmentRegistryProvider.get(), component.storageProvider.get(), component.loggingOkHttpClientProvider.get(), component.okHttpClientProvider.get(), component.gsonProvider.get(), component.driverSessionImplProvider.get(), component.iLogoutInteractorProvider.get(), DoubleCheck.lazy(component.restControlProvider), DoubleCheck.lazy((Provider) component.configControllerProvider), DoubleCheck.lazy((Provider) component.instructionSetControllerProvider));
        case 10: return (T) LoginModule_ProvideServiceEnvironmentsFactory.provideServiceEnvironments(component.loginModule);
        case 11: return (T) ProvideRepositoryFactory.provideRepository(component.databaseModule, component.noSqlDaoProvider.get(), component.gsonProvider.get());
        case 12: return (T) ProvideDaoFactory.provideDao(component.databaseModule, component.flexRoomDatabaseProvider.get());
        case 13: return (T) ProvideDatabaseFactory.provideDatabase(component.databaseModule);
        case 14: return (T) OkHttpClientProvider.provideOkHttpClient(component.baseAppModule);
        case 15: return (T) ClientProvider.provideClient(component.baseAppModule);
        // DriverSessionImpl takes the mode checker lazily. Case 18 needs the item repository (19),
        // which needs the inspection controller (20), which needs this driver session; an eager
        // mode checker here would re-enter case 18 before it returned.
        case 16: return (T) DriverSessionFactory.newInstance(component.preferencesWrapperProvider.get(), DoubleCheck.lazy((Provider) component.modeCheckerProvider));
        case 17: return (T) PreferencesFactory.providePreferences(component.preferencesModule);
        // The mode checker comes from SecondaryControllerProvider over the item repository; its
        // first get builds 19, then 20, then 16 in that chain.
        case 18: return (T) SecondaryControllerProvider.newInstance(component.itemRepositoryImplProvider.get());
        case 19: return (T) ItemRepositoryFactory.newInstance(component.inspectionControllerImplProvider.get());
        // The inspection controller also takes the mode checker as a Lazy, for the same reason as
        // case 16: case 18 sits above it in the chain 18, 19, 20.
        case 20: return (T) InspectionControllerFactory.newController(component.driverSessionImplProvider.get(), DoubleCheck.lazy((Provider) component.modeCheckerProvider));
        case 21: return (T) LoginModule_ProvideLogoutInteractorFactory.provideLogoutInteractor(component.loginModule);
        // The constructor takes the config parts in the order feature, functional, GPS, log,
        // technical, which is not the order of their ids (23, 142, 24, 141, 25); a change must
        // keep the constructor's order.
        case 22: return (T) new ConfigController(component.featureConfigControllerProvider.get(), component.functionalConfigControllerProvider.get(), component.gpsConfigControllerProvider.get(), component.logConfigControllerProvider.get(), component.technicalConfigControllerProvider.get());
        case 23: return (T) new FeatureConfigController(component.gsonProvider.get());
        case 24: return (T) new GpsConfigController(component.gsonProvider.get());
        case 25: return (T) new TechnicalConfigController(component.gsonProvider.get());
        // The instruction set controller depends only on a Lazy sender, so cases such as 36 can
        // build it eagerly without building case 27's rest stack.
        case 26: return (T) InstructionSetControllerProvider.createController(DoubleCheck.lazy(component.instructionSetSenderProvider));
        case 27: return (T) InstructionSetSenderFactory.provideInstructionSetSender(component.serviceProviderModule, component.restControlProvider.get(), component.iLoginInteractorProvider.get(), component.cloudRequestFactoryProvider.get());
        // The value stored in cloudRequestFactoryProvider is built by
        // app.connection.LoginSessionFactory from a Lazy login interactor and a Lazy cloud
        // messenger, so building it builds neither of them.
        case 28: return (T) app.connection.LoginSessionFactory.provideInstance(component.commModule, DoubleCheck.lazy(component.iLoginInteractorProvider), DoubleCheck.lazy(component.cloudMessengerProvider));
        // The cloud messenger pulls the trip tracking prefs (30) and access controller (31)
        // eagerly; case 31 keeps the rest control, login interactor and request factory Lazy, so
        // the messenger can be built without them.
        case 29: return (T) CloudMessengerFactory.provideCloudMessenger(component.appModule, component.tripTrackingSharedPrefsProvider.get(), component.accessControllerProvider.get());
        case 30: return (T) TripTrackingSharedPrefsFactory.provideTripTrackingSharedPrefs(component.appModule, component.gsonProvider.get());
        case 31: return (T) AccessControllerFactory.provideAccessController(component.appModule, DoubleCheck.lazy(component.restControlProvider), DoubleCheck.lazy(component.iLoginInteractorProvider), component.gsonProvider.get(), DoubleCheck.lazy(component.cloudRequestFactoryProvider));
        case 32: return (T) SensorReceiverFactory.provideSensorReceiverInstance(component.sensorModule, component.gsonProvider.get());
        case 33: return (T) LogReceiverFactory.provideLogReceiver(component.appModule, component.gsonProvider.get());
        case 34: return (T) LoginReceiverFactory.provideLoginReceiver(component.appModule, component.gsonProvider.get(), component.iLoginInteractorProvider.get());
        // The planning receiver needs the planning controller, task status handler and sync clock
        // eagerly; cases 52 and 38 keep every planning dependency Lazy, so the only real build
        // here is case 36 and what it pulls.
        case 35: return (T) PlanningReceiverFactory.providePlanningReceiver(component.appModule, component.gsonProvider.get(), component.planningControllerProvider.get(), component.taskStatusHandlerProvider.get(), component.syncClockProvider.get());
        // planningControllerProvider is filled by PlanningEntryControllerFactory; it takes the
        // communication port lazily, and case 37 in turn keeps the planning receiver and sync
        // clock Lazy, so these do not loop.
        case 36: return (T) PlanningEntryControllerFactory.newInstance(component.driverSessionImplProvider.get(), DoubleCheck.lazy(component.planningCommunicationPortProvider), component.instructionSetControllerProvider.get());
        case 37: return (T) planning.di.CommunicationSenderFactory.provideInstance(component.planningModule, DoubleCheck.lazy(component.restControlProvider), DoubleCheck.lazy(component.cloudRequestFactoryProvider), DoubleCheck.lazy(component.iLoginInteractorProvider), DoubleCheck.lazy(component.planningMessageReceiverProvider), DoubleCheck.lazy(component.syncClockProvider), component.gsonProvider.get());
        // Every input but the module is Lazy, so the sync clock can be built before any of the
        // planning, driver, registration or geofence objects it refers to.
        case 38: return (T) SyncClockFactory.provideInstance(component.planningModule, DoubleCheck.lazy((Provider) component.planningControllerProvider), DoubleCheck.lazy((Provider) component.planningScanDocumentControllerProvider), DoubleCheck.lazy((Provider) component.driverSessionImplProvider), DoubleCheck.lazy((Provider) component.registrationControllerProvider), DoubleCheck.lazy((Provider) component.questionPathFeedbackRepositoryImplProvider), DoubleCheck.lazy(component.geofencePlanningControllerProvider));
        case 39: return (T) PlanningScanDocumentControllerFactory.newInstance(component.pictureControllerProvider.get(), component.planningEntryControllerProvider.get());
        case 40: return (T) PictureControllerFactory.providePictureController(component.serviceModule, component.planningControllerProvider.get(), DoubleCheck.lazy(component.serverMessageSenderProvider));
        case 41: return (T) DocumentSessionServiceFactory.newInstance(component.instructionSetControllerProvider.get(), component.feedbackControllerImplProvider.get(), component.planningControllerProvider.get(), DoubleCheck.lazy(component.planningCommunicationPortProvider));
        // The feedback controller receives only Lazy inputs, so building it builds nothing else
        // until it first uses one of them.
        case 42: return (T) FeedbackControllerFactory.newFeedbackController(DoubleCheck.lazy((Provider) component.planningControllerProvider), DoubleCheck.lazy(component.planningCommunicationPortProvider), DoubleCheck.lazy((Provider) component.feedbackCommunicationSenderProvider));
        case 43: return (T) FeedbackCommunicationSenderFactory.newInstance(component.restControlProvider.get(), component.cloudRequestFactoryProvider.get(), component.iLoginInteractorProvider.get(), component.planningControllerProvider.get());
        case 44: return (T) RegistrationControllerFactory.newInstance(DoubleCheck.lazy((Provider) component.registrationCommunicationSenderProvider), DoubleCheck.lazy((Provider) component.planningControllerProvider), DoubleCheck.lazy((Provider) component.activityCommunicationSenderProvider), DoubleCheck.lazy((Provider) component.questionPathFeedbackRepositoryImplProvider));
        case 45: return (T) RegistrationCommunicationSenderFactory.newInstance(component.restControlProvider.get(), component.cloudRequestFactoryProvider.get(), component.iLoginInteractorProvider.get(), component.instructionSetControllerProvider.get(), component.gsonProvider.get());
        case 46: return (T) ActivityCommunicationSenderFactory.newInstance(component.restControlProvider.get(), component.cloudRequestFactoryProvider.get(), component.iLoginInteractorProvider.get(), component.instructionSetControllerProvider.get(), component.gsonProvider.get());
        case 47: return (T) QuestionPathFeedbackRepositoryImplFactory.newInstance(DoubleCheck.lazy((Provider) component.driverSessionImplProvider));
        case 48: return (T) GeofencePlanningControllerProvider.provideGeofencePlanningController(component.appModule, DoubleCheck.lazy(component.planningCommunicationPortProvider), component.storageProvider.get(), DoubleCheck.lazy((Provider) component.planningControllerProvider), DoubleCheck.lazy((Provider) component.popupControllerProvider), DoubleCheck.lazy((Provider) component.instructionSetControllerProvider), DoubleCheck.lazy(component.geofenceControllerProvider), DoubleCheck.lazy((Provider) component.activityControllerProvider));
        // Builds a factory and calls get on it at once; the DoubleCheck around this case keeps
        // that one result. The raw Provider cast lets the GeofencePlanningControllerImpl provider
        // be passed where the factory declares another Provider type, unchecked at compile time.
        case 49: return (T) PopupControllerFactory.create((Provider) component.geofencePlanningControllerImplProvider).get();
        // geofencePlanningControllerImplProvider (here) and geofencePlanningControllerProvider
        // (case 48) are two separate singletons built by different code; injecting one does not
        // give the other.
        case 50: return (T) GeofencePlanningControllerFactory.create((Provider) component.planningControllerProvider, (Provider) component.driverSessionImplProvider).get();
        case 51: return (T) GeofenceControllerFactory.provideGeofenceController(component.appModule);
        case 52: return (T) TaskStatusHandlerFactory.provideInstance(component.planningModule, DoubleCheck.lazy((Provider) component.planningControllerProvider), DoubleCheck.lazy((Provider) component.planningScanDocumentControllerProvider), DoubleCheck.lazy((Provider) component.questionPathFeedbackRepositoryImplProvider));
        case 53: return (T) ProvideTextMessageReceiverFactory.provideTextMessageReceiver(component.sessionModule, component.gsonProvider.get(), DoubleCheck.lazy(component.mailServiceProvider));
        case 54: return (T) ProvideMessageHandlerFactory.provideMessageHandler(component.sessionModule, component.syncSenderProvider.get());
        case 55: return (T) ProvideSessionFactory.provideSession(component.sessionModule, component.restControlProvider.get(), component.authenticatorProvider.get(), component.iLoginInteractorProvider.get(), component.cloudRequestFactoryProvider.get());
        case 56: return (T) ProvideAuthenticatorFactory.provideAuthenticator(component.sessionModule, component.iLoginInteractorProvider.get());
        case 57: return (T) InstructionSetReceiverFactory.provideInstructionSetReceiver(component.serviceProviderModule, component.gsonProvider.get(), component.instructionSetFileControllerProvider.get(), DoubleCheck.lazy((Provider) component.instructionSetControllerProvider), component.iLogoutInteractorProvider.get(), DoubleCheck.lazy(component.planningCommunicationPortProvider));
        case 58: return (T) InstructionSetFileControllerFactory.provideInstructionSetFileController(component.serviceProviderModule, DoubleCheck.lazy(component.planningCommunicationPortProvider));
        case 59: return (T) DocumentReceiverFactory.provideReceiver(component.serviceModule, component.gsonProvider.get(), DoubleCheck.lazy(component.pictureControllerProvider));
        case 60: return (T) new ActivityReceiver(DoubleCheck.lazy(component.planningCommunicationPortProvider), component.gsonProvider.get());
        case 61: return (T) TrailerActionReceiverFactory.provideTrailerActionReceiver(component.appModule, component.gsonProvider.get(), component.trailerRepositoryProvider.get(), component.documentStoreProvider.get());
        // The trailer repository holds a Lazy over the unscoped presenter provider, so it builds
        // its own presenter on first use; case 63 runs again for every other holder.
        case 62: return (T) TrailerRepositoryFactory.provideTrailerRepository(component.appModule, DoubleCheck.lazy((Provider) component.trailerConnectPresenterProvider));
        // Runs on every get of the unscoped presenter provider; the three inputs are singletons,
        // so only the presenter itself is new each time.
        case 63: return (T) TrailerConnectPresenterFactory.newInstance(component.restControlProvider.get(), component.cloudRequestFactoryProvider.get(), component.iLoginInteractorProvider.get());
        case 64: return (T) DocumentStoreFactory.provideDocumentStore(component.appModule);
        case 65: return (T) DocumentCreatorFactory.provideDocumentCreator(component.serviceModule, component.iLoginInteractorProvider.get());
        case 66: return (T) SettingsTimestampControllerFactory.newInstance(DoubleCheck.lazy(component.settingsSenderProvider), component.preferencesWrapperProvider.get());
        // Calls injectionServiceModule directly rather than through a factory class; the
        // DoubleCheck keeps the returned sender.
        case 67: return (T) component.injectionServiceModule.newSettingsSender();
        case 68: return (T) CommunicationSenderProvider.newSender(DoubleCheck.lazy(component.planningCommunicationPortProvider), component.planningControllerProvider.get());
        // The document result callbacks get the application and the FirebaseWrapper singleton of
        // case 70, which is also handed to the error reporter (86) and crashlytics logger (94).
        case 69: return (T) DocumentResultCallbacksFactory.provideDocumentResultCallbacks(component.applicationModule, component.application, component.firebaseWrapperProvider.get());
        case 70: return (T) new FirebaseWrapper();
        // Fills provideAuthenticationHandler's service-times, eco-assistant and device-connection
        // slots, in that order, with the compliance rules controller (72), the eco assistant
        // repository (73) and the device connection controller (74). Building 74 reaches the login
        // session (78), which holds this handler only as a Lazy.
        case 71: return (T) AuthenticationHandlerProvider.provideAuthenticationHandler(component.injectionServiceModule, component.complianceRulesControllerProvider.get(), component.ecoAssistantRepositoryImplProvider.get(), component.deviceConnectionControllerImplProvider.get());
        case 72: return (T) ComplianceRulesFactory.createController();
        case 73: return (T) EcoAssistantRepositoryFactory.createRepository();
        // The device connection controller takes seven singletons eagerly; among them the login
        // controller (75), whose first build brings in the login session and the question path
        // logout and planning status controllers.
        case 74: return (T) DeviceConnectionControllerImplFactory.newInstance(component.complianceRulesControllerProvider.get(), component.ecoAssistantRepositoryImplProvider.get(), component.syncClockProvider.get(), component.planningControllerProvider.get(), component.loginControllerProvider.get(), component.pictureControllerProvider.get(), component.documentControllerImplProvider.get());
        case 75: return (T) LoginControllerFactory.newInstance(component.planningControllerProvider.get(), component.activityControllerProvider.get(), component.driverSessionImplProvider.get(), component.questionPathIncompleteAlarmControllerProvider.get(), component.questionPathDriverLogoutControllerImplProvider.get(), component.inspectionControllerImplProvider.get(), component.planningStatusControllerImplProvider.get(), component.loginSessionProvider.get(), component.preferencesWrapperProvider.get());
        case 76: return (T) QuestionPathDriverLogoutControllerImplFactory.newInstance(component.feedbackControllerImplProvider.get(), component.questionPathFeedbackRepositoryImplProvider.get());
        // Builds the planning status controller through a factory of ten providers and gets it at
        // once. Most are passed as raw Provider casts; the picture controller, communication port,
        // task status handler and document callbacks providers go in with their own types. All are
        // the DoubleCheck-wrapped fields, so whatever the factory gets from them is the shared
        // singleton.
        case 77: return (T) PlanningSyncFactory.create((Provider) component.planningControllerProvider, (Provider) component.activityControllerProvider, (Provider) component.feedbackControllerImplProvider, (Provider) component.instructionSetControllerProvider, component.pictureControllerProvider, (Provider) component.registrationControllerProvider, (Provider) component.planningEntryControllerProvider, component.planningCommunicationPortProvider, component.taskStatusHandlerProvider, component.documentResultCallbacksProvider).get();
        // The login session keeps the authentication handler as a Lazy. Case 71 builds 74, 74
        // builds 75 and 75 builds this case; an eager get here would call case 71 again before its
        // first build returned.
        case 78: return (T) LoginSessionProvider.createSession(DoubleCheck.lazy(component.authenticationHandlerProvider));
        case 79: return (T) new DeviceUserPropertyReporter(component.documentResultCallbacksProvider.get());
        // The route sender provider is passed as is and the popup controller provider with a raw
        // cast; the factory's get runs once, and the DoubleCheck keeps the result.
        case 80: return (T) RouteControllerFactory.create(component.routeSenderProvider, (Provider) component.popupControllerProvider).get();
        case 81: return (T) RouteSenderProvider.provideRouteSender(component.injectionServiceModule);
        case 82: return (T) AppSettingsControllerFactory.newInstance(DoubleCheck.lazy(component.rddSenderProvider));
        case 83: return (T) RddSenderProvider.provideRddSender(component.injectionServiceModule);
        case 84: return (T) PictureFeedbackControllerFactory.newInstance(component.pictureControllerProvider.get(), DoubleCheck.lazy(component.pictureSenderProvider));
        case 85: return (T) PictureSenderProvider.providePictureSender(component.injectionServiceModule);
        case 86: return (T) ErrorReporterFactory.provideErrorReporter(component.applicationModule, component.firebaseWrapperProvider.get(), component.preferencesWrapperProvider.get());
        case 87: return (T) ObservableProvider.createObservable();
        // ResourceReader is constructed with seven Lazy inputs, so it builds none of them now; the
        // protocol injectors in this class take the reader eagerly without thereby building those
        // seven.
        case 88: return (T) new ResourceReader(DoubleCheck.lazy((Provider) component.featureSupportControllerImplProvider), DoubleCheck.lazy((Provider) component.featureConfigControllerProvider), DoubleCheck.lazy((Provider) component.instructionSetControllerProvider), DoubleCheck.lazy((Provider) component.planningControllerProvider), DoubleCheck.lazy((Provider) component.planningStatusControllerImplProvider), DoubleCheck.lazy((Provider) component.questionPathFeedbackRepositoryImplProvider), DoubleCheck.lazy((Provider) component.activityControllerProvider));
        case 89: return (T) FeatureSupportControllerFactory.newInstance(component.instructionSetControllerProvider.get(), component.planningEntryControllerProvider.get(), component.pictureControllerProvider.get(), component.atWorkScanDocumentControllerProvider.get());
        case 90: return (T) AtWorkScanDocumentControllerFactory.newInstance(component.instructionSetControllerProvider.get(), component.pictureControllerProvider.get());
        case 91: return (T) ParseCallbackFactory.provideParseCallback(component.serviceProviderModule, DoubleCheck.lazy((Provider) component.planningControllerProvider), DoubleCheck.lazy((Provider) component.activityControllerProvider));
        case 92: return (T) QuestionPathIncompleteAlarmControllerFactory.newInstance(component.questionPathFeedbackRepositoryImplProvider.get());
        case 93: return (T) LoggingModule_ProvideLoggingCommunicationTargetSAFactory.provideLoggingCommunicationTargetSA(component.loggingModule, component.restControlProvider.get(), component.iLoginInteractorProvider.get(), component.gsonProvider.get());
        case 94: return (T) CrashlyticsLoggerFactory.provideCrashlyticsLogger(component.applicationModule, component.firebaseWrapperProvider.get(), component.preferencesWrapperProvider.get());
        case 95: return (T) RestServiceFactory.provideInstance(component.commModule);
        case 96: return (T) AlarmUpdateControllerFactory.newInstance(component.alarmClockControllerProvider.get(), component.driverSessionImplProvider.get());
        case 97: return (T) AlarmControllerFactory.create();
        // The logging controller takes the log sender (93) lazily but the permission checker, log
        // config controller and logger context eagerly; case 93 itself needs the rest control,
        // login interactor and Gson.
        case 98: return (T) LoggingControllerFactory.provideLoggingController(component.appModule, DoubleCheck.lazy(component.logSenderProvider), component.permissionCheckerProvider.get(), component.logConfigControllerProvider.get(), component.loggerContextProvider.get());
        case 99: return (T) PermissionCheckerFactory.providePermissionChecker(component.appModule);
        case 100: return (T) LoggerContextProviderFactory.provideLoggerContext(component.appModule);
        case 101: return (T) EventReporterFactory.newReporter(component.registrationControllerProvider.get());
        case 102: return (T) DiagnosticsSenderProvider.provideDiagnosticsSender(component.injectionServiceModule);
        case 103: return (T) new AppSettings();
        // The what-happens scheduler is built on the driver session and the Impl geofence planning
        // controller of case 50, not case 48's controller.
        case 104: return (T) WhatHappensSchedulerFactory.newInstance(component.driverSessionImplProvider.get(), component.geofencePlanningControllerImplProvider.get());
        case 105: return (T) DaoHelperFactory.proxyProvideDaoHelper(component.appModule);
        case 106: return (T) TrackingConfigProviderFactory.provideTrackingConfigProvider(component.appModule);
        // Trip tracking service: tracking config (106), prefs (30), the fused location client
        // (108) and the trip recognizer (109), which in turn builds the activity recognition
        // client (110) and the permission checker (99).
        case 107: return (T) TripTrackingServiceFactory.provideTripTrackingService(component.appModule, component.trackingConfigProviderProvider.get(), component.tripTrackingSharedPrefsProvider.get(), component.fusedLocationProviderClientProvider.get(), component.tripRecognizerProvider.get());
        case 108: return (T) FusedLocationProviderClientFactory.proxyProvideFusedLocationProviderClient(component.appModule);
        // Calls the static proxy of RecognizerFactory directly, so no factory object exists; the
        // same pattern appears in cases 105, 108 and 110.
        case 109: return (T) RecognizerFactory.proxyProvideRecognizer(component.appModule, component.activityRecognitionClientProvider.get(), component.permissionCheckerProvider.get());
        case 110: return (T) ActivityRecognitionClientFactory.proxyProvideActivityRecognitionClient(component.appModule);
        case 111: return (T) FormElementProcessingControllerFactory.newInstance(component.planningEntryControllerProvider.get(), component.pictureControllerProvider.get());
        // An anonymous ObtaLiaLauncher with an empty body, made once and kept by the DoubleCheck;
        // every holder injected with it shares that object.
        case 112: return (T) new ObtaLiaLauncher() { };
        case 113: return (T) FeedbackRemovedListenerProvider.provideFeedbackRemovedListener(component.questionPathLogicFactory, component.pictureControllerProvider.get(), component.planningControllerProvider.get());
        case 114: return (T) QuestionPathCanceledListenerProvider.provideQuestionPathCanceledListener(component.questionPathLogicFactory, component.pictureControllerProvider.get(), component.planningControllerProvider.get());
        case 115: return (T) new QuestionPathPresenter(component.questionPathIncompleteAlarmControllerProvider.get(), component.questionPathFeedbackRepositoryImplProvider.get());
        case 116: return (T) TrackingBlockCommunicatorFactory.provideTrackingBlockCommunicator(component.appModule);
        // The connection control shares storage, Gson, the login interactor and case 6's registry
        // with the rest control of case 2.
        case 117: return (T) ConnectionControlFactory.provideInstance(component.commModule, component.storageProvider.get(), component.gsonProvider.get(), component.iLoginInteractorProvider.get(), component.pushFeatureSourceProvider.get());
        case 118: return (T) PlanningChangedEventControllerProvider.newInstance(component.planningControllerProvider.get());
        case 119: return (T) PlanningFilterFactory.newInstance(component.planningEntryControllerProvider.get());
        case 120: return (T) PictureSettingsApplierFactory.newApplier();
        case 121: return (T) PlanningPictureControllerImplFactory.newInstance(component.pictureControllerProvider.get(), component.planningEntryControllerProvider.get());
        case 122: return (T) RefillIntentFactoryProvider.proxyProvideRefillIntentFactory(component.appModule, component.iLoginInteractorProvider.get(), component.cloudMessengerProvider.get(), component.gsonProvider.get());
        case 123: return (T) new RouteModel();
        case 124: return (T) PlanningAnomalyCheckerProvider.newChecker(component.planningControllerProvider.get(), component.planningFilterControllerProvider.get(), component.planningEntryControllerProvider.get());
        // Calls appModule directly rather than through a factory class; the DoubleCheck keeps the
        // result as the single DrivingEventToggle that the list and message fragments receive.
        case 125: return (T) component.appModule.provideDrivingEventToggle();
        case 126: return (T) LoginModule_ProvideLoginPresenterFactory.provideLoginPresenter(component.loginModule, component.iLoginInteractorProvider.get());
        case 127: return (T) NextQuestionPathControllerFactory.createFor(component.instructionSetControllerProvider.get());
        case 128: return (T) ProgressBarDialogHelperProvider.createHelper();
        case 129: return (T) QuestionPathDataWriterFactory.create();
        // The instruction set controller provider goes in with a raw cast; the factory's get runs
        // here once.
        case 130: return (T) RegistrationHistoryControllerFactory.create((Provider) component.instructionSetControllerProvider).get();
        // The activity provider takes thirteen singletons eagerly, so its first get, from
        // injectMainService, builds every one not yet built, including the three communication
        // senders and the cloud messenger.
        case 131: return (T) ActivityProviderFactory.createActivityProvider(component.whatHappensSchedulerImplProvider.get(), component.activityCommunicationSenderProvider.get(), component.registrationCommunicationSenderProvider.get(), component.feedbackCommunicationSenderProvider.get(), component.iLoginInteractorProvider.get(), component.cloudMessengerProvider.get(), component.instructionSetControllerProvider.get(), component.iLogoutInteractorProvider.get(), component.questionPathFeedbackRepositoryImplProvider.get(), component.questionPathIncompleteAlarmControllerProvider.get(), component.planningControllerProvider.get(), component.taskStatusHandlerProvider.get(), component.questionPathDriverLogoutControllerImplProvider.get());
        case 132: return (T) MainServiceLoginEventHandlerFactory.provideMainServiceLoginEventHandler(component.mainServiceLoginEventHandlerModule, component.restControlProvider.get(), component.connectionControlProvider.get(), component.iLoginInteractorProvider.get(), component.iLogoutInteractorProvider.get(), component.planningCommunicationPortProvider.get(), component.syncSenderProvider.get(), component.planningCleanupControllerProvider.get(), component.planningControllerProvider.get(), component.mailServiceProvider.get());
        case 133: return (T) PlanningCleanupControllerProvider.newCleanupController(component.planningControllerProvider.get(), component.pictureControllerProvider.get(), component.planningCommunicationPortProvider.get());
        case 134: return (T) SensorProviderFactory.provideSensorProviderInstance(component.sensorModule, component.sensorSenderProvider.get());
        case 135: return (T) SensorSenderFactory.provideSensorSenderInstance(component.sensorModule, component.restControlProvider.get(), component.cloudRequestFactoryProvider.get(), component.iLoginInteractorProvider.get());
        case 136: return (T) new HomePresenter();
        case 137: return (T) new SettingsStoreImpl();
        case 138: return (T) new UnplannedActivitiesPresenter(component.activityControllerProvider.get(), component.featureSupportControllerImplProvider.get(), component.featureConfigControllerProvider.get(), component.instructionSetControllerProvider.get(), component.registrationControllerProvider.get());
        // Runs on every get because basePlanningOverviewPresenterProvider is unscoped; each call
        // wraps the seven providers in new Lazy objects, but they all resolve to the same
        // singletons.
        case 139: return (T) component.planningModule.provideOverviewPresenter(DoubleCheck.lazy((Provider) component.featureSupportControllerImplProvider), DoubleCheck.lazy((Provider) component.featureConfigControllerProvider), DoubleCheck.lazy((Provider) component.instructionSetControllerProvider), DoubleCheck.lazy((Provider) component.planningControllerProvider), DoubleCheck.lazy((Provider) component.planningStatusControllerImplProvider), DoubleCheck.lazy((Provider) component.questionPathFeedbackRepositoryImplProvider), DoubleCheck.lazy((Provider) component.activityControllerProvider));
        case 140: return (T) new ActivityController(DoubleCheck.lazy(component.iLoginInteractorProvider));
        case 141: return (T) new LogConfigController(component.gsonProvider.get());
        case 142: return (T) new FunctionalConfigController(component.gsonProvider.get());
        case 143: return (T) new SensorDataEnricher(component.cloudMessengerProvider.get());
        // Reached only for an id with no case; ids 0 through 143 all have one, so a new binding
        // needs both a field with the next id and a matching case here.
        default: throw new AssertionError(id);
      }
    }
  }
}
