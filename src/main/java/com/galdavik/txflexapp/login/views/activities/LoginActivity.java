/*
 * Runs the sign-in and sign-out screens as fragments that are swapped into one content frame,
 * acting as the view for a LoginPresenter that decides which screen comes next. The presenter
 * arrives through a loader. onCreate registers the loader, and onLoadFinished stores the delivered
 * presenter, attaches this activity and, when the frame is empty or shows the login fragment,
 * routes the launch intent through handleStartupScreen. Fragment events are forwarded to presenter
 * methods, and the presenter answers through the show* callbacks. While the presenter works, a
 * wait spinner in a separate frame blocks touches and back presses. A logout is restarted by
 * relaunching this activity in a cleared task, and a stored flag then decides whether the retry
 * screen or a shutdown follows.
 */
package com.galdavik.txflexapp.login.views.activities;

import app.context.FlexApplication;
import app.core.BasePresenter;
import app.files.FilesUtility;
import app.geofence.GeofencePlanningController;
import password.PasswordValidationResult;
import androidx.core.app.ActivityCompat;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import androidx.core.os.LocaleListCompat;
import androidx.appcompat.app.AppCompatDelegate;
import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;
import app.util.ToastUtility;
import androidx.loader.content.Loader;
import app.comm.LogSender;
import app.core.PresenterViewModel;

import androidx.loader.app.LoaderManager;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.SettingActivity;
import com.galdavik.txflexapp.core.nocommunication.views.activities.NoCommunicationActivity;
import com.galdavik.txflexapp.core.pojo.BaseClearApplicationData;
import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.pojo.LoginInfo;
import com.galdavik.txflexapp.login.presenter.LoginContract;
import com.galdavik.txflexapp.login.presenter.LoginPresenter;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordRules;
import com.galdavik.txflexapp.login.views.fragments.LoginCompanyCodeFragment;
import com.galdavik.txflexapp.login.views.fragments.LoginFragment;
import com.galdavik.txflexapp.login.views.fragments.LoginPasswordChangeFragment;
import com.galdavik.txflexapp.login.views.fragments.LogoutFragment;
import com.galdavik.txflexapp.login.views.fragments.LogoutRetrySendMessagesFragment;
import com.galdavik.txflexapp.login.views.fragments.WaitSpinnerFragment;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

/**
 * Serves as the presenter's view and as the listener for every fragment it hosts, so each user
 * action passes through here before reaching the presenter.
 */
public class LoginActivity extends BaseActivity implements LoginContract.ILoginView, LoginFragment.onLoginClickedListener, LoginPasswordChangeFragment.OnPasswordUpdateListener, LoginCompanyCodeFragment.OnCompanyCodeEnteredListener, LogoutRetrySendMessagesFragment.OnClickListener {

    private static final String TAG = "LoginActivity";

    /**
     * Assigned in onLoadFinished from the loader result, which also attaches this activity as its
     * view; the presenter calls made throughout this class rely on that having happened.
     */
    protected LoginPresenter presenter;

    /**
     * Reusing this id in initLoader lets LoaderManager hand back the existing loader instead of
     * creating a new one when the activity is recreated.
     */
    private static final int LOGIN_LOADER_ID = 1000;

    /**
     * Display time passed to ToastUtility for every message shown through showToastMessage, 7000
     * ms, that is seven seconds.
     */
    private static final int MINIMUM_TOAST_DURATION_IN_MSEC = 7000;

    /**
     * Set while the wait spinner is shown; the back callback does nothing at all while this is
     * true.
     */
    private boolean disableBackButton = false;

    /**
     * Records whether onCreate received saved state; handleStartupScreen calls presenter.load()
     * only on a fresh start, so a recreated activity keeps its restored fragments.
     */
    private boolean hasSavedInstance = false;

    /**
     * Intent extra whose presence sends startup down the logout path; its value is
     * VALUE_LOGOUT_AND_EXIT or VALUE_FORCED_LOGGED_OUT.
     */
    public static final String KEY_LOGOUT = "KEY_LOGOUT";

    /**
     * Intent extra for one of the VALUE_LOGOUT_REASON_* codes; it reaches the logout fragments
     * through the copied intent extras, and showLoginUserView strips it along with KEY_LOGOUT.
     */
    public static final String KEY_LOGOUT_REASON = "KEY_LOGOUT_REASON";

    /**
     * Checked before KEY_LOGOUT in handleStartupScreen, so an intent carrying both is treated as a
     * notification launch.
     */
    public static final String KEY_NOTIFICATION = "KEY_NOTIFICATION";


    /**
     * Preference key that initiateLogout stores as 1 (exit anyway) or 0 (retry);
     * showLogoutRetrySendMessagesFragment reads a 1 as a request to shut down instead of showing
     * the retry screen.
     */
    private static final String KEY_EXIT_ANYWAY_PRESSED = "KEY_LOGOUT_EXIT_ANYWAY_PRESSED";

    /**
     * Default read for KEY_LOGOUT; any value other than VALUE_FORCED_LOGGED_OUT counts as a
     * non-forced logout.
     */
    public static final String VALUE_LOGOUT_AND_EXIT = "LOGOUT_AND_EXIT";



    public static final String VALUE_FORCED_LOGGED_OUT = "FORCED_LOGGED_OUT";

    /**
     * Logout reason codes for KEY_LOGOUT_REASON; this class defines them but reads none of them
     * itself.
     */
    public static final int VALUE_LOGOUT_REASON_UNKNOWN = 0;


    public static final int VALUE_LOGOUT_REASON_NEW_LOGIN_ON_OTHER_PHONE = 1;


    public static final int VALUE_LOGOUT_REASON_THIS_USER_LOGGED_IN_ON_OTHER_VEHICLE = 2;


    public static final int VALUE_LOGOUT_REASON_OTHER_USER_LOGGED_IN_ON_THIS_VEHICLE = 3;


    public static final int VALUE_LOGOUT_REASON_TOKEN_EXPIRED = 4;
    public static final int VALUE_CLEAR_APP_CACHE_AND_EXIT = 5;

    public static final boolean flag = false;


    /*package*/ LogSender loggingCommunicationSender;

    GeofencePlanningController geofencePlanningControllerSA;

    /**
     * Request code for NoCommunicationActivity; onActivityResult acts only on results that carry
     * it.
     */
    private static final int REQUEST_CODE_COMMUNICATION = 100;

    /**
     * Returns the simple class name of the fragment in the content frame, or "" when the frame is
     * empty; callers compare the result with "LoginFragment", so they rely on that class name
     * matching the tag text.
     */
    private String getCurrentFragmentName() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        return currentFragment != null ? currentFragment.getClass().getSimpleName() : "";
    }

    /**
     * Back-stack names are the tags given to addToBackStack. With entries [LoginFragment,
     * LoginCompanyCodeFragment], count is 2 and index 0 yields "LoginFragment"; with fewer than
     * two entries the result is "".
     */
    private String getPreviousFragmentName() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 1) {
            return getSupportFragmentManager().getBackStackEntryAt(count - 2).getName();
        } else {
            return "";
        }
    }

    /**
     * Picks the first screen from the launch intent, in the order notification, then logout, then
     * a fresh load.
     */
    private void handleStartupScreen() {
        Bundle arguments = getIntent().getExtras();

        // check if current activity is started because of notification
        if (arguments != null && arguments.containsKey(KEY_NOTIFICATION)) {
            presenter.onNotification();
        } else if (arguments != null && arguments.containsKey(KEY_LOGOUT)) {
            // A KEY_LOGOUT of "FORCED_LOGGED_OUT" gives onLogout(true); a missing or null value
            // falls back to VALUE_LOGOUT_AND_EXIT and so gives onLogout(false).
            boolean isForcedLoggedOut = arguments.getString(KEY_LOGOUT, VALUE_LOGOUT_AND_EXIT).equals(VALUE_FORCED_LOGGED_OUT);
            presenter.onLogout(isForcedLoggedOut);
        } else if (!this.hasSavedInstance) {
            presenter.load();
        }
    }

    /**
     * Writes one log line per back-stack entry, bottom first, tagged with the event that triggered
     * it.
     */
    private void printBackStack(String event) {
        int cnt = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < cnt; i++) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, String.format("%s.BackStackentry[%d] {Name: %s}", event, i, getSupportFragmentManager().getBackStackEntryAt(i).getName()));
        }
    }

    /**
     * Clears the login form only when the login fragment is the current screen and remember-me is
     * off; the reset is posted to the UI thread, and any exception it throws is logged.
     */
    private void resetLoginFields() {
        Fragment loginFragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (loginFragment instanceof LoginFragment) {

            LoginFragment finalLoginFragment = (LoginFragment) loginFragment;

            if (!finalLoginFragment.getRememberMeOption()) {
                    runOnUiThread(() -> {
                        try {
                            finalLoginFragment.resetContent();
                        }
                        catch (Exception ex) {
                            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, String.format("loginFragment.resetContent() caused exception %s", ex.getMessage()));
                        }
                    });
            }
        }
    }

    /**
     * Reads every .tar.gz file in the crash-history backup folder on an IO thread and sends each
     * file's contents as a CRASH log message on the main thread, stamped with the current UTC
     * time.
     */
    private void sendAndClearSessionData() {
        String crashHistoryFolder = FlexApplication.getAppContext().getExternalFilesDir(null) + File.separator + BaseClearApplicationData.BACKUP_FOLDER + File.separator + getResources().getString(R.string.crash_history_info);

        File backupFolder = new File(crashHistoryFolder);
        com.galdavik.txflexapp.logging.Log.i(TAG, "sendAndClearSessionData(), BackupFolder = " + backupFolder.getAbsolutePath());
        File[] files = backupFolder.listFiles();

        // listFiles returns null when the folder is missing or is not a directory, so the stream
        // starts only when there is at least one entry.
        if(files != null && files.length != 0){
            Observable.fromArray(files)
                    .subscribeOn(Schedulers.io())
                    .filter(item -> item.getName().endsWith(".tar.gz"))
                    .map(item->{
                        String item_contents = FilesUtility.readFileMapped(item);
                        Log.d(TAG, "sendAndClearSessionData: "+item_contents);
                        // Each file is deleted as soon as its contents are read, before those
                        // contents reach the sender.
                        item.delete();
                        return item_contents;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                        @Override
                        public void onNext(String s_contents) {
                            String timeStamp = TimeUtility.formatIsoUtc(new Date());
                            loggingCommunicationSender.sendLogMessage(LogType.CRASH,s_contents, timeStamp, false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error ends the stream, so files after the failing one are neither
                            // sent nor deleted by this call.
                            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.CRASH, (Exception)e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Reuses a company-code fragment found by tag, or creates one, and shows it in the content
     * frame under the back-stack name "LoginCompanyCodeFragment".
     */
    private void startCompanyCodeScreen(boolean rememberMe, String lastCompanyCodeString) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, String.format("startCompanyCodeScreen(rememberMe: %b, companyCode: %s)", rememberMe, lastCompanyCodeString));
        LoginCompanyCodeFragment loginCompanyCodeFragment = (LoginCompanyCodeFragment) getSupportFragmentManager().findFragmentByTag("LoginCompanyCodeFragment");

        if (loginCompanyCodeFragment == null) {
            loginCompanyCodeFragment = new LoginCompanyCodeFragment();
            // no saved instance
            Bundle fragBundle = new Bundle();
            fragBundle.putBoolean("REMEMBER_ME", rememberMe);
            fragBundle.putString("LAST_COMPANY_CODE", lastCompanyCodeString);
            loginCompanyCodeFragment.setArguments(fragBundle);
        }
        else {
            // On a reused fragment, the new values are written into the bundle it already holds
            // instead of passing it a new one.
            Bundle fragBundle = loginCompanyCodeFragment.getArguments();
            fragBundle.putBoolean("REMEMBER_ME", rememberMe);
            fragBundle.putString("LAST_COMPANY_CODE", lastCompanyCodeString);
        }

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();

        t.replace(R.id.contentFrame, loginCompanyCodeFragment, "LoginCompanyCodeFragment");
        t.addToBackStack("LoginCompanyCodeFragment");
        t.commit();
    }

    /**
     * Passes the vehicle, driver and new-session flag to HomeActivity as extras, then finishes
     * this activity so back navigation does not return to login.
     */
    private void startHomeLandingPageActivity(String vehicleCode, String driverCode, boolean newLoginSession) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN,
                String.format("startHomeLandingPageActivity(vehicleName: %s, driverName: %s)", vehicleCode, driverCode));
        Intent working = new Intent(LoginActivity.this, HomeActivity.class);
        Bundle i_extras = new Bundle();
        i_extras.putString("vehiclename", vehicleCode);
        i_extras.putString("driverName", driverCode);
        i_extras.putBoolean("newLoginSession",newLoginSession);
        working.putExtras(i_extras);

        // An exact, case-sensitive match on the vehicle code "Pre-Launch-Veh" marks the user as a
        // pre-launch tool user.
        if (vehicleCode.compareTo("Pre-Launch-Veh") == 0) {
            SharedPreferencesUtility.setPreLaunchToolUser(LoginActivity.this, true);
        }

        // The geofence controller is attached only for a new login session, not when an existing
        // session is resumed.
        if (newLoginSession == true)
            geofencePlanningControllerSA.attachContext(FlexApplication.getAppContext());
        startActivity(working);
        finish();
    }

    /**
     * Builds a new argument bundle on every call, even for a reused fragment, and pushes the
     * screen under the back-stack name "LoginFragment".
     */
    private void startLoginScreen(String username, boolean enterpwd, String vehicleCode, boolean rememberme, String mobileAuthUrl) {

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, String.format("startLoginScreen(user: %s, psw entered: %b vehicle: %s, rememberMe: %b, mobileAuthUrl: %s)", username, enterpwd, vehicleCode, rememberme, mobileAuthUrl));

        Bundle loginBundle = new Bundle();

        loginBundle.putString("usercode", username);
        // This key holds a flag saying whether a password was entered, not the password itself.
        loginBundle.putBoolean("password", enterpwd);
        loginBundle.putString("vehiclecode", vehicleCode);
        loginBundle.putBoolean("rememberme", rememberme);
        loginBundle.putString("mobileAuthUrl", mobileAuthUrl);

        LoginFragment loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("LoginFragment");

        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }

        loginFragment.setArguments(loginBundle);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.contentFrame, loginFragment, "LoginFragment");
        t.addToBackStack("LoginFragment");
        t.commit();
    }

    private void startNoCommunicationActivity() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "startNoCommunicationActivity()");
        Intent lastIntent = getIntent();
        // Sets CLEAR_TOP on this activity's own intent; onRestart relaunches with that same intent
        // object.
        lastIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent intent = new Intent(this, NoCommunicationActivity.class);

        // The result comes back through onActivityResult with REQUEST_CODE_COMMUNICATION.
        startActivityForResult(intent, REQUEST_CODE_COMMUNICATION);
    }

    /**
     * The minimum and maximum lengths arrive as strings and are stored as strings. Only a newly
     * created fragment receives the rules; a fragment found by tag keeps the rules it was given
     * first.
     */
    private void startPasswordScreen(String minimumLenght,
                                     boolean requireCapital,
                                     boolean requireLower,
                                     boolean requireNumber,
                                     boolean requireSpecial,
                                     String maximumLength) {

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, String.format("startPasswordScreen(minLength: %s, requireCapital: %b requireLower: %s, requireNumeric: %b, requireSpecial: %b,maxLength: %s)", minimumLenght, requireCapital, requireLower, requireNumber, requireSpecial,  maximumLength));

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        LoginPasswordChangeFragment loginPasswordChangeFragment = (LoginPasswordChangeFragment) getSupportFragmentManager().findFragmentByTag("LoginPasswordChangeFragment");

        if (loginPasswordChangeFragment == null) {
            loginPasswordChangeFragment = new LoginPasswordChangeFragment();

            // no saved instance
            Bundle fragBundle = new Bundle();
            fragBundle.putString("minLength", minimumLenght);
            fragBundle.putBoolean("requireCapital", requireCapital);
            fragBundle.putBoolean("requireLower", requireLower);
            fragBundle.putBoolean("requireNumeric", requireNumber);
            fragBundle.putBoolean("requireSpecial", requireSpecial);
            fragBundle.putString("maxLength", maximumLength);

            loginPasswordChangeFragment.setArguments(fragBundle);
        }

        // Pops the company-code screen synchronously first, so it is not left on the back stack
        // beneath the password screen.
        if (currentFragment instanceof LoginCompanyCodeFragment) {
            getSupportFragmentManager().popBackStackImmediate();

        }

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.contentFrame, loginPasswordChangeFragment, "LoginPasswordChangeFragment");
        t.addToBackStack("LoginPasswordChangeFragment");
        t.commit();
    }

    /**
     * Asks MainService to leave the foreground by sending it the stopforeground action through
     * startForegroundService.
     */
    private void stopMainService() {
        Intent intent = new Intent(FlexApplication.getAppContext(), MainService.class);
        intent.setAction("com.galdavik.txflexapp.mainservice.action.stopforeground");

        // On Android 12 and later, when neither location permission is granted, both are requested
        // with code 200 and the service is not contacted; onRequestPermissionsResult calls this
        // method again once either permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            if ((!permissionsController.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    (!permissionsController.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)))) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
                return;
            }
        }
        FlexApplication.getAppContext().startForegroundService(intent);
    }

    /**
     * Marks the logout as not completed before removing the task. The process itself is exited
     * only when the settings screen set exiting.
     */
    @Override
    public void closeApplication() {
        SharedPreferencesUtility.setLogoutCompleted(this, false);
        finishAndRemoveTask();

        if (SettingActivity.exiting == true) {
            System.exit(0);
        }
    }

    /**
     * Stores the terminate choice as 1 or 0, then relaunches this activity in a new, cleared task
     * with KEY_LOGOUT set to VALUE_LOGOUT_AND_EXIT. The new instance starts with an empty frame,
     * so onLoadFinished calls handleStartupScreen, which calls presenter.onLogout(false).
     */
    public void initiateLogout(boolean terminate) {

        com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).putInt(KEY_EXIT_ANYWAY_PRESSED, terminate?1:0);

        Intent i = new Intent(this, LoginActivity.class);
        i.putExtra(KEY_LOGOUT, VALUE_LOGOUT_AND_EXIT);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Ignores other request codes and results without data. ACTION_CANCEL reports the cancellation
     * together with whether the launch intent was a logout; ACTION_CLOSE reloads when the login
     * screen or no screen is showing, and otherwise continues the logout. A result with neither
     * extra does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        if ((requestCode == REQUEST_CODE_COMMUNICATION) && (returnIntent != null)) {

            if (returnIntent.getBooleanExtra("ACTION_CANCEL", false)) {

                Bundle arguments = getIntent().getExtras();
                boolean isLogout = arguments!=null && arguments.containsKey(KEY_LOGOUT);
                presenter.onCommunicationCancelled(isLogout);

            } else {
                if (returnIntent.getBooleanExtra("ACTION_CLOSE", false)) {
                    String currentFragment = getCurrentFragmentName();
                    if (currentFragment == null || currentFragment.isEmpty() || currentFragment.equals("LoginFragment")) {
                        presenter.load();
                    }
                    else {
                        presenter.onLogoutContinue(false);
                    }
                }
            }
        }
    }

    /**
     * Passes the code typed into the tagged company-code fragment to the presenter; if that
     * fragment is not found, the event is dropped.
     */
    @Override
    public void onCompanyCodeEntered() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "onCompanyCodeEntered()");
        LoginCompanyCodeFragment loginCompanyCodeFragment = (LoginCompanyCodeFragment) getSupportFragmentManager().findFragmentByTag("LoginCompanyCodeFragment");

        if (loginCompanyCodeFragment != null) {
            presenter.selectCompany(loginCompanyCodeFragment.getCompanyCode());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Application launched..");

        // Re-applies the application locales if any are set.
        LocaleListCompat s = AppCompatDelegate.getApplicationLocales();
        // Re-applies the application locales only when a non-empty list is set, leaving the system
        // default otherwise.
        if (!s.isEmpty()) {
            AppCompatDelegate.setApplicationLocales(s);
        }

        this.hasSavedInstance = savedInstanceState != null;

        com.galdavik.txflexapp.logging.Log.d(TAG, String.format("LOGIN: LoginActivity onCreate(hasSavedInstance: %b)", hasSavedInstance));

        setContentView(R.layout.activity_login);

        // Back presses never pop fragments here: apart from the retry screen, every handled press
        // finishes the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                printBackStack("onBackPressed");

                if (!disableBackButton) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);

                    // On the login screen the activity closes, and the main service is stopped
                    // only when there is no valid login session.
                    if (fragment instanceof LoginFragment) {
                        if (loginInteractor.getLoginSession().isValid()) {
                            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "OnBackPressed on LoginFragment - Valid session ==> closing app and keep service alive...");
                            finish();
                        } else {
                            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "OnBackPressed on LoginFragment - No valid session ==> closing app and service...");
                            finish();
                            stopMainService();
                        }
                    } else if (fragment instanceof LogoutRetrySendMessagesFragment) {
                        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "OnBackPressed on LogoutRetrySendMessagesFragment ==> Retry logout...");
                        // On the retry screen, back restarts the logout sequence, and the return
                        // skips the finish below.
                        initiateLogout(false);
                        return;
                    } else {
                        String previousFragment = getPreviousFragmentName();

                        // When the screen underneath is the login screen, remember-me is off and
                        // the credentials are unchanged, the stored password is cleared before
                        // closing.
                        if ((previousFragment != null) && previousFragment.equals("LoginFragment")) {
                            LoginFragment loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("LoginFragment");
                            if ((loginFragment != null) && !loginFragment.getRememberMeOption()) {
                                if (!loginFragment.isCredentialsChanged())
                                    loginFragment.clearPassword();
                            }
                        }
                    }
                    finish();
                }
            }
        });

        // onLoadFinished may be delivered after onCreate returns, so the presenter and the startup
        // routing are only available from then on.
        LoaderManager.getInstance(this).initLoader(LOGIN_LOADER_ID, null, this);
    }


    @Override
    public Loader<BasePresenter> onCreateLoader(int id, Bundle args) {
        com.galdavik.txflexapp.logging.Log.d(TAG, "LOGIN: LoginActivity onCreateLoader");
        return new PresenterViewModel(this, this.presenter);
    }

    @Override
    public void onDestroy() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
    }

    /**
     * Resets SettingActivity.exiting, so a later closeApplication does not end the process unless
     * that flag is set again.
     */
    @Override
    public void onLoginClicked() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "onLoginClicked()");
        SettingActivity.exiting = false;
        LoginFragment loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("LoginFragment");

        if (loginFragment != null) {
            // The no-argument login runs only when remember-me is on and the user info is
            // unchanged; for example, with remember-me on but an edited user code, the fragment's
            // field values are sent instead.
            if (!loginFragment.isUserInfoChanged() && loginFragment.getRememberMeOption()) {
                presenter.login();
            } else {
                presenter.login(loginFragment.getUserCode(), loginFragment.getPassword(), loginFragment.getVehicleCode(), loginFragment.getRememberMeOption(), loginFragment.isCredentialsChanged(), loginFragment.getEnvironment());
            }
        }
    }

    /**
     * Exit stores 1 under KEY_EXIT_ANYWAY_PRESSED, so the relaunched logout shuts the app down
     * rather than showing the retry screen again.
     */
    @Override
    public void onLogoutSendMessagesExitClicked() {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL,LogType.UI,"Exit pressed -> TryLogout one more time and then Stop app+service.");
        initiateLogout(true);
    }

    /**
     * Retry stores 0, so a further send failure brings the retry screen back.
     */
    @Override
    public void onLogoutSendMessagesRetryClicked() {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL,LogType.UI,"Retry pressed -> Initiate new Logout sequence.");
        initiateLogout(false);
    }


    /**
     * Sends the new password from the tagged password-change fragment; if that fragment is not
     * found, nothing is sent.
     */
    @Override
    public void onPasswordChanged() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "OnPasswordChanged()");
        LoginPasswordChangeFragment loginPasswordChangeFragment = (LoginPasswordChangeFragment) getSupportFragmentManager().findFragmentByTag("LoginPasswordChangeFragment");

        if (loginPasswordChangeFragment != null) {
            presenter.onPasswordChanged(loginPasswordChangeFragment.getPassword());
        }
    }

    @Override
    public void onPasswordValidateRequest(String password) {
        presenter.onPasswordValidateRequest(password);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        com.galdavik.txflexapp.logging.Log.i(TAG, "onRequestPermissionsResult Request Code" + requestCode + "Permissions : " + Arrays.toString(permissions) + "Results ::" + Arrays.toString(grantResults));

        // Code 200 matches the request made in stopMainService; either location permission being
        // granted is enough to retry the stop.
        if (requestCode == 200) {
            if (permissionsController.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) || permissionsController.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                stopMainService();
            }
        }
    }

    /**
     * Replaces itself with a new instance started from the same intent, with no transition
     * animations. The new instance has no saved state, so its startup routing reprocesses whatever
     * extras that intent still holds.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * commitNow removes the spinner synchronously, so touches are enabled again only after it is
     * gone.
     */
    public void removeWaitScreen() {
        WaitSpinnerFragment waitSpinnerFragment = (WaitSpinnerFragment) getSupportFragmentManager().findFragmentByTag("WaitSpinnerFragment");

        if (waitSpinnerFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(waitSpinnerFragment);
            transaction.commitNow();
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Highlights the input only when the company-code screen is current, but shows the error toast
     * in every case.
     */
    @Override
    public void showCompanyCodeError(String errorMessage) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (currentFragment instanceof LoginCompanyCodeFragment) {
            ((LoginCompanyCodeFragment) currentFragment).highLightTextBox(5);
        }
        showToastMessage(errorMessage);
    }

    @Override
    public void showCompanyCodeView(boolean rememberMe, String companyCode) {
        startCompanyCodeScreen(rememberMe,companyCode);
    }

    @Override
    public void showGeneralConnectionError(String connectionErrorMessage) {
        showToastMessage(connectionErrorMessage);
    }


    /**
     * Only this variant, used for a new session, sends the stored crash-history files after
     * HomeActivity is started.
     */
    @Override
    public void showHomeActivity(String vehicleCode, String driverCode, boolean newLoginSession) {
        startHomeLandingPageActivity(vehicleCode, driverCode, newLoginSession);
        sendAndClearSessionData();
    }

    @Override
    public void showHomeActivity(String vehicleCode, String driverCode) {
        startHomeLandingPageActivity(vehicleCode, driverCode, false);
    }

    /**
     * Clears the password only when it was not edited and remember-me is off, and shows the toast
     * in every case.
     */
    @Override
    public void showLoginError(String errorMessage) {
        LoginFragment loginFragment =  (LoginFragment) getSupportFragmentManager().findFragmentByTag("LoginFragment");
        if (loginFragment != null && !loginFragment.isCredentialsChanged() && !loginFragment.getRememberMeOption())
            loginFragment.clearPassword();

        showToastMessage(errorMessage);
    }

    /**
     * The login screen gets a field highlight, while the password-change screen has its content
     * reset on the UI thread; any other screen gets only the toast.
     */
    @Override
    public void showLoginPasswordError(String errorMessage) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (currentFragment instanceof LoginFragment) {
            ((LoginFragment) currentFragment).highLightTextBox(1);
        }

        if (currentFragment instanceof LoginPasswordChangeFragment) {

            LoginPasswordChangeFragment finalLoginPasswordChangeFragment = (LoginPasswordChangeFragment) currentFragment;
            runOnUiThread(() -> {
                try {
                    finalLoginPasswordChangeFragment.resetContent();
                }
                catch (Exception ex) {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, String.format("loginPasswordChangeFragment.resetContent() caused exception %s", ex.getMessage()));
                }
            });
        }

        showToastMessage(errorMessage);
    }

    @Override
    public void showLoginUserView(LoginInfo loginInfo) {
        // Clean eventual values from intent
        getIntent().removeExtra(KEY_LOGOUT);
        getIntent().removeExtra(KEY_LOGOUT_REASON);

        // A null loginInfo gives empty fields with remember-me on and no auth URL; with
        // remember-me off, only the mobile auth URL is kept.
        if (loginInfo != null) {

            if (loginInfo.isRememberMeEnabled()) {
                startLoginScreen(loginInfo.getUsername(), loginInfo.isPasswordEntered(), loginInfo.getVehicleCode(), loginInfo.isRememberMeEnabled(), loginInfo.getMobileAuthUrl());
            } else {
                startLoginScreen("", false, "", false, loginInfo.getMobileAuthUrl());
            }
        }
        else {
            startLoginScreen("", false, "", true, "");
        }

    }

    @Override
    public void showLogoutRetrySendMessagesFragment() {
        // A stored 1 means the user already chose to exit, so the app closes and the main service
        // is stopped instead of the retry screen being shown again.
        if (com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getInt(KEY_EXIT_ANYWAY_PRESSED, 0) == 1) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "showLogoutRetrySendMessagesFragment(exit pressed) -> Exit App + Stop Main service.");
            finish();
            stopMainService();
        } else {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "showLogoutRetrySendMessagesFragment()");
            LogoutRetrySendMessagesFragment logoutRetrySendMessagesFragment = (LogoutRetrySendMessagesFragment) getSupportFragmentManager().findFragmentByTag("LogoutRetrySendMessagesFragment");

            if (logoutRetrySendMessagesFragment == null) {
                logoutRetrySendMessagesFragment = new LogoutRetrySendMessagesFragment();

                Bundle fragBundle = new Bundle();
                // Pass the intent extras on to the fragment
                fragBundle.putAll(getIntent().getExtras());

                logoutRetrySendMessagesFragment.setArguments(fragBundle);
            }

            // The retry screen, like the logout screen below, is not added to the back stack.
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.contentFrame, logoutRetrySendMessagesFragment, "LogoutRetrySendMessagesFragment");
            t.commit();
        }
    }

    @Override
    public void showLogoutView() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "showLogoutView");
        LogoutFragment logoutFragment = (LogoutFragment) getSupportFragmentManager().findFragmentByTag("LogoutFragment");

        if (logoutFragment == null) {
            logoutFragment = new LogoutFragment();

            Bundle fragBundle = new Bundle();
            // Pass the intent extras on to the fragment
            fragBundle.putAll(getIntent().getExtras());

            logoutFragment.setArguments(fragBundle);
        }

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.contentFrame, logoutFragment, "LogoutFragment");
        t.commit();
    }

    @Override
    public void showNoCommunicationView() {
        startNoCommunicationActivity();
    }

    @Override
    public void showPasswordChangeView(MyGaldavikPasswordRules loginPasswordRules) {
        // Null rules show nothing, leaving the current screen in place.
        if (loginPasswordRules != null)
            startPasswordScreen(loginPasswordRules.getMinimumLength(), loginPasswordRules.getRequireCapital(), loginPasswordRules.getRequireLower(), loginPasswordRules.getRequireNumber(), loginPasswordRules.getRequireSpecial(), loginPasswordRules.getMaximumLength());
    }

    @Override
    public void showSpinnerView(boolean show) {
        // Posted to the UI thread so the presenter can call this from any thread. The back-button
        // flag is set before the spinner changes, and failures from the fragment transaction are
        // logged rather than thrown.
        runOnUiThread(() -> {

            if (show) {
                disableBackButton = true;
                try {
                    showWaitScreen();
                }
                catch (Exception ex) {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, String.format("showWaitScreen() caused exception %s", ex.getMessage()));
                }
            } else {

                disableBackButton = false;
                try {
                    this.removeWaitScreen();
                }
                catch (Exception ex) {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, String.format("removeWaitScreen() caused exception %s", ex.getMessage()));
                }
            }
        });
    }

    /**
     * Posted to the UI thread, so the message can come from any thread.
     */
    public void showToastMessage(String message) {
        runOnUiThread(() -> {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, String.format("showToastMessage(message: %s)", message));
            ToastUtility.showTimedToast(getApplicationContext(), message, MINIMUM_TOAST_DURATION_IN_MSEC);
        });
    }

    @Override
    public void showUpdatePasswordError(PasswordValidationResult error) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, String.format("showUpdatePasswordError(%s)", error));
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // The rule error is shown only while the password-change screen is current; otherwise it
        // is dropped.
        if (currentFragment instanceof LoginPasswordChangeFragment) {
            ((LoginPasswordChangeFragment) currentFragment).showPasswordRuleError(error);
        }
    }

    /**
     * The spinner sits in its own frame, so the current screen stays underneath. commitNow shows
     * it before the window stops accepting touches.
     */
    public void showWaitScreen() {
        WaitSpinnerFragment waitSpinnerFragment = (WaitSpinnerFragment) getSupportFragmentManager().findFragmentByTag("WaitSpinnerFragment");

        if (waitSpinnerFragment == null)
            waitSpinnerFragment = new WaitSpinnerFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.spinnerFrame, waitSpinnerFragment, "WaitSpinnerFragment");
        transaction.commitNow();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Runs whenever the loader delivers the presenter, including after recreation. The startup
     * routing is skipped when a screen other than the login fragment is already showing, so that
     * screen is kept.
     */
    @Override
    public void onLoadFinished(Loader<BasePresenter> loader, BasePresenter data) {
        String currentFragment = getCurrentFragmentName();

        com.galdavik.txflexapp.logging.Log.d(TAG, String.format("LOGIN: LoginActivity onLoadFinished - currentFragment: %s", currentFragment));

        this.presenter = (LoginPresenter) data;
        this.presenter.attachView(LoginActivity.this);

        if (currentFragment == null || currentFragment.isEmpty() || currentFragment.equals("LoginFragment")) {
            handleStartupScreen();
        }
    }
}
