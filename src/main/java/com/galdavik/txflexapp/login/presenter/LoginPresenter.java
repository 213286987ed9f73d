/*
 * Drives the login screen: it restores a saved session or performs a login through the interactor,
 * then chooses the next step from the responses. That step can be company selection, a mandatory
 * password change, linking the vehicle, or going straight to the home screen. Each interactor
 * observable's result becomes view calls wrapped in whenAttached, so nothing is shown while no
 * view is attached. Mutable fields such as the environment count, error flags and the loading and
 * logout guards are reset at the start of a flow and read in its terminal callbacks. Every error
 * path ends in handleExceptions, which maps the throwable to an ErrorCode and shows a message.
 * Logout runs one at a time and then reloads or closes the app after a minimum delay.
 */
package com.galdavik.txflexapp.login.presenter;

import app.context.FlexApplication;
import app.core.BasePresenter;
import app.core.ResultObserver;
import app.util.NetworkUtility;
import app.util.ToastUtility;

import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import android.text.TextUtils;

import com.galdavik.txflexapp.core.serviceaccess.Response;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.pojo.LoginInfo;
import com.galdavik.txflexapp.login.models.pojo.LoginSession;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.CheckVehicleCodeException;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.CommunicationException;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.ErrorCode;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.GeneralErrorException;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.LoginNotRquiredException;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLoginResponse;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordRules;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordRulesResponse;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordUpdateResponse;
import com.galdavik.txflexapp.R;

import password.PasswordUtility;
import password.PasswordValidationResult;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.HttpException;

import trailer.TrailerStore;

public class LoginPresenter extends BasePresenter<LoginContract.ILoginView> implements LoginContract.ILoginPresenter {
    private static final String TAG = "LoginPresenter";

    /**
     * Sentinel stored in numberOfEnvironments when login fails with LoginNotRquiredException;
     * being negative, it cannot be confused with a real count of 0, 1 or more successful
     * environments.
     */
    private static final int INVALID_BECAUSE_LOGIN_NOT_REQUIRED = -1;
    /**
     * Logout continues no sooner than this many milliseconds after it started; if the logout
     * request completes after 1200 ms, the timer waits the remaining 1800 ms.
     */
    private static final int MINIMUM_DELAY_LOGOUT_IN_MSECONDS = 3000;

    private ILoginInteractor loginInteractor;
    /**
     * Count of successful environment responses in the current executeLogin; 0 leads to the error
     * branch, 1 to password check or vehicle link, more than 1 to company selection.
     */
    private int numberOfEnvironments = 0;
    /**
     * Only the parameterized login sets this, so a later linkVehicle after a parameterless login
     * uses whatever an earlier call left here, initially the empty string.
     */
    private String vehicleCode = "";
    /**
     * First CheckVehicleCodeException reported by a failed environment response; it is shown only
     * when no environment succeeded.
     */
    private CheckVehicleCodeException vehicleCodeException = null;
    /**
     * Snapshot of the login info taken before a login, so handleLastConnectTrailerValue can
     * compare the vehicle code before and after.
     */
    private LoginInfo lastLoginInfo;
    /**
     * Set when the login observable itself errors; handleExceptions has then already shown a
     * message, so the zero-environment branch does not add the invalid-credentials message.
     */
    private boolean errorOccured = false;
    private PasswordUtility passwordUtility = null;
    /**
     * Guards load and loadLoginInfo so a second load is ignored and the spinner is not shown
     * twice.
     */
    private boolean isLoading = false;
    /**
     * Prevents overlapping logouts; set before the logout request and cleared in both of its
     * terminal callbacks.
     */
    private boolean isLogoutRunning = false;

    public LoginPresenter(ILoginInteractor interactor) {
        loginInteractor = interactor;
        passwordUtility = new PasswordUtility();
    }

    public PasswordUtility getPasswordUtility() {
        return passwordUtility;
    }

    private void executeLogin(Observable<Response<MobileAuthLoginResponse>> loginResponse) {
        // blockingSingle waits on the calling thread for the single LoginInfo item, capturing the
        // stored info before the login response can change it.
        lastLoginInfo = loginInteractor.getLoginInfo().blockingSingle();
        // Per-attempt state is reset so values from a previous attempt cannot steer the branches
        // in the terminal handler below.
        errorOccured = false;
        numberOfEnvironments = 0;
        vehicleCodeException = null;
        // doAfterTerminate runs after the subscriber's onComplete or onError, so by then onNext
        // has counted every environment and onError may have set the sentinel; the branches read
        // that final state.
        loginResponse.doAfterTerminate(() -> {
                    // For example, two environments answering with success leave the count at 2,
                    // so the user must pick a company before the vehicle can be linked.
                    if(numberOfEnvironments > 1){
                        Log.d(TAG, "LOGIN: executeLogin # environments > 1");
                        showCompanyCodeView();
                    }
                    else if(numberOfEnvironments == 1){
                        // A mandatory password reset takes precedence: the rules are fetched and
                        // the change screen shown instead of linking the vehicle.
                        if("password_reset_mandatory".equals(loginInteractor.getPasswordState())){
                            Log.d(TAG, "LOGIN: executeLogin # environments == 1. Password change mandatory -> Open 'Change password' screen.");
                            getPasswordRules(); // CheckVehicleCode not possible, Password change necessary
                        }
                        else {
                            Log.d(TAG, "LOGIN: executeLogin # environments == 1. Password ok -> Link Vehicle.");
                            linkVehicle();
                            // 'onSuccess' for linkVehicle() -> loads Homescreen
                        }
                    }
                    else if(numberOfEnvironments == INVALID_BECAUSE_LOGIN_NOT_REQUIRED){ // login not required
                        if("password_reset_mandatory".equals(loginInteractor.getPasswordState())){
                            getPasswordRules(); // CheckVehicleCode not possible, Password change necessary
                        }
                        else {
                            Log.d(TAG, "LOGIN: executeLogin # still logged in - Move to home screen.");
                            // The existing session may be for another vehicle than the snapshot,
                            // so the stored trailer may need clearing before going home.
                            handleLastConnectTrailerValue();
                            showSpinnerView(false);
                            whenAttached(view -> view.showHomeActivity(loginInteractor.getVehicle().getLicensePlate(), loginInteractor.getUser().getName(), true));
                        }
                    }
                    else{
                        // No environment succeeded (count still 0), so the spinner is hidden and
                        // one error is shown.
                        showSpinnerView(false);
                        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                                "executeLogin() failed because no environments found");
                        // A vehicle code error collected in onNext is more specific than the
                        // generic message, so it is shown first; errorOccured suppresses the
                        // generic message when onError already showed one.
                        if(vehicleCodeException != null){
                            handleExceptions(vehicleCodeException);
                        }
                        else if( !errorOccured){
                            whenAttached(view -> view.showLoginError(
                                    view.getResources().getString(R.string.login_error_invalid_credentials)));
                        }
                    }
                }
        ).subscribe(new ResultObserver<Response<MobileAuthLoginResponse>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                // This exception signals an existing session rather than a failure; the terminal
                // handler turns the sentinel into the home-screen path.
                if (e instanceof LoginNotRquiredException) {
                    // Application already logged in!!
                    numberOfEnvironments = INVALID_BECAUSE_LOGIN_NOT_REQUIRED;
                }
                else{
                    errorOccured = true;
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                            String.format("executeLogin() failed " + " (at least one environment returned an error) error:%s", e.getMessage()));
                    handleExceptions(e);
                }
            }

            @Override
            public void onNext(Response<MobileAuthLoginResponse> response) {
                // Each successful response counts one environment; failed responses only log,
                // except that a vehicle code failure is kept for reporting.
                if( response.getSuccess())
                {
                    ++numberOfEnvironments;
                }
                else if(response.getThrowable() instanceof CheckVehicleCodeException){
                    // Only the first vehicle code exception is kept; later ones are logged but do
                    // not replace it.
                    if(vehicleCodeException == null)
                        vehicleCodeException = (CheckVehicleCodeException)response.getThrowable();
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                            String.format("executeLogin() failed " + " (at least one environment returned an error) error:%s", response.getThrowable().getMessage()));
                }
                else{
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                            "execute login() failed because no successfull response when requesting active environments");
                }
            }
        });
    }

    /**
     * GeneralErrorException carries its own code; an IOException whose message contains the queue
     * text maps to REQUEST_QUEUE_NOT_EMPTY; anything else stays UNKNOWN_ERROR.
     */
    private ErrorCode getErrorCodeFromThrowable(Throwable e) {
        ErrorCode code = ErrorCode.UNKNOWN_ERROR;
        if (e instanceof GeneralErrorException) {
            code = ((GeneralErrorException) e).getCode();
        } else if (e instanceof IOException && (e.getMessage().contains("Processing stopped but queue was not empty."))) {
            code = ErrorCode.REQUEST_QUEUE_NOT_EMPTY;
        }
        return code;
    }

    private void getPasswordRules() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "will request password rules now...");
        // Fetches the password rules, stores them in passwordUtility so later validation checks
        // against them, and then opens the change-password view.
        loginInteractor.getPasswordRules().subscribe(new ResultObserver<Response<MyGaldavikPasswordRulesResponse>>() {
            @Override
            public void onError(Throwable e) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                        String.format("getPasswordRules() failed  error: %s", e.getMessage()));
                handleExceptions(e);
            }

            @Override
            public void onNext(Response<MyGaldavikPasswordRulesResponse> response) {
                // The spinner is hidden on both branches here; on onError, handleExceptions hides
                // it.
                showSpinnerView(false);
                if (response.getSuccess()) {
                    setPasswordRules(response.getResponse().getRules());
                    whenAttached(view -> { view.showPasswordChangeView(response.getResponse().getRules()); });
                } else {
                    String errorMessage = "getPasswordRules() failed (no response received on requesting the rules)";
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, errorMessage);
                    whenAttached(view -> { view.showGeneralConnectionError("unable to retrieve password rules"); });
                }
            }
        });
    }

    /**
     * Hides the spinner and shows one outcome for the throwable: the no-communication view, a
     * coded message, or nothing. The code is returned right away, even when no view is attached,
     * so callers can choose a follow-up.
     */
    private ErrorCode handleExceptions(Throwable e) {
        final ErrorCode code = getErrorCodeFromThrowable(e);
        showSpinnerView(false);
        whenAttached(view -> {
            String message = "";
            boolean retry = false;
            // Defaults to the enum's numeric value; only the HTTP case below replaces it.
            String codeAsString = Integer.toString(code.getValue());
            switch (code) {
                // No communication gets a dedicated view with retry instead of a coded message.
                case NO_COMMUNICATION:
                    retry = true;
                    break;
                case NO_ACTIVE_ENVIRONMENT:
                    message = view.getResources().getString(R.string.login_error_company_code);
                    break;
                case CLOUDCONNECTOR_URL_NOT_SET:
                case MYTRANSICSAPI_URL_NOT_SET:
                case RESPONSE_PARSE_ERROR:
                case NO_TOKEN_FOUND:
                case WRONG_CREDENTIALS:
                case LOGIN_SESSION_NOT_FOUND:
                case REQUEST_FAILED:
                case UNAUTHORIZED_ERROR:
                case PAGE_NOT_FOUND_HTTP_ERROR:
                    message = view.getResources().getString(R.string.login_error_request);
                    break;
                case INVALID_VEHICLE_ID:
                case NO_ACTIVE_VEHICLE_FOUND:
                case MORE_THAN_ONE_ACTIVE_VEHICLE_FOUND:
                    message = view.getResources().getString(R.string.login_error_vehicle_code);
                    break;
                // Unknown errors show the plain connection text without the "Error:" code prefix;
                // return leaves the lambda, skipping the common display below.
                case UNKNOWN_ERROR:
                    view.showGeneralConnectionError(view.getResources().getString(R.string.login_error_connection));
                    return;
                // Nothing is shown for a non-empty queue; the spinner is already hidden, and
                // onLogoutContinue offers a resend dialog for this code.
                case REQUEST_QUEUE_NOT_EMPTY:
                    return;
                // Assumes e is a CommunicationException wrapping an HttpException; the shown code
                // is the HTTP status plus HTTP_ERROR_OFFSET, so status 503 is shown as 503 plus
                // that offset's value.
                case GENERAL_HTTP_ERROR:
                    CommunicationException ce = (CommunicationException) e;
                    HttpException httpException = (HttpException) ce.getCause();
                    int errorCode = httpException.code();
                    errorCode += ErrorCode.HTTP_ERROR_OFFSET.getValue();
                    codeAsString = Integer.toString(errorCode);
                    message = view.getResources().getString(R.string.login_error_request);
                    break;
                default:
                    message = view.getResources().getString(R.string.login_error_connection);
                    break;
            }
            if (retry) {
                view.showNoCommunicationView();
            }
            else {
                // Produces "Error: <code>" and the message on the next line, separated by CRLF.
                String hintDetails = "Error: " + codeAsString + "\r\n" + message;
                view.showGeneralConnectionError(hintDetails);
            }
        });
        return code;
    }

    /**
     * If the vehicle code saved before login differs from the current one, the stored trailer is
     * cleared; for example, "ABC" before and "XYZ" after clears it. It does nothing when there is
     * no snapshot or its code is empty.
     */
    private void handleLastConnectTrailerValue() {
        if(lastLoginInfo == null) {
            return;
        }
        if(!TextUtils.isEmpty(lastLoginInfo.getVehicleCode()))
        {
            // ensure last connected trailer is correct...
            LoginInfo currentLoginInfo = loginInteractor.getLoginInfo().blockingSingle();
            if(!lastLoginInfo.getVehicleCode().equals( currentLoginInfo.getVehicleCode()) )
                TrailerStore.setTrailer(null);
        }
    }

    /**
     * isLoading keeps the spinner from being shown twice when load() already set it. onComplete
     * and onError both clear the flag.
     */
    private void loadLoginInfo() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "will try to get LoginInfo...");
        if(!isLoading) {
            isLoading = true;
            showSpinnerView(true);
        }
        // Results are observed on the Android main thread because each emitted LoginInfo fills the
        // login form, and view calls must run there.
        loginInteractor.getLoginInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LoginInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(LoginInfo value) {
                whenAttached(view -> { view.showLoginUserView(value);});
            }

            @Override
            public void onError(Throwable e) {
                LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "Error getting LoginInfo", e);
                // The view receives null on error, so it shows the form without stored values.
                whenAttached(view -> { view.showLoginUserView(null);});
                showSpinnerView(false);
                isLoading = false;
            }

            @Override
            public void onComplete() {
                showSpinnerView(false);
                isLoading = false;
            }
        });
    }

    /**
     * Links the vehicle using vehicleCode. On success it goes home with the extra true flag; on
     * any error except NO_COMMUNICATION it reloads login info so the form is filled again beside
     * the shown error.
     */
    public void linkVehicle() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "will try to link vehicle now...");
        loginInteractor.linkVehicle(vehicleCode).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                // not relevant
            }

            @Override
            public void onComplete() {
                // The trailer check runs before leaving the screen so the home screen never sees a
                // trailer from a different vehicle.
                handleLastConnectTrailerValue();
                showSpinnerView(false);
                whenAttached(view -> { view.showHomeActivity(loginInteractor.getVehicle().getLicensePlate(), loginInteractor.getUser().getName(), true); });
            }

            @Override
            public void onError(Throwable e) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                        String.format("linkVehicle() failed" + " error:%s", e.getMessage()));
                ErrorCode code = handleExceptions(e);
                // On NO_COMMUNICATION the no-communication view is already shown, so the form is
                // not refilled.
                if (code != ErrorCode.NO_COMMUNICATION) {
                    loginInteractor.getLoginInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<LoginInfo>() {
                        @Override
                        public void onNext(LoginInfo loginInfo) {
                            whenAttached(view -> { view.showLoginUserView(loginInfo);});
                        }
                    });
                }
            }
        });
    }

    @Override
    public void load() {
        // A load already running owns the spinner and isLoading, so a second call simply returns.
        if(isLoading) {
            // already initial load running
            return;
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "will try to restore last login session...");
        isLoading = true;
        showSpinnerView(true);

        // onErrorReturnItem(false) comes before subscribing, so a failed restore reaches onNext
        // with false.
        loginInteractor.tryRestoreLastLoginSession().onErrorReturnItem(false).subscribe(new ResultObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                        String.format("tryRestoreLastLoginSession() failed " + "error: %s", e.getMessage()));
                loadLoginInfo();
            }

            @Override
            public void onNext(Boolean restored) {
                // A restored session goes straight home. Otherwise loadLoginInfo is called; since
                // isLoading is already true it skips showing the spinner again and clears the flag
                // in its own terminal callbacks.
                if (restored) {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                            "tryRestoreLastLoginSession() succeeded -> move to Home screen.");
                    handleLastConnectTrailerValue();
                    showSpinnerView(false);
                    whenAttached(view -> { view.showHomeActivity(loginInteractor.getVehicle().getLicensePlate(), loginInteractor.getUser().getName()); });
                    isLoading = false;
                } else {
                    loadLoginInfo();
                }
            }
        });
    }

    /**
     * These static accessors expose private state and methods when given a presenter. Setting the
     * counters or flags from outside changes which branch executeLogin's terminal handler and the
     * load and logout guards take.
     */
    public static ILoginInteractor getLoginInteractor(LoginPresenter presenter) {
        return presenter.loginInteractor;
    }

    public static int getNumberOfEnvironments(LoginPresenter presenter) {
        return presenter.numberOfEnvironments;
    }

    public static CheckVehicleCodeException getVehicleCodeException(LoginPresenter presenter) {
        return presenter.vehicleCodeException;
    }

    public static void setNumberOfEnvironments(LoginPresenter presenter, int n) {
        presenter.numberOfEnvironments = n;
    }

    public static void setErrorOccured(LoginPresenter presenter, boolean err) {
        presenter.errorOccured = err;
    }

    public static void setLoading(LoginPresenter presenter, boolean isLoading) {
        presenter.isLoading = isLoading;
    }

    public static void setVehicleCodeException(LoginPresenter presenter, CheckVehicleCodeException e) {
        presenter.vehicleCodeException = e;
    }

    public static void closeApplication(LoginPresenter presenter) {
        presenter.stopApplication();
    }

    public static void setLogoutRunning(LoginPresenter presenter, boolean isRunning) {
        presenter.isLogoutRunning = isRunning;
    }

    public static void handleLastConnectTrailer(LoginPresenter presenter) {
        presenter.handleLastConnectTrailerValue();
    }

    public static ErrorCode handleThrowable(LoginPresenter presenter, Throwable e) {
        return presenter.handleExceptions(e);
    }

    public static void requestLoginInfo(LoginPresenter presenter) {
        presenter.loadLoginInfo();
    }

    public static void requestPasswordRules(LoginPresenter presenter) {
        presenter.getPasswordRules();
    }

    public static void setSpinnerVisible(LoginPresenter presenter, boolean visible) {
        presenter.showSpinnerView(visible);
    }

    /**
     * Goes through whenAttached, so spinner changes made while no view is attached are simply not
     * shown.
     */
    private void showSpinnerView(boolean visible) {
        whenAttached(view -> view.showSpinnerView(visible));
    }

    @Override
    public void onNotification() {
        // A non-null session id is taken to mean the user is still logged in; otherwise the normal
        // restore-or-load flow runs.
        LoginSession loginSession = loginInteractor.getLoginSession();
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "onNotification()");
        /*
         * if the user is currently logged in just move to HomeActivity
         * else try to restore the last login session (auto login)
         */
        if (loginSession.getSessionId() != null) {
            whenAttached(view -> { view.showHomeActivity(loginInteractor.getVehicle().getLicensePlate(), loginInteractor.getUser().getName()); });
        } else {
            load();
        }
    }

    @Override
    public void login() {
        // When the network is unavailable only a toast is shown; no login starts and the spinner
        // is left as it was.
        if (!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {
            ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.push_no_network));
        }
        else{
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                    "will try to login without parameters...");
            showSpinnerView(true);
            // Logs in with the stored last user; vehicleCode is not updated here.
            executeLogin(loginInteractor.loginLastUser());
        }
    }

    @Override
    public void login(String username, String password, String vehicle, boolean save, boolean noLoad, String company) {
        if (!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {
            ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.push_no_network));
        }
        else{
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                    "will try to login with parameters...");
            showSpinnerView(true); // this takes some time for selected spinner and prevent incorrect input.
            // Stored before the login so that a successful single-environment login or a later
            // company selection links this vehicle.
            vehicleCode = vehicle;
            executeLogin(loginInteractor.login(username, password, save, vehicle, company, noLoad));
        }
    }

    public void setPasswordRules(MyGaldavikPasswordRules rules) {passwordUtility.setRules(rules);}

    public void setNewPassword(String password) {
        passwordUtility.setPassword(password);
    }

    /**
     * Only one logout runs at a time. The timestamp is taken before the request so the minimum
     * delay counts from the logout start, not from its completion.
     */
    public void onLogoutContinue(boolean forcedLoggedout) {
        if(isLogoutRunning)
            return;

        final long nowTimestamp = System.currentTimeMillis();
        isLogoutRunning = true;
        showSpinnerView(true); // prevent further user interaction
        loginInteractor.logout().subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onError(Throwable e) {
                isLogoutRunning = false;
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                        String.format("exception when logging out: %s", e.getMessage()));
                // handleThrowable has already shown the error; the returned code only decides what
                // follows.
                ErrorCode code = handleThrowable(LoginPresenter.this, e);
                if (code != ErrorCode.NO_COMMUNICATION) {
                    // retry flow
                    if(forcedLoggedout)
                    { // forced logged out
                            load();                               
                    }
                    else if( (code == ErrorCode.REQUEST_TIMEOUT)  || (code == ErrorCode.REQUEST_FAILED) || (code == ErrorCode.REQUEST_QUEUE_NOT_EMPTY) ) {
                        whenAttached(view -> { view.showLogoutRetrySendMessagesFragment(); });
                    }
                    else{
                        whenAttached(view -> { view.showHomeActivity(loginInteractor.getVehicle().getLicensePlate(), loginInteractor.getUser().getName()); });
                    }
                }
            }

            @Override
            public void onComplete() {

                // The flag is cleared before the timer fires, so a new logout may start during the
                // wait.
                isLogoutRunning = false;
                // continue no earlier than the minimum logout delay after the logout started
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(forcedLoggedout){
                            load();
                        }
                        else{
                            closeApplication(LoginPresenter.this);
                        }
                    }
                }, (int)Math.max(0, (nowTimestamp + MINIMUM_DELAY_LOGOUT_IN_MSECONDS) - System.currentTimeMillis()));
            }
        });
    }

    @Override
    public void onLogout(boolean forcedLoggedout) {
        // The logout view is shown only when no logout is running; onLogoutContinue repeats this
        // check.
        if(isLogoutRunning)
            return;
        whenAttached(view -> view.showLogoutView());
        onLogoutContinue(forcedLoggedout);
    }

    @Override
    public void onCommunicationCancelled(boolean requestLogout) {
        // When no logout is requested nothing happens and the current screen stays.
        if( requestLogout)
        {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                    "onCommunicationCancelled(requestLogout = true) - Return to Home screen...");
            whenAttached(view -> view.showHomeActivity(loginInteractor.getVehicle().getLicensePlate(), loginInteractor.getUser().getName()));
        }
    }

    @Override
    public void onPasswordChanged(final String newPassword) {
        showSpinnerView(true);
        // Success has two levels: the transport response must succeed and the server's returns
        // must report success. Acceptance links the vehicle; a server rejection asks for another
        // password; a transport failure goes to handleExceptions.
        loginInteractor.passwordUpdate(newPassword).subscribe(new ResultObserver<Response<MyGaldavikPasswordUpdateResponse>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                        String.format("OnPasswordChanged() failed " + " error:%s", e.getMessage()));
                handleExceptions(e);
            }

            @Override
            public void onNext(Response<MyGaldavikPasswordUpdateResponse> response) {
                if(response.getSuccess()){
                    if(response.getResponse().getReturns().getSuccess()) {
                        Log.d(TAG, "Password changed successfully -> Link vehicle.");
                        linkVehicle(); // on success => load HomeScreen
                    }
                    else {
                        // The spinner is hidden only on rejection; on acceptance linkVehicle hides
                        // it when it finishes.
                        showSpinnerView(false);
                        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                                "OnPasswordChanged() not accepted by server ==> user has to enter another new password");
                        whenAttached(view -> { view.showLoginPasswordError(view.getResources().getString(R.string.login_error_password)); });
                    }
                }
                else{
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                            String.format("OnPasswordChanged() failed " + " error:%s", response.getThrowable().getMessage()));
                    handleExceptions(response.getThrowable());
                }
            }
        });
    }

    /**
     * Validates locally against the rules stored by getPasswordRules; the result is always passed
     * to the view, whether the password is valid or not.
     */
    @Override
    public void onPasswordValidateRequest(String newPassword) {
        setNewPassword(newPassword);
        PasswordValidationResult validationResult = passwordUtility.validate();
        whenAttached(view -> { view.showUpdatePasswordError(validationResult);});
    }

    /**
     * Opens the company selection with the stored company code prefilled only when remember-me is
     * enabled, otherwise with an empty code.
     */
    private void showCompanyCodeView() {

        loginInteractor.getLoginInfo().subscribe(new ResultObserver<LoginInfo>() {
            @Override
            public void onError(Throwable e) {
                handleExceptions(e);
            }

            @Override
            public void onNext(LoginInfo info) {
                showSpinnerView(false);
                String _companyCode = info.isRememberMeEnabled() ? info.getCompanyCode(): "";
                boolean _isRemember = info.isRememberMeEnabled();
                whenAttached(view -> { view.showCompanyCodeView(_isRemember, _companyCode);} );
            }
        });
    }

    @Override
    public void selectCompany(final String companyCode){
        showSpinnerView(true);
        loginInteractor.selectCompany(companyCode).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
                showSpinnerView(false);
                // company code must be invalid.
                whenAttached(view -> { view.showCompanyCodeError(view.getResources().getString(R.string.login_error_company_code)); });
            }

            @Override
            public void onComplete() {

                if(getLoginInteractor(LoginPresenter.this).getPasswordState().equals("password_reset_mandatory")){
                    Log.d(TAG, String.format("Selected company(%s). Password change mandatory -> Open 'Change password' screen.", companyCode) );
                    requestPasswordRules(LoginPresenter.this);
                }
                else{
                    Log.d(TAG, String.format("Selected company(%s). Password ok -> Link vehicle.", companyCode) );
                    linkVehicle(); // on success => load HomeScreen
                }
            }
        });
    }

    /**
     * Hides the spinner first, then asks the attached view to close the application.
     */
    private void stopApplication() {
        showSpinnerView(false);
        whenAttached(LoginContract.ILoginView::closeApplication);
    }
}
