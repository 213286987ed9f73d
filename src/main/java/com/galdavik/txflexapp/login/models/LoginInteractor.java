/*
 * Keeps the driver's login state and runs the login, vehicle link, logout and password calls with
 * RxJava. A login goes login, then selectCompany when several environments remain, then
 * linkVehicle, which ends in commitLink and a sticky LoginEvent. A logout runs the
 * ILogoutInteractor steps, one of which is closeServerSessions here, then clearSession and a
 * sticky LogoutEvent. The state fields are guarded by this object's lock, read once from Storage
 * by ensureLoaded and written back as a whole by save. Public calls subscribe on io threads and
 * deliver on the main thread; server replies pass through checked and toLoginError, so callers see
 * GeneralErrorException codes.
 */
package com.galdavik.txflexapp.login.models;

import android.content.Context;
import android.content.Intent;

import app.cache.Storage;
import app.context.FlexApplication;
import app.control.DriverController;
import app.core.DefaultEnvironment;
import app.core.EnvironmentRegistry;
import app.core.ServiceEnvironment;
import app.instructionset.InstructionSetApi;
import app.logout.LogoutStep;
import app.request.RestControl;
import app.util.UrlListParser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galdavik.txflexapp.core.config.IConfigController;
import com.galdavik.txflexapp.core.serviceaccess.Response;
import com.galdavik.txflexapp.core.serviceaccess.ServiceBaseResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.CloudConnectorServiceAccess;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorGetLoginSession;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorGetLoginSessionsResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorGetVehiclesItem;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorGetVehiclesResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorLoginEvent;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorLoginResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorLogoutResponse;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.pojo.Company;
import com.galdavik.txflexapp.login.models.pojo.LoginInfo;
import com.galdavik.txflexapp.login.models.pojo.LoginSession;
import com.galdavik.txflexapp.login.models.pojo.User;
import com.galdavik.txflexapp.login.models.pojo.Vehicle;
import com.galdavik.txflexapp.login.models.pojo.events.LoginEvent;
import com.galdavik.txflexapp.login.models.pojo.events.LogoutEvent;
import com.galdavik.txflexapp.login.models.pojo.events.SendDataBeforeLogoutEvent;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.CheckVehicleCodeException;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.CommunicationException;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.ErrorCode;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.GeneralErrorException;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.LinkVehicleException;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.LoginFailedException;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.LoginNotRquiredException;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.LoginParseException;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.LogoutFailedException;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.ServiceNotInitializedException;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.UnauthorizedException;
import com.galdavik.txflexapp.login.serviceaccess.MobileAuthServiceAccess;
import com.galdavik.txflexapp.login.serviceaccess.MyGaldavikServiceAccess;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthConfiguration;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthEndpoint;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLoginResponse;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLogoutResponse;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthName;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthProfile;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordRulesResponse;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordUpdateResponse;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dagger.Lazy;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;

/**
 * Login state of the driver and the login, vehicle link, logout and password flows.
 * <p>
 * A login is tried at every known environment (or only at the address the user typed); an
 * environment counts when the credentials are accepted there and, unless a password change is
 * due first, the vehicle code is known there. With one such environment it becomes the current
 * one; with several the user picks the company. Linking the vehicle opens the cloud connector
 * session, which makes the login session valid. Session, user, vehicle, company and the login
 * form values are kept in {@link Storage}; the token also goes to the preferences that the
 * request interceptor reads.
 */
public class LoginInteractor implements ILoginInteractor {
    private static final String TAG = "LoginInteractor";

    /**
     * Password state in a login profile that makes loginAt skip the vehicle check; the session
     * keeps this state until passwordChanged empties it.
     */
    private static final String PASSWORD_RESET_MANDATORY = "password_reset_mandatory";

    /**
     * Storage keys, also passed as the second key argument of every put; renaming one leaves the
     * state saved under the old key unread.
     */
    private static final String KEY_SESSION = "LoginInteractor.LoginSession";
    private static final String KEY_USER = "LoginInteractor.User";
    private static final String KEY_VEHICLE = "Vehicle";
    private static final String KEY_COMPANY = "LoginInteractor.Company";
    private static final String KEY_LOGIN_INFO = "LoginInteractor.LoginInfo";

    /** Preference read by AuthInterceptor for the bearer token of every request. */
    private static final String PREF_TOKEN = "token";

    /** Endpoint names of the configuration, compared without case and without separators. */
    private static final String ENDPOINT_CLOUD_CONNECTOR = "cloudconnector";
    /**
     * Example: an endpoint named "Device-Cloud Connector" is reduced by LoginCandidate.endpoint to
     * devicecloudconnector and matches this constant.
     */
    private static final String ENDPOINT_DEVICE_CLOUD_CONNECTOR = "devicecloudconnector";
    private static final String ENDPOINT_LOGGS_PROXY = "loggsproxy";
    private static final String ENDPOINT_MY_GALDAVIK = "mygaldavik";

    private static final String LOGIN_ACTIVITY = "com.galdavik.txflexapp.login.views.activities.LoginActivity";
    /**
     * Extra sent by startForcedLogout; HomeActivity's own logout sends the same key with a
     * different value.
     */
    private static final String KEY_LOGOUT = "KEY_LOGOUT";
    private static final String VALUE_FORCED_LOGGED_OUT = "FORCED_LOGGED_OUT";

    private final EnvironmentRegistry environments;
    private final Storage storage;
    /**
     * httpClient serves the login, token logout and password services; vehicleClient serves every
     * cloud connector call.
     */
    private final OkHttpClient httpClient;
    private final OkHttpClient vehicleClient;
    private final Gson gson;
    private final DriverController driverController;
    private final ILogoutInteractor logoutInteractor;
    /**
     * Lazy, so the request queue is fetched only when a failed logout needs its pending count.
     */
    private final Lazy<RestControl> restCommunicationControl;
    private final Lazy<IConfigController> configController;
    private final Lazy<InstructionSetApi> instructionsetController;

    /**
     * Set by the first ensureLoaded and never cleared, so the stored state is read at most once
     * per instance, even when that read fails.
     */
    private boolean loaded = false;
    /**
     * These start as empty objects rather than null, so getters and checks work before any state
     * is stored; ensureLoaded replaces only the values it finds.
     */
    private LoginSession loginSession = new LoginSession();
    private User user = new User();
    private Vehicle vehicle = new Vehicle();
    private Company company = new Company();
    private LoginInfo loginInfo = new LoginInfo();

    /** Environments that accepted the last login attempt; one of them becomes current. */
    private final List<LoginCandidate> candidates = new ArrayList<>();
    /** User and vehicle code of the running login; they become current when the vehicle is linked. */
    private User pendingUser;
    /**
     * Vehicle code typed at login; linkVehicle falls back to it when it is called with an empty
     * code.
     */
    private String pendingVehicleCode = "";
    /**
     * Lets startForcedLogout open the login screen only once per session, however many expiries or
     * forced logouts arrive; only commitLink resets it.
     */
    private boolean forcedLogoutStarted = false;

    /**
     * Created once by getCloudConnectorService and then only re-pointed at the current session's
     * address; commitLink re-points it as well.
     */
    private CloudConnectorServiceAccess cloudConnectorService;

    public LoginInteractor(EnvironmentRegistry environments, Storage storage, OkHttpClient httpClient, OkHttpClient vehicleClient,
                           Gson gson, DriverController driverController, ILogoutInteractor logoutInteractor,
                           Lazy<RestControl> restCommunicationControl, Lazy<IConfigController> configController,
                           Lazy<InstructionSetApi> instructionsetController) {
        this.environments = environments;
        this.storage = storage;
        this.httpClient = httpClient;
        this.vehicleClient = vehicleClient;
        this.gson = gson;
        this.driverController = driverController;
        this.logoutInteractor = logoutInteractor;
        this.restCommunicationControl = restCommunicationControl;
        this.configController = configController;
        this.instructionsetController = instructionsetController;

        // Closing the sessions at the servers is this interactor's part of the logout.
        logoutInteractor.registerCallback(LogoutStep.LOGOUT, Observable.defer(this::closeServerSessions));
    }

    //region Stored state

    @Override
    public void load() {
        // After the first call this returns at once.
        ensureLoaded();
    }

    /**
     * Reads the stored state once. Room refuses queries on the main thread, so the reads run on
     * an io thread while the caller waits.
     */
    private synchronized void ensureLoaded() {
        // The method holds the lock, so when two callers arrive first, only one reads; the other
        // waits and then returns here.
        if (loaded) {
            return;
        }
        // Set before the reads, so a failed read is not tried again and the empty defaults stay.
        loaded = true;
        try {
            Observable.fromCallable(() -> {
                LoginSession storedSession = read(KEY_SESSION, LoginSession.class);
                User storedUser = read(KEY_USER, User.class);
                Vehicle storedVehicle = read(KEY_VEHICLE, Vehicle.class);
                Company storedCompany = read(KEY_COMPANY, Company.class);
                LoginInfo storedInfo = read(KEY_LOGIN_INFO, LoginInfo.class);
                // A null read means nothing is stored under that key. The io thread assigns these
                // fields without taking the lock, which the waiting caller holds; taking the lock
                // here would deadlock.
                if (storedSession != null) loginSession = storedSession;
                if (storedUser != null) user = storedUser;
                if (storedVehicle != null) vehicle = storedVehicle;
                if (storedCompany != null) company = storedCompany;
                if (storedInfo != null) loginInfo = storedInfo;
                return true;
            }).subscribeOn(Schedulers.io()).blockingFirst();
        } catch (Exception e) {
            // Any failure, including one that blockingFirst rethrows, is only logged; callers go
            // on with whatever values are set.
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "load() - reading the stored login state failed", e);
        }
    }

    private <T> T read(String key, Class<T> type) {
        // Blocks the calling thread; it is only called from the io callable in ensureLoaded.
        return storage.get(key, type).blockingGet();
    }

    /** Writes the current state; runs on an io thread and waits for it. */
    private void save() {
        // The references are copied under the lock and written outside it, so other callers are
        // not held up while the writes run.
        final LoginSession sessionToSave;
        final User userToSave;
        final Vehicle vehicleToSave;
        final Company companyToSave;
        final LoginInfo infoToSave;
        synchronized (this) {
            sessionToSave = loginSession;
            userToSave = user;
            vehicleToSave = vehicle;
            companyToSave = company;
            infoToSave = loginInfo;
        }
        try {
            // concatArray writes the five values one after another; a failing put stops the ones
            // after it, and the error is only logged.
            Completable.concatArray(
                    storage.put(KEY_SESSION, KEY_SESSION, sessionToSave, LoginSession.class),
                    storage.put(KEY_USER, KEY_USER, userToSave, User.class),
                    storage.put(KEY_VEHICLE, KEY_VEHICLE, vehicleToSave, Vehicle.class),
                    storage.put(KEY_COMPANY, KEY_COMPANY, companyToSave, Company.class),
                    storage.put(KEY_LOGIN_INFO, KEY_LOGIN_INFO, infoToSave, LoginInfo.class))
                    .subscribeOn(Schedulers.io())
                    .blockingAwait();
        } catch (Exception e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "saving the login state failed", e);
        }
    }

    private void writeToken(String token) {
        // A null token is written as an empty string, the same value clearSession writes.
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString(PREF_TOKEN, token == null ? "" : token);
    }

    //endregion

    //region Session restore

    @Override
    public void resumeLastSession() {
        // Restores without asking the server, unlike tryRestoreLastLoginSession; the token goes to
        // the preferences first so requests carry it.
        ensureLoaded();
        if (!hasActiveSession()) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "resumeLastSession() - no active session");
            return;
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "resumeLastSession() - resuming session " + loginSession.getSessionId());
        writeToken(loginSession.getToken());
        // Called for its effect: it creates the shared cloud connector access or re-points it at
        // the stored session's address.
        getCloudConnectorService();
        announceRestoredLogin();
    }

    @Override
    public Observable<Boolean> tryRestoreLastLoginSession() {
        // defer moves ensureLoaded and the session read to subscription time, which then runs on
        // an io thread.
        return Observable.defer(() -> {
            ensureLoaded();
            if (!hasActiveSession()) {
                return Observable.just(false);
            }
            final String sessionId = loginSession.getSessionId();
            writeToken(loginSession.getToken());
            // Example: the server lists the stored session with a logout-type event last;
            // isSessionOpen returns false and doOnNext clears the session locally.
            return getCloudConnectorService().getLoginSessions(sessionId)
                    .map(response -> isSessionOpen(checked(response), sessionId))
                    .onErrorReturn(e -> {
                        // Without a connection the stored session is kept; the server decides
                        // again on the next check.
                        if (e instanceof IOException) {
                            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "tryRestoreLastLoginSession() - server not reachable, keeping the stored session");
                            return true;
                        }
                        // Any other error, such as an HTTP 401 that checked turns into
                        // UnauthorizedException, counts as a closed session.
                        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "tryRestoreLastLoginSession() - session check failed: " + e.getMessage());
                        return false;
                    })
                    .doOnNext(open -> {
                        // The caller receives true only after the LoginEvent has been posted, and
                        // false only after the stored session has been cleared.
                        if (open) {
                            announceRestoredLogin();
                        } else {
                            clearSession();
                        }
                    });
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** The session is open unless its last event at the server ends it. */
    private boolean isSessionOpen(CloudConnectorGetLoginSessionsResponse response, String sessionId) {
        // With no data list the server reports no session, and that counts as closed.
        if (response.getData() == null) {
            return false;
        }
        for (CloudConnectorGetLoginSession session : response.getData()) {
            // Only the entry with the stored id counts; if the list lacks it, the loop ends and
            // the result is false.
            if (sessionId.equals(session.getSessionId())) {
                List<CloudConnectorLoginEvent> events = session.getEvents();
                // A session that has no events yet has not been ended.
                if (events == null || events.isEmpty()) {
                    return true;
                }
                // Only the last event decides; earlier logout events do not matter.
                String lastType = events.get(events.size() - 1).getType();
                return !CloudConnectorLoginEvent.EVENT_TYPE_LOGOUT.equals(lastType)
                        && !CloudConnectorLoginEvent.EVENT_TYPE_FORCE_LOGOUT.equals(lastType);
            }
        }
        return false;
    }

    private synchronized boolean hasActiveSession() {
        // All three must be present: a valid session without the user or the vehicle it was linked
        // for is not resumed.
        return loginSession.isValid() && !vehicle.isEmtpy() && !user.isEmtpy();
    }

    /** Posts the login of a restored session once; a sticky LoginEvent already there stays. */
    private void announceRestoredLogin() {
        EventBus bus = EventBus.getDefault();
        if (bus.getStickyEvent(LoginEvent.class) == null) {
            // Any leftover LogoutEvent is removed, so the login is the only sticky login state.
            bus.removeStickyEvent(LogoutEvent.class);
            bus.postSticky(new LoginEvent(user, false, false, false));
        }
    }

    //endregion

    //region Login

    @Override
    public Observable<Response<MobileAuthLoginResponse>> loginLastUser() {
        // Reuses the stored form values: the stored address limits the attempt to the environments
        // used last, and noLoad false lets storedPasswordFor choose the stored password.
        ensureLoaded();
        LoginInfo info = getStoredLoginInfo();
        if (info.getUsername() == null || info.getUsername().isEmpty()) {
            return Observable.error(new GeneralErrorException(ErrorCode.LOGIN_INFO_NOT_FOUND, "no stored login"));
        }
        return login(info.getUsername(), info.getPassword(), info.isRememberMeEnabled(), info.getVehicleCode(), info.getMobileAuthUrl(), false);
    }

    /**
     * @param company the service address typed on the login screen; empty for all environments
     * @param noLoad  true when the user typed new credentials, false to use the stored password
     */
    @Override
    public Observable<Response<MobileAuthLoginResponse>> login(String username, String password, boolean save, String vehicle, String company, boolean noLoad) {
        // All of this runs inside defer, so the state is read and the attempt is prepared at
        // subscription time on the io thread, not when login is called.
        return Observable.defer(() -> {
            ensureLoaded();
            // A running session must be logged out first; the caller receives LOGIN_NOT_REQUIRED.
            if (hasActiveSession()) {
                return Observable.<Response<MobileAuthLoginResponse>>error(new LoginNotRquiredException(ErrorCode.LOGIN_NOT_REQUIRED, "session " + loginSession.getSessionId() + " is still active"));
            }
            final String url = company == null ? "" : company.trim();
            final String vehicleCode = vehicle == null ? "" : vehicle.trim();
            // With noLoad false, storedPasswordFor puts in the stored password when the username
            // matches.
            final String usedPassword = noLoad ? password : storedPasswordFor(username, password);

            List<ServiceEnvironment> targets = new ArrayList<>();
            if (!url.isEmpty()) {
                // One address, or several in the environment-list form "url,name,prefix;...".
                List<ServiceEnvironment> listed = UrlListParser.parseUrlList(url);
                // Text that the parser does not read as a list gives an empty result and becomes a
                // single environment for that address.
                if (listed.isEmpty()) {
                    targets.add(new DefaultEnvironment(url, "", url, -1, -1));
                } else {
                    targets.addAll(listed);
                }
            } else {
                // An empty address field tries every registered environment.
                targets.addAll(environments.getEnvironments());
            }
            if (targets.isEmpty()) {
                return Observable.<Response<MobileAuthLoginResponse>>error(new GeneralErrorException(ErrorCode.NO_ACTIVE_ENVIRONMENT, "no environment to log in to"));
            }

            synchronized (this) {
                // Cleared under the lock because loginAt adds to this list while the attempt runs;
                // candidates from an earlier attempt must not mix in.
                candidates.clear();
                pendingVehicleCode = vehicleCode;
                String companyCode = loginInfo.getCompanyCode();
                // The company code carries over from the previous login info; with save false the
                // stored password is blanked and remember-me is turned off.
                loginInfo = save
                        ? new LoginInfo(username, usedPassword != null && !usedPassword.isEmpty(), usedPassword, vehicleCode, true, companyCode, url)
                        : new LoginInfo(username, false, "", vehicleCode, false, companyCode, url);
            }
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, String.format("login(username: %s, environments: %d)", username, targets.size()));

            // Collects the failed responses; guarded by its own lock because environments may
            // answer on different threads.
            final List<Throwable> failures = new ArrayList<>();
            // flatMap subscribes to every environment without waiting for the others, so the
            // caller gets one response per environment in the order the answers arrive.
            return Observable.fromIterable(targets)
                    .flatMap(environment -> loginAt(environment, username, usedPassword, vehicleCode))
                    .doOnNext(response -> {
                        // A failed response is both recorded and passed on, so the caller sees
                        // what every environment answered.
                        if (!response.getSuccess()) {
                            synchronized (failures) {
                                failures.add(response.getThrowable());
                            }
                        }
                    })
                    .doOnComplete(() -> {
                        // This save writes the new form values; the session that makeCurrent sets
                        // below is written by the next save, in commitLink or selectCompany.
                        save();
                        synchronized (this) {
                            // A single accepting environment becomes current at once; with several
                            // the caller must call selectCompany, and with none failedLogin
                            // decides the outcome.
                            if (candidates.size() == 1) {
                                makeCurrent(candidates.get(0));
                            }
                        }
                    })
                    .concatWith(Observable.defer(() -> failedLogin(failures)));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Ends a login that no environment accepted with the error of its failure, so the presenter
     * shows that error's text or screen (no connection, HTTP error...). Credentials or a vehicle
     * code that an environment refused are answers about the user: they stay failed responses,
     * which the presenter shows as the wrong-credentials or vehicle-code text.
     */
    private Observable<Response<MobileAuthLoginResponse>> failedLogin(List<Throwable> failures) {
        synchronized (this) {
            // Any candidate means some environment accepted, so the failures of the others are not
            // reported as an error.
            if (!candidates.isEmpty()) {
                return Observable.empty();
            }
        }
        Throwable error = null;
        synchronized (failures) {
            for (Throwable failure : failures) {
                // One refusal about the user outweighs every technical failure. Example:
                // environment A times out and B refuses the credentials; the caller gets only the
                // two responses and no error.
                if (failure instanceof CheckVehicleCodeException || (failure instanceof GeneralErrorException
                        && ((GeneralErrorException) failure).getCode() == ErrorCode.WRONG_CREDENTIALS)) {
                    return Observable.empty();
                }
                // Otherwise the first failure recorded, in arrival order, becomes the error; with
                // no failures recorded the login simply completes.
                if (error == null) {
                    error = failure;
                }
            }
        }
        return error == null ? Observable.empty() : Observable.error(error);
    }

    /**
     * Example: user A is stored with a saved password. A login as user A with noLoad false uses
     * the saved password; a login as user B keeps the typed one, even when it is empty.
     */
    private String storedPasswordFor(String username, String typedPassword) {
        LoginInfo info = getStoredLoginInfo();
        if (username != null && username.equals(info.getUsername()) && info.getPassword() != null && !info.getPassword().isEmpty()) {
            return info.getPassword();
        }
        return typedPassword;
    }

    /**
     * Logs in at one environment and checks the vehicle code there; every failure becomes a failed
     * response, so one environment cannot end the attempt at the others.
     */
    private Observable<Response<MobileAuthLoginResponse>> loginAt(ServiceEnvironment environment, String username, String password, String vehicleCode) {
        // A new access object per environment, bound to that environment's address.
        return new MobileAuthServiceAccess(httpClient, environment.getUrl()).login(username, password)
                .map(response -> checkedLogin(response))
                .flatMap(body -> {
                    // The response the caller receives names the environment that gave it.
                    body.setEnvironment(environment.getName());
                    LoginCandidate candidate = new LoginCandidate(environment, body);
                    if (PASSWORD_RESET_MANDATORY.equals(candidate.passwordState())) {
                        // The vehicle cannot be checked before the password is changed.
                        return Observable.just(candidate);
                    }
                    // The vehicle must exist at this environment's cloud connector; any error from
                    // findVehicle goes to onErrorReturn below, and the environment does not become
                    // a candidate.
                    return findVehicle(candidate.endpoint(ENDPOINT_CLOUD_CONNECTOR), body.getToken(), vehicleCode)
                            .map(item -> candidate);
                })
                .map(candidate -> {
                    // Only environments that passed both checks get here; this can run on several
                    // threads at once.
                    synchronized (this) {
                        candidates.add(candidate);
                    }
                    return new Response<MobileAuthLoginResponse>(candidate.response);
                })
                .onErrorReturn(e -> {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, String.format("login at %s failed: %s", environment.getName(), e.getMessage()));
                    // toLoginError keeps GeneralErrorException codes such as WRONG_CREDENTIALS and
                    // NO_ACTIVE_VEHICLE_FOUND, which failedLogin reads later.
                    return new Response<MobileAuthLoginResponse>(toLoginError(e));
                });
    }

    private MobileAuthLoginResponse checkedLogin(retrofit2.Response<MobileAuthLoginResponse> response) throws GeneralErrorException {
        // Handled before checked, which would report 401 and 403 as UNAUTHORIZED_ERROR; for a
        // login they mean the credentials were refused.
        if (response.code() == 401 || response.code() == 403) {
            throw new LoginFailedException(ErrorCode.WRONG_CREDENTIALS, "credentials not accepted (HTTP " + response.code() + ")");
        }
        MobileAuthLoginResponse body = checked(response);
        // A successful reply without a token cannot start a session, so it fails with
        // NO_TOKEN_FOUND.
        if (body.getToken() == null || body.getToken().isEmpty()) {
            throw new LoginFailedException(ErrorCode.NO_TOKEN_FOUND, "login response without token");
        }
        return body;
    }

    /** Finds the one active vehicle with the code at the cloud connector of an environment. */
    private Observable<CloudConnectorGetVehiclesItem> findVehicle(String cloudConnectorUrl, String token, String vehicleCode) {
        // Without a cloud connector address in the environment's configuration, the vehicle cannot
        // be checked there.
        if (cloudConnectorUrl == null || cloudConnectorUrl.isEmpty()) {
            return Observable.error(new ServiceNotInitializedException(ErrorCode.CLOUDCONNECTOR_URL_NOT_SET, "no cloud connector address"));
        }
        if (vehicleCode == null || vehicleCode.isEmpty()) {
            return Observable.error(new CheckVehicleCodeException(ErrorCode.INVALID_VEHICLE_ID, "no vehicle code"));
        }
        // The token is passed explicitly, because during a login the preferences may still hold
        // another session's token or none.
        return new CloudConnectorServiceAccess(gson, vehicleClient, cloudConnectorUrl).getVehicles(token, vehicleCode)
                .map(response -> {
                    CloudConnectorGetVehiclesResponse body = checked(response);
                    List<CloudConnectorGetVehiclesItem> found = new ArrayList<>();
                    if (body.getVehicles() != null) {
                        for (CloudConnectorGetVehiclesItem item : body.getVehicles()) {
                            // The match ignores case and skips inactive vehicles. Example: the
                            // code "ab12" matches an active "AB12" but not an inactive one.
                            if (item.getIsActive() && vehicleCode.equalsIgnoreCase(item.getVehicleCode())) {
                                found.add(item);
                            }
                        }
                    }
                    if (found.isEmpty()) {
                        throw new CheckVehicleCodeException(ErrorCode.NO_ACTIVE_VEHICLE_FOUND, "no active vehicle with code " + vehicleCode);
                    }
                    // Two active vehicles with the same code are refused rather than guessing
                    // which one to link.
                    if (found.size() > 1) {
                        throw new CheckVehicleCodeException(ErrorCode.MORE_THAN_ONE_ACTIVE_VEHICLE_FOUND, "more than one active vehicle with code " + vehicleCode);
                    }
                    return found.get(0);
                });
    }

    /** Takes over token, addresses, user and company of the environment the login goes on with. */
    private synchronized void makeCurrent(LoginCandidate candidate) {
        // Builds a new session; its session id and login time stay unset until commitLink.
        MobileAuthLoginResponse response = candidate.response;
        LoginSession session = new LoginSession();
        session.setToken(response.getToken());
        session.setEnvironmentName(candidate.environment.getName());
        session.setMobileAuthUrl(candidate.environment.getUrl());
        // The addresses come from the candidate's configuration; a missing endpoint leaves null in
        // the session.
        session.setCloudConnectorUrl(candidate.endpoint(ENDPOINT_CLOUD_CONNECTOR));
        session.setDeviceCloudConnectorUrl(candidate.endpoint(ENDPOINT_DEVICE_CLOUD_CONNECTOR));
        session.setLoggsProxyUrl(candidate.endpoint(ENDPOINT_LOGGS_PROXY));
        session.setMyGaldavikUrl(candidate.endpoint(ENDPOINT_MY_GALDAVIK));
        session.setPasswordState(candidate.passwordState());

        User newUser = new User();
        // The username comes from the login form values, not from the profile.
        newUser.setUsername(loginInfo.getUsername());
        MobileAuthProfile profile = response.getProfile();
        if (profile != null) {
            session.setPermissions(profile.getPermissions());
            newUser.setUserId(profile.getId());
            newUser.setLanguage(profile.getLanguage());
            newUser.setLocale(profile.getLocale());
            MobileAuthName name = profile.getName();
            if (name != null) {
                newUser.setGivenName(name.getGivenName());
                newUser.setFamilyName(name.getFamilyName());
            } else {
                // Without a structured name, the display name goes into the given name and the
                // family name stays unset.
                newUser.setGivenName(profile.getDisplayName());
            }
        }
        Company newCompany = new Company();
        // Without a profile the company code is null.
        newCompany.setCompanyCode(profile != null ? profile.getCompany() : null);

        // The previous user stays until the vehicle is linked, so the link can tell a new user.
        loginSession = session;
        company = newCompany;
        pendingUser = newUser;
    }

    @Override
    public Completable selectCompany(String companyCode) {
        // The choice runs on an io thread; an unknown company ends the Completable with
        // NO_ACTIVE_ENVIRONMENT, and the state stays unchanged.
        return Completable.fromAction(() -> {
            LoginCandidate chosen = null;
            synchronized (this) {
                // The first candidate whose own company or accessible companies match, ignoring
                // case, wins; candidates are kept in arrival order.
                for (LoginCandidate candidate : candidates) {
                    if (candidate.belongsTo(companyCode)) {
                        chosen = candidate;
                        break;
                    }
                }
                if (chosen == null) {
                    throw new GeneralErrorException(ErrorCode.NO_ACTIVE_ENVIRONMENT, "no environment for company " + companyCode);
                }
                makeCurrent(chosen);
                LoginInfo info = loginInfo;
                // Only the company code changes; every other form value is copied over.
                loginInfo = new LoginInfo(info.getUsername(), info.isPasswordEntered(), info.getPassword(), info.getVehicleCode(),
                        info.isRememberMeEnabled(), companyCode, info.getMobileAuthUrl());
            }
            // Called outside the lock; save takes the lock itself for its snapshot.
            save();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Completable linkVehicle(String vehicleCode) {
        return Observable.defer(() -> {
            // A null or empty code falls back to the one typed at login.
            final String code = vehicleCode != null && !vehicleCode.isEmpty() ? vehicleCode : pendingVehicleCode;
            final LoginSession session = loginSession;
            // makeCurrent must have run, through a single candidate or selectCompany; otherwise
            // the session is empty and the link fails at once.
            if (session.isEmpty()) {
                return Observable.error(new GeneralErrorException(ErrorCode.NO_TOKEN_FOUND, "not logged in"));
            }
            // Written before the calls, so the interceptor already sends this login's token.
            writeToken(session.getToken());
            // nonNull hands the constructor an empty address rather than null; findVehicle still
            // gets the raw address and fails with CLOUDCONNECTOR_URL_NOT_SET when it is missing.
            final CloudConnectorServiceAccess cloudConnector = new CloudConnectorServiceAccess(gson, vehicleClient, nonNull(session.getCloudConnectorUrl()));
            // Three calls in a row: find the vehicle, log it in at the cloud connector by its
            // numeric id, then read the session's driver id. commitLink runs only after all of
            // them, and ignoreElements turns the single result into completion.
            return findVehicle(session.getCloudConnectorUrl(), session.getToken(), code)
                    .flatMap(item -> cloudConnector.login(String.valueOf(item.getVehicleId()))
                            .map(response -> {
                                CloudConnectorLoginResponse body = checked(response);
                                // Without the returned session there is no session id to store, so
                                // the link fails.
                                if (body.getReturns() == null) {
                                    throw new LinkVehicleException(ErrorCode.LOGIN_SESSION_NOT_FOUND, "cloud connector login without session");
                                }
                                Vehicle linked = new Vehicle();
                                linked.setVehicleId(item.getVehicleId());
                                linked.setVehicleCode(item.getVehicleCode());
                                linked.setLicensePlate(item.getLicensePlate());
                                return new LinkResult(linked, body.getReturns().getSessionId());
                            }))
                    .flatMap(result -> cloudConnector.getLoginSessions(result.sessionId)
                            .map(response -> {
                                // Adds the driver id to the result; onErrorReturn below keeps the
                                // result as it was when this lookup fails.
                                result.driverId = driverIdOf(checked(response), result.sessionId);
                                return result;
                            })
                            // The driver id is extra information; the link stands without it.
                            .onErrorReturn(e -> result));
        }).doOnNext(this::commitLink)
                .ignoreElements()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns 0 when no entry matches or the id is not a number, and commitLink treats 0 as no
     * driver id. An entry without a driver type counts as a driver.
     */
    private static int driverIdOf(CloudConnectorGetLoginSessionsResponse response, String sessionId) {
        if (response.getData() != null) {
            for (CloudConnectorGetLoginSession session : response.getData()) {
                if (sessionId.equals(session.getSessionId())
                        && (session.getDriverType() == null || CloudConnectorGetLoginSession.DRIVER_TYPE_DRIVER.equals(session.getDriverType()))) {
                    try {
                        // Example: a driver id of "315" gives 315, and "x7" gives 0.
                        return Integer.parseInt(session.getDriverId());
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    /** Makes the linked session the active one, stores it and tells the app who logged in. */
    private void commitLink(LinkResult result) {
        final boolean newUser;
        final boolean newVehicle;
        final User loggedInUser;
        synchronized (this) {
            // makeCurrent sets pendingUser; without one, the current user is linked again.
            User next = pendingUser != null ? pendingUser : user;
            if (result.driverId != 0) {
                next.setDriverId(result.driverId);
            }
            // No stored user always counts as a new user; otherwise the user ids are compared.
            newUser = user.isEmtpy() || !user.getUserId().equals(next.getUserId());
            // The vehicles are compared by vehicle id.
            newVehicle = vehicle.isEmtpy() || vehicle.getVehicleId() != result.vehicle.getVehicleId();
            // The session gets its id and login time only here, and forceLogout compares against
            // both.
            loginSession.setSessionId(result.sessionId);
            loginSession.setLoginTime(new Date());
            user = next;
            vehicle = result.vehicle;
            pendingUser = null;
            // The attempt is over: candidates are dropped and forced logouts can start again.
            candidates.clear();
            forcedLogoutStarted = false;
            loggedInUser = user;
            if (cloudConnectorService != null) {
                cloudConnectorService.setUrl(nonNull(loginSession.getCloudConnectorUrl()));
            }
        }
        // Writes the now complete session, user and vehicle, outside the lock.
        save();
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, String.format("vehicle %s linked, session %s (newUser: %b, newVehicle: %b)",
                result.vehicle.getVehicleCode(), result.sessionId, newUser, newVehicle));
        EventBus bus = EventBus.getDefault();
        // A LogoutEvent left from an earlier logout is removed, so later subscribers see only the
        // login.
        bus.removeStickyEvent(LogoutEvent.class);
        bus.postSticky(new LoginEvent(loggedInUser, newUser, newVehicle, true));
    }

    //endregion

    //region Logout

    @Override
    public Completable logout() {
        return Completable.defer(() -> {
            ensureLoaded();
            // Posted before the steps start so listeners can send their data first; it is a plain
            // post, so only current subscribers receive it.
            EventBus.getDefault().post(new SendDataBeforeLogoutEvent(user));
            return logoutInteractor.logout()
                    .flatMapCompletable(success -> {
                        if (success) {
                            return Completable.complete();
                        }
                        // A failed step reports REQUEST_QUEUE_NOT_EMPTY while messages are still
                        // queued and LOGOUT_ERROR otherwise; in both cases the session stays.
                        if (restCommunicationControl.get().getPendingCount() > 0) {
                            return Completable.error(new LogoutFailedException(ErrorCode.REQUEST_QUEUE_NOT_EMPTY, "messages still waiting to be sent"));
                        }
                        return Completable.error(new LogoutFailedException(ErrorCode.LOGOUT_ERROR, "a logout step failed"));
                    })
                    .doOnComplete(() -> {
                        // Taken before clearing, for the LogoutEvent.
                        User loggedOut = user;
                        clearSession();
                        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "logout() - done");
                        EventBus bus = EventBus.getDefault();
                        // The sticky LoginEvent is removed so no later subscriber sees a login.
                        bus.removeStickyEvent(LoginEvent.class);
                        bus.postSticky(new LogoutEvent(loggedOut));
                    });
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Work of the LOGOUT step: ends the vehicle session and the token at the servers. */
    private Observable<Boolean> closeServerSessions() {
        // Registered inside defer, so this runs at each logout and reads the session current at
        // that moment, not the one at construction.
        final LoginSession session;
        final Vehicle linked;
        synchronized (this) {
            session = loginSession;
            linked = vehicle;
        }
        // Without a valid session nothing is open at the servers, and the step reports success.
        if (!session.isValid()) {
            return Observable.just(true);
        }
        // A service without an address has no session to close.
        Observable<Boolean> vehicleLogout = nonNull(session.getCloudConnectorUrl()).isEmpty() ? Observable.just(true) : getCloudConnectorService()
                .logout(String.valueOf(linked.getVehicleId()), session.getSessionId())
                .map(response -> {
                    CloudConnectorLogoutResponse body = checked(response);
                    // A reply without returns or without a success value counts as success; only
                    // an explicit false fails here.
                    return body.getReturns() == null || body.getReturns().getSuccess() == null || body.getReturns().getSuccess();
                });
        Observable<Boolean> tokenLogout = nonNull(session.getMobileAuthUrl()).isEmpty() ? Observable.just(true) : new MobileAuthServiceAccess(httpClient, session.getMobileAuthUrl())
                .logout(session.getToken())
                .map(response -> {
                    MobileAuthLogoutResponse body = checked(response);
                    return body.getSuccess();
                });
        // zip waits for both calls, and the step succeeds only when both report true; an error
        // from either ends it as a logout error.
        return Observable.zip(vehicleLogout, tokenLogout, (vehicleDone, tokenDone) -> vehicleDone && tokenDone)
                .onErrorResumeNext((Throwable e) -> Observable.error(toLogoutError(e)));
    }

    /** Ends the session locally; user and vehicle stay as the last ones for the next login. */
    private void clearSession() {
        synchronized (this) {
            loginSession = new LoginSession();
            company = new Company();
            candidates.clear();
            pendingUser = null;
        }
        // The empty token stops the interceptor from sending the old one.
        writeToken("");
        save();
    }

    @Override
    public void forceLogout(Long sessionId, Long logoutTime) {
        ensureLoaded();
        // Calls with a null argument are ignored.
        if (sessionId == null || logoutTime == null) {
            return;
        }
        synchronized (this) {
            // Example: the current session is 42, logged in at 1000 ms. forceLogout(42, 900) is
            // ignored as older than the login, and forceLogout(42, 1500) starts the forced logout.
            if (!loginSession.isValid() || !String.valueOf(sessionId).equals(loginSession.getSessionId())
                    || logoutTime <= loginSession.getLoginTime().getTime()) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "forceLogout(" + sessionId + ") ignored: not the current session or older than the login");
                return;
            }
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "forceLogout(" + sessionId + ")");
        startForcedLogout();
    }

    @Override
    public void notifyTokenExpired() {
        ensureLoaded();
        // Without a valid session there is nothing to end.
        if (!loginSession.isValid()) {
            return;
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "notifyTokenExpired() - session " + loginSession.getSessionId());
        startForcedLogout();
    }

    /** Opens the login screen in the forced-logout mode, which runs the logout and asks to log in. */
    private void startForcedLogout() {
        synchronized (this) {
            if (forcedLogoutStarted) {
                return;
            }
            forcedLogoutStarted = true;
        }
        Context context = FlexApplication.getAppContext();
        // Starting from the application context requires NEW_TASK; CLEAR_TASK drops the screens
        // that are open.
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
        intent.putExtra(KEY_LOGOUT, VALUE_FORCED_LOGGED_OUT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    //endregion

    //region Password

    @Override
    public String getPasswordState() {
        ensureLoaded();
        return loginSession.getPasswordState();
    }

    @Override
    public Observable<Response<MyGaldavikPasswordRulesResponse>> getPasswordRules() {
        return Observable.defer(() -> {
            // Read at subscription time; makeCurrent already set the address, so the rules can be
            // fetched before the vehicle is linked.
            String url = loginSession.getMyGaldavikUrl();
            if (url == null || url.isEmpty()) {
                return Observable.<Response<MyGaldavikPasswordRulesResponse>>error(
                        new ServiceNotInitializedException(ErrorCode.MYTRANSICSAPI_URL_NOT_SET, "no MyGaldavik address"));
            }
            // Errors from this call are mapped by toLoginError below into the same codes a login
            // uses.
            return new MyGaldavikServiceAccess(httpClient, url).getPasswordRules()
                    .map(response -> new Response<MyGaldavikPasswordRulesResponse>(checked(response)));
        }).onErrorResumeNext((Throwable e) -> Observable.error(toLoginError(e)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Response<MyGaldavikPasswordUpdateResponse>> passwordUpdate(String newPassword) {
        return Observable.defer(() -> {
            final LoginSession session = loginSession;
            String url = session.getMyGaldavikUrl();
            if (url == null || url.isEmpty()) {
                return Observable.<Response<MyGaldavikPasswordUpdateResponse>>error(
                        new ServiceNotInitializedException(ErrorCode.MYTRANSICSAPI_URL_NOT_SET, "no MyGaldavik address"));
            }
            // During a login that requires a password change, the pending user is the one whose
            // password changes.
            User changing = pendingUser != null ? pendingUser : user;
            return new MyGaldavikServiceAccess(httpClient, url).updatePassword(session.getToken(), changing.getUserId(), newPassword)
                    .map(response -> {
                        MyGaldavikPasswordUpdateResponse body = checked(response);
                        // A reply without returns becomes a failed response rather than an error.
                        if (body.getReturns() == null) {
                            return new Response<MyGaldavikPasswordUpdateResponse>(
                                    new GeneralErrorException(ErrorCode.RESPONSE_PARSE_ERROR, "password update without result"));
                        }
                        // Only a confirmed success changes the local state; a reply reporting no
                        // success is passed on unchanged.
                        if (body.getReturns().getSuccess()) {
                            passwordChanged(newPassword);
                        }
                        return new Response<MyGaldavikPasswordUpdateResponse>(body);
                    });
        }).onErrorResumeNext((Throwable e) -> Observable.error(toLoginError(e)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void passwordChanged(String newPassword) {
        synchronized (this) {
            // Clears the reset state, so getPasswordState no longer reports the mandatory change.
            loginSession.setPasswordState("");
            LoginInfo info = loginInfo;
            // With remember-me on, the stored password is replaced, so loginLastUser logs in with
            // the new one.
            if (info.isRememberMeEnabled()) {
                loginInfo = new LoginInfo(info.getUsername(), true, newPassword, info.getVehicleCode(),
                        true, info.getCompanyCode(), info.getMobileAuthUrl());
            }
        }
        save();
    }

    //endregion

    //region Getters

    @Override
    public Observable<LoginInfo> getLoginInfo() {
        // fromCallable delays the read until subscription; no scheduler is set, so it runs on the
        // subscriber's thread.
        return Observable.fromCallable(this::getStoredLoginInfo);
    }

    private synchronized LoginInfo getStoredLoginInfo() {
        ensureLoaded();
        return loginInfo;
    }

    @Override
    public synchronized LoginSession getLoginSession() {
        ensureLoaded();
        return loginSession;
    }

    @Override
    public synchronized String getAuthenticationToken() {
        ensureLoaded();
        return loginSession.getToken();
    }

    @Override
    public synchronized User getUser() {
        ensureLoaded();
        return user;
    }

    @Override
    public synchronized Vehicle getVehicle() {
        ensureLoaded();
        return vehicle;
    }

    @Override
    public synchronized Company getCompany() {
        ensureLoaded();
        return company;
    }

    /** Service access for the cloud connector of the current session; follows session changes. */
    @Override
    public synchronized CloudConnectorServiceAccess getCloudConnectorService() {
        ensureLoaded();
        String url = nonNull(loginSession.getCloudConnectorUrl());
        if (cloudConnectorService == null) {
            cloudConnectorService = new CloudConnectorServiceAccess(gson, vehicleClient, url);
        } else {
            // Re-pointed on every call, so callers holding the instance follow the current
            // session's address.
            cloudConnectorService.setUrl(url);
        }
        return cloudConnectorService;
    }

    //endregion

    //region Errors

    /** Body of a successful call; any other outcome as a login error with its code. */
    private static <T extends ServiceBaseResponse> T checked(retrofit2.Response<T> response) throws GeneralErrorException {
        if (!response.isSuccessful()) {
            // Maps refused requests to UNAUTHORIZED_ERROR, 404 and 408 to their own codes, and any
            // other failure to REQUEST_FAILED.
            switch (response.code()) {
                case 401:
                case 403:
                    throw new UnauthorizedException(ErrorCode.UNAUTHORIZED_ERROR, "HTTP " + response.code());
                case 404:
                    throw new GeneralErrorException(ErrorCode.PAGE_NOT_FOUND_HTTP_ERROR, "HTTP 404");
                case 408:
                    throw new GeneralErrorException(ErrorCode.REQUEST_TIMEOUT, "HTTP 408");
                default:
                    throw new GeneralErrorException(ErrorCode.REQUEST_FAILED, "HTTP " + response.code());
            }
        }
        T body = response.body();
        if (body == null) {
            // A successful HTTP reply without a body is reported as a parse error.
            throw new LoginParseException(ErrorCode.RESPONSE_PARSE_ERROR, "empty response");
        }
        if (!body.isSuccessfull()) {
            // A 2xx reply whose body reports failure keeps the body's error text.
            throw new GeneralErrorException(ErrorCode.REQUEST_FAILED, body.getError());
        }
        return body;
    }

    private static GeneralErrorException toLoginError(Throwable e) {
        if (e instanceof GeneralErrorException) {
            return (GeneralErrorException) e;
        }
        // SocketTimeoutException is a kind of IOException, so it must be tested first to keep
        // REQUEST_TIMEOUT apart from NO_COMMUNICATION.
        if (e instanceof SocketTimeoutException) {
            return new CommunicationException(ErrorCode.REQUEST_TIMEOUT, e);
        }
        if (e instanceof IOException) {
            return new CommunicationException(ErrorCode.NO_COMMUNICATION, e);
        }
        if (e instanceof JsonParseException) {
            return new LoginParseException(ErrorCode.RESPONSE_PARSE_ERROR, e.getMessage());
        }
        // Anything else is wrapped with UNKNOWN_ERROR and keeps its cause.
        return new GeneralErrorException(ErrorCode.UNKNOWN_ERROR, e);
    }

    /** Like toLoginError, but a failed request is one the user may retry from the logout screen. */
    private static Throwable toLogoutError(Throwable e) {
        GeneralErrorException error = toLoginError(e);
        // Example: no network gives NO_COMMUNICATION, which becomes a LogoutFailedException with
        // REQUEST_FAILED; a timeout keeps REQUEST_TIMEOUT.
        if (error.getCode() == ErrorCode.NO_COMMUNICATION || error.getCode() == ErrorCode.UNKNOWN_ERROR) {
            // String.valueOf turns a null message into the text "null".
            return new LogoutFailedException(ErrorCode.REQUEST_FAILED, String.valueOf(e.getMessage()));
        }
        return error;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    //endregion

    /** One environment that accepted the credentials of the running login. */
    private static final class LoginCandidate {
        final ServiceEnvironment environment;
        final MobileAuthLoginResponse response;

        LoginCandidate(ServiceEnvironment environment, MobileAuthLoginResponse response) {
            this.environment = environment;
            this.response = response;
        }

        /**
         * Null when the login reply has no profile.
         */
        String passwordState() {
            return response.getProfile() != null ? response.getProfile().getPasswordState() : null;
        }

        /** Address of the named service from the configuration, or null. */
        String endpoint(String name) {
            MobileAuthConfiguration configuration = response.getConfiguration();
            if (configuration == null || configuration.getHandler() == null || configuration.getHandler().getEndpoints() == null) {
                return null;
            }
            for (MobileAuthEndpoint endpoint : configuration.getHandler().getEndpoints()) {
                if (endpoint.getName() != null
                        && endpoint.getName().replaceAll("[^A-Za-z]", "").toLowerCase(Locale.ROOT).equals(name)) {
                    return endpoint.getUrl();
                }
            }
            return null;
        }

        boolean belongsTo(String companyCode) {
            MobileAuthProfile profile = response.getProfile();
            // A null code or a missing profile never matches.
            if (companyCode == null || profile == null) {
                return false;
            }
            if (companyCode.equalsIgnoreCase(profile.getCompany())) {
                return true;
            }
            // Also matches the companies the profile may access besides its own.
            if (profile.getAccessableCompanies() != null) {
                for (String accessible : profile.getAccessableCompanies()) {
                    if (companyCode.equalsIgnoreCase(accessible)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /** Outcome of the vehicle link before it is made current. */
    private static final class LinkResult {
        final Vehicle vehicle;
        final String sessionId;
        /**
         * Stays 0 when the session lookup finds no driver or fails.
         */
        int driverId;

        LinkResult(Vehicle vehicle, String sessionId) {
            this.vehicle = vehicle;
            this.sessionId = sessionId;
        }
    }
}
