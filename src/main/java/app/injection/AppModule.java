/*
 * Builds the objects that the app's dependency graph hands out. Each provide method either calls a
 * constructor, wraps a Play services client bound to the context from
 * FlexApplication.getAppContext(), or returns an existing getInstance() singleton. Arguments
 * wrapped in dagger.Lazy are not created when a provider runs, only on their first get(), and the
 * same value is reused after that. provideReceiverSet gathers the cloud-push receivers built by
 * the other providers into one ResponseController. The class has no fields, so nothing is cached
 * here.
 */
package app.injection;

import android.Manifest;
import android.os.Build;

import access.AccessController;
import app.access.AccessControllerImpl;
import com.galdavik.txflexapp.activitymanagement.receivers.ActivityReceiver;
import app.base.BaseContract;
import app.comm.FlexSoloListener;
import app.comm.LogSender;
import app.connection.CloudRequestFactory;
import app.connection.PushFeatureSource;
import app.connection.ResponseController;
import app.context.FlexApplication;
import app.control.PermissionChecker;
import app.util.DrivingEventToggle;
import app.control.TrailerRepository;
import app.documents.DocumentStore;
import app.geofence.GeofenceController;
import app.geofence.GeofenceLocationController;
import com.galdavik.txflexapp.geofence.controllers.GeofencePlanningControllerSA;
import app.geofence.GeofencePlanningController;
import app.instructionset.InstructionSetApi;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import app.planning.PlanningRepository;
import app.planning.SyncClock;
import app.planning.TaskStatusHandler;
import app.refill.RefillIntentFactory;
import app.refill.RefillIntentProvider;
import app.request.RestControl;
import cloud.melvirex.CloudPushListener;
import app.cache.Storage;
import app.tracking.DaoHelper;
import app.trailer.TrailerRepositoryImpl;
import ch.qos.logback.classic.LoggerContext;
import cloudconnector.CloudConnectorReceiver;
import cloud.melvirex.CloudPushReceiver;
import com.google.gson.Gson;
import com.galdavik.txflexapp.core.config.IConfigController;
import com.galdavik.txflexapp.core.config.ILogConfigController;
import com.galdavik.txflexapp.core.config.receivers.ConfigReceiver;
import com.galdavik.txflexapp.core.config.receivers.IConfigReceiver;
import com.galdavik.txflexapp.logging.ILoggingController;
import com.galdavik.txflexapp.logging.LoggingControllerSA;
import com.galdavik.txflexapp.logging.receivers.LogReceiver;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.receivers.ILoginReceiver;
import com.galdavik.txflexapp.login.receivers.LoginReceiver;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import com.galdavik.txflexapp.planning.models.serviceaccess.receivers.PlanningMessageReceiver;
import com.galdavik.txflexapp.planning.models.serviceaccess.receivers.PlanningReceiver;
import com.galdavik.txflexapp.trailertracking.serviceaccess.receivers.TrailerActionReceiver;
import com.galdavik.txflexapp.triptracking.recognition.TripRecognizer;
import config.flags.FeedbackStore;
import dagger.Lazy;
import listeners.PopupListener;
import planning.scan.contract.PlanningDocumentControllerContract;
import popup.PopupHandler;
import tracking.CloudMessenger;
import tracking.MessageHeaderProvider;
import tracking.TrackingBlockCommunicator;
import tracking.TrackingConfigProvider;
import tracking.TripTrackingService;
import tracking.TripTrackingSharedPrefs;

public class AppModule {


    /**
     * Built on the application-wide context from FlexApplication, so any component can request it
     * without supplying a context of its own.
     */
    public ActivityRecognitionClient provideActivityRecognitionClient() {
        return ActivityRecognition.getClient(FlexApplication.getAppContext());
    }

    /**
     * Combines the recognition client with the permission list from providePermissionChecker.
     * RecognizerFactory reaches this method through proxyProvideRecognizer.
     */
    public TripRecognizer provideTripRecognizer (ActivityRecognitionClient activityRecognitionClient, PermissionChecker permissions) {
        return new TripRecognizer(activityRecognitionClient, permissions);
    }

    /**
     * Binds the RefillIntentFactory interface to RefillIntentProvider, so anything that depends on
     * the interface receives this implementation.
     */
    public RefillIntentFactory provideRefillIntentFactory(ILoginInteractor loginInteractor, CloudMessenger cloudMessenger, Gson gson) {
        return new RefillIntentProvider(loginInteractor, cloudMessenger, gson);
    }

    public DaoHelper provideDaoHelper() {
        return new DaoHelper();
    }

    public FusedLocationProviderClient provideFusedLocationProviderClient() {
        return LocationServices.getFusedLocationProviderClient(FlexApplication.getAppContext());
    }

    /**
     * Constructed straight from the application context with no other graph bindings.
     * provideGeofencePlanningController receives it only as a Lazy.
     */
    public GeofenceController provideGeofenceController() {
        return new GeofenceLocationController(FlexApplication.getAppContext());
    }

    /**
     * Six of the seven arguments are Lazy, so only Storage is resolved when this controller is
     * built. The other six are created when get() is first called on them.
     */
    public GeofencePlanningController provideGeofencePlanningController(Lazy<PlanningCommunicationPort> planningCommunicationPort, Storage storage, Lazy<PlanningRepository> planningRepository, Lazy<PopupHandler> popupHandler, Lazy<InstructionSetApi> instructionSetApi, Lazy<GeofenceController> geofenceController, Lazy<FeedbackStore> feedbackStore) {
        return new GeofencePlanningControllerSA(planningCommunicationPort, storage, planningRepository, popupHandler, instructionSetApi, geofenceController, feedbackStore);
    }

    /**
     * A new, bare logback LoggerContext on every call. This method adds no appenders or levels; it
     * is then passed into provideLoggingController.
     */
    public LoggerContext provideLoggerContext(){
        return new LoggerContext();
    }

    /**
     * logSenderSA is Lazy, so the log sender is created only on its first get(). The permission
     * list, log configuration and logger context are all resolved before the controller is
     * constructed.
     */
    public ILoggingController provideLoggingController(Lazy<LogSender> logSenderSA, PermissionChecker controller, ILogConfigController logConfigController, LoggerContext context) {
        return new LoggingControllerSA(logSenderSA, controller, logConfigController, context);
    }

    /**
     * CloudMessenger is implemented by MessageHeaderProvider. It is built from the preferences
     * store of provideTripTrackingSharedPrefs and the AccessController of provideAccessController.
     */
    public CloudMessenger provideCloudMessenger(TripTrackingSharedPrefs repository, AccessController accessDecisionController) {
        return new MessageHeaderProvider(repository, accessDecisionController);
    }

    /**
     * Builds a new permission list on each call. Example: on API 33 it holds READ_PHONE_STATE,
     * CAMERA, READ_MEDIA_IMAGES and POST_NOTIFICATIONS; on API 30 it holds the first two plus
     * WRITE_EXTERNAL_STORAGE.
     */
    public PermissionChecker providePermissionChecker() {
        PermissionChecker list = new PermissionChecker();

        list.addPermission(Manifest.permission.READ_PHONE_STATE);

        list.addPermission(Manifest.permission.CAMERA);

        // From API 33 on, media and notification permissions replace the storage permission.
        if (Build.VERSION.SDK_INT >= 33) {
            list.addPermission(Manifest.permission.READ_MEDIA_IMAGES);
            list.addPermission(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            list.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return list;
    }

    /**
     * Only Gson is needed at construction; the other three dependencies are Lazy. ILoginInteractor
     * is Lazy here but is passed directly to provideRefillIntentFactory, provideConfigReceiver and
     * provideLoginReceiver.
     */
    public AccessController provideAccessController(
        Lazy<RestControl> restControl,
        Lazy<ILoginInteractor> loginInteractor,
        Gson gson,
        Lazy<CloudRequestFactory> cloudRequestFactory
    ) {
        return new AccessControllerImpl(restControl, loginInteractor, gson, cloudRequestFactory);
    }

    /**
     * This provider only calls the constructor, so any injected fields have to come from
     * GeofenceInjector.inject(TrackingBlockCommunicator).
     */
    public TrackingBlockCommunicator provideTrackingBlockCommunicator() {
        return new TrackingBlockCommunicator();
    }

    public DrivingEventToggle provideDrivingEventToggle() {
        // The shared instance, like DrivingEventToggle.getInstance() elsewhere, so the at-work
        // state is one for all consumers.
        return DrivingEventToggle.getInstance();
    }

    /**
     * Returns the shared singleton rather than a new object, so TripTrackingService and any other
     * consumer work with the same tracking configuration.
     */
    public TrackingConfigProvider provideTrackingConfigProvider() {
        return TrackingConfigProvider.getInstance();
    }

    /**
     * flexSoloListener is Lazy, so TrailerRepositoryImpl can be built before the listener exists.
     * The repository then flows into provideTrailerActionReceiver.
     */
    public TrailerRepository provideTrailerRepository(Lazy<FlexSoloListener> flexSoloListener) {
        return new TrailerRepositoryImpl(flexSoloListener);
    }

    /**
     * Builds a new DocumentStore with the no-argument constructor. It is handed to
     * provideTrailerActionReceiver and also has an inject overload in GeofenceInjector.
     */
    public DocumentStore provideDocumentStore() {
        return new DocumentStore();
    }

    /**
     * Wires trip tracking from four providers in this module: the shared TrackingConfigProvider,
     * the preferences store, the fused location client and the TripRecognizer.
     */
    public TripTrackingService provideTripTrackingService(
        TrackingConfigProvider provider,
        TripTrackingSharedPrefs tripTrackingSharedPrefs,
        FusedLocationProviderClient source,
        TripRecognizer recognizer
    ) {
        return new TripTrackingService(provider, tripTrackingSharedPrefs, source, recognizer);
    }

    public TripTrackingSharedPrefs provideTripTrackingSharedPrefs(Gson gson) {
        return new TripTrackingSharedPrefs(gson);
    }

    /**
     * The config receiver is registered first in provideReceiverSet.
     */
    public IConfigReceiver provideConfigReceiver(Gson gson, ILoginInteractor loginInteractor, IConfigController controller){
        return new ConfigReceiver(gson, loginInteractor, controller);
    }

    /**
     * LogReceiver is exposed only as CloudPushReceiver, which is the type provideReceiverSet asks
     * for as logReceiver.
     */
    public CloudPushReceiver provideLogReceiver(Gson gson){
        return new LogReceiver(gson);
    }

    public ILoginReceiver provideLoginReceiver(Gson gson, ILoginInteractor loginInteractor){
        return new LoginReceiver(gson, loginInteractor);
    }

    /**
     * PlanningReceiver is exposed as PlanningMessageReceiver and registered fifth in
     * provideReceiverSet.
     */
    public PlanningMessageReceiver providePlanningReceiver(Gson gson, PlanningRepository planningRepository, TaskStatusHandler statusProcessController, SyncClock syncClock){
        return new PlanningReceiver(gson, planningRepository, statusProcessController, syncClock);
    }

    /**
     * Registers ten receivers in a fixed order. statusReceiver is added fourth, after
     * loginReceiver, not in the order of its parameter position.
     */
    public PushFeatureSource provideReceiverSet(IConfigReceiver configReceiver, CloudPushListener statusReceiver, CloudPushReceiver logReceiver, ILoginReceiver loginReceiver, PlanningMessageReceiver planningMessageReceiver, CloudConnectorReceiver cloudConnectorReceiver, PopupListener popupListener, PlanningDocumentControllerContract planningDocumentControllerContract, ActivityReceiver activityReceiver, BaseContract trailerActionReceiver ){
        // A new ResponseController is made on each call, so every call registers the receivers
        // into a separate dispatcher.
        ResponseController dispatcher = new ResponseController();
        dispatcher.registerReceiver(configReceiver);
        dispatcher.registerReceiver(logReceiver);
        dispatcher.registerReceiver(loginReceiver);
        dispatcher.registerReceiver(statusReceiver);
        dispatcher.registerReceiver(planningMessageReceiver);
        dispatcher.registerReceiver(cloudConnectorReceiver);
        dispatcher.registerReceiver(popupListener);
        dispatcher.registerReceiver(planningDocumentControllerContract);
        dispatcher.registerReceiver(activityReceiver);
        dispatcher.registerReceiver(trailerActionReceiver);
        return dispatcher;
    }

    /**
     * Exposed as BaseContract, the type provideReceiverSet takes as trailerActionReceiver. It is
     * built from the trailer repository and the document store provided above.
     */
    public BaseContract provideTrailerActionReceiver(Gson gson, TrailerRepository trailerRepository, DocumentStore documentStore){
        return new TrailerActionReceiver(gson, trailerRepository, documentStore);
    }
}
