/*
 * Reacts on the main thread to EventBus login, logout and push events once register() has run. On
 * login it replaces the callbacks for three logout steps with Observables from the REST control,
 * the push control and its own stopServicesAsync. It then refreshes planning data, clears the
 * planning cache for a new vehicle, and starts REST and push. On logout it only calls refresh on
 * the MailService field. When new push features appear, it asks SyncSender for text-message or
 * address-book syncs.
 */
package app.mainservice;

import app.comm.SyncSender;
import app.connection.ConnectionControl;
import app.cloudpush.CloudPushFeatureDiff;
import app.cloudpush.PushConnectedEvent;
import app.cloudpush.PushDisconnectedEvent;
import app.context.FlexApplication;
import app.logout.LogoutStep;
import app.mail.MailService;
import app.planning.PlanningRepository;
import app.planning.Refreshable;
import app.request.RestControl;
import app.util.TextUtility;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Intent;

import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.ILogoutInteractor;
import com.galdavik.txflexapp.login.models.pojo.events.LoginEvent;
import com.galdavik.txflexapp.login.models.pojo.events.LogoutEvent;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_NORMAL;
import static com.galdavik.txflexapp.logging.LogType.LOGIN;

/**
 * Controller that is responsible for handling login and logout of a user
 */
public class MainServiceLoginEventHandler {

    private static final String TAG = "MainServiceLoginEventHandler";
    /**
     * These are public and non-final, and each handler reads them when it runs, so a replaced
     * collaborator takes effect on the next event.
     */
    public RestControl restCommunicationControl;
    public ConnectionControl pushChannelControl;
    public ILoginInteractor loginInteractor;
    public ILogoutInteractor logoutInteractor;
    public PlanningCommunicationPort communicationSender;
    public SyncSender syncController;
    public Refreshable planningCleanupController;
    public PlanningRepository planningController;
    public MailService logoutHandler;

    public MainServiceLoginEventHandler(RestControl restCommunicationControl,
                                        ConnectionControl pushChannelControl,
                                        ILoginInteractor loginInteractor,
                                        ILogoutInteractor logoutInteractor,
                                        PlanningCommunicationPort communicationSender,
                                        SyncSender syncController,
                                        Refreshable planningCleanupController,
                                        PlanningRepository planningController,
                                        MailService logoutHandler) {

        this.restCommunicationControl = restCommunicationControl;
        this.pushChannelControl = pushChannelControl;
        this.loginInteractor = loginInteractor;
        this.logoutInteractor = logoutInteractor;
        this.communicationSender = communicationSender;
        this.syncController = syncController;
        this.planningCleanupController = planningCleanupController;
        this.planningController = planningController;
        this.logoutHandler = logoutHandler;
    }

    /**
     * Register for (Evet-bus) events
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, LOGIN,  "register()");
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregister from (Event-bus) events
     */

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, LOGIN,  "unregister()");
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Because the subscription is sticky, a LoginEvent posted before register() is delivered as
     * soon as registration happens. Registering again after unregister redelivers the last one
     * while it is still held as sticky.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserLoggedIn(LoginEvent loginEvent) {
        LogUtility.log(TAG, LOGLEVEL_NORMAL, LOGIN,  String.format("onUserLoggedIn(user = %s, newUser = %b, newVehicle = %b)", loginEvent.getUser().getName(), loginEvent.isNewUser(), loginEvent.isNewVehicle()));

        // Each step is cleared before it is registered, so a repeated login replaces the callback
        // instead of adding a second one for the same step.
        logoutInteractor.unregisterCallbacks(LogoutStep.SEND_ALL_MESSAGES);
        logoutInteractor.registerCallback(LogoutStep.SEND_ALL_MESSAGES, restCommunicationControl.finish());

        logoutInteractor.unregisterCallbacks(LogoutStep.CLOSE_PUSH_CHANNELS);
        logoutInteractor.registerCallback(LogoutStep.CLOSE_PUSH_CHANNELS, pushChannelControl.stopAction());

        logoutInteractor.unregisterCallbacks(LogoutStep.STOP_SERVICES);
        logoutInteractor.registerCallback(LogoutStep.STOP_SERVICES, stopServicesAsync());


        // Each step below logs its failure and rethrows, so a failure stops the later steps and
        // the REST start and push start never run.
        try {
            planningCleanupController.refresh();
        } catch(Exception e) {
            LogUtility.logException(TAG, LOGLEVEL_NORMAL, LOGIN,  "onUserLoggedIn - Exception in planningCleanupController.doPlanningCleanup", e);
            throw e;
        }

        // Only a new vehicle clears the cached planning; a same-vehicle login keeps it.
        if (loginEvent.isNewVehicle()) {
            try {
                planningController.clearCache();
            } catch(Exception e) {
                LogUtility.logException(TAG, LOGLEVEL_NORMAL, LOGIN,  "onUserLoggedIn - Exception in planningController.cleanPlanningDatabase()", e);
                throw e;
            }
        }

        try {
            restCommunicationControl.start();
        } catch(Exception e) {
            LogUtility.logException(TAG, LOGLEVEL_NORMAL, LOGIN,  "onUserLoggedIn - Exception in restCommunicationControl.start()", e);
            throw e;
        }

        // Subscribing runs the start action right away, unlike the push stop action, which is
        // only handed to the logout step.
        pushChannelControl.startAction().subscribe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoggedOut(LogoutEvent logoutEvent) {
        LogUtility.log(TAG, LOGLEVEL_NORMAL, LOGIN,  String.format("onUserLoggedOut(user = %s)", logoutEvent.getUser().getName()));

        // REST shutdown, push shutdown and the service stop are not started here; they run through
        // the logout-step callbacks set at login.
        logoutHandler.refresh();
    }

    /**
     * Deferred, so stopMainForeground() runs only when the returned Observable is subscribed, which
     * happens during the STOP_SERVICES logout step.
     */
    public Observable<Boolean> stopServicesAsync() {
        return Observable.fromCallable(() -> stopMainForeground());
    }

    /**
     * The explicit intent goes to the MainService component with a custom action. The method
     * always returns true when startService does not throw, and any exception surfaces as an error
     * of the Observable built by fromCallable.
     */
    public static Boolean stopMainForeground() throws Exception {
        Intent intent = new Intent(FlexApplication.getAppContext(), MainService.class);
        intent.setAction("com.galdavik.txflexapp.mainservice.action.stopforeground");
        FlexApplication.getAppContext().startService(intent);

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushConnected(PushConnectedEvent serviceDiscoveryEvent) {
        LogUtility.log(TAG, LOGLEVEL_NORMAL, LOGIN,  "onPushConnected()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushDisconnected(PushDisconnectedEvent serviceDiscoveryEvent) {
        LogUtility.log(TAG, LOGLEVEL_NORMAL, LOGIN,  "onPushDisconnected()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushFeaturesChanged(CloudPushFeatureDiff diff) {
        // Only names reported by findRemoteOnlyNames are checked. For example,
        // ["ToVehicleAddressBooks", "ToVehicleTextMessageFullRefresh"] triggers both syncs below.
        List<String> newFeatures = diff.findRemoteOnlyNames();
        LogUtility.log(TAG, LOGLEVEL_NORMAL, LOGIN,  String.format("onPushFeaturesChanged(new Features: %s)", TextUtility.joinWithSeparator(newFeatures, ",")));

        // Any one of the three text-message names, or several together, sends a single
        // text-message sync.
        if (newFeatures.contains("ToVehicleTextMessageWithContent") || newFeatures.contains("ToVehicleTextMessageFullRefresh") || newFeatures.contains("ToVehicleTextMessageStatusChange")) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, LOGIN,  "onPushFeaturesChanged() -> Sync text messaging");
            syncController.sendTextMessageSync();
        }

        if (newFeatures.contains("ToVehicleAddressBooks")) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, LOGIN,  "onPushFeaturesChanged() -> Sync addressbooks.");
            syncController.sendAddresseeSync();
        }
    }
}
