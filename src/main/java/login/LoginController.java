package login;

import driver.DriverType;
import driver.LoginInfo;
import driver.LogoutRequest;

import app.context.FlexApplication;
import app.control.DriverController;
import app.enums.RouteSource;
import app.enums.StopStatus;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import app.planning.PlanningItemBase;
import app.questionpath.QuestionPathDriverLogoutController;
import app.sqlite.ScheduleStatus;
import app.util.NetworkUtility;
import app.util.SharedPreferencesUtility;
import app.util.Utility;
import config.flags.FeedbackStore;
import config.flags.Lifecycle;
import inspection.InspectionController;
import preferences.PreferencesWrapper;

import android.util.Log;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

/**
 * Applies driver and co-driver login and logout requests after ordering checks on stored
 * timestamps. Request handling is serialized on LOCK.
 */
public final class LoginController implements LoginEventListener {
    public static final Object LOCK = new Object();

    // Services
    public final PlanningRepository planningRepository;
    public final FeedbackStore feedbackStore;
    public final DriverController driverState;
    public final Lifecycle activityRunner;
    public final QuestionPathDriverLogoutController logoutController;
    public final InspectionController inspectionController;
    public final PlanningTaskExecutor taskExecutor;
    public final LoginSessionHandler sessionController;
    public final PreferencesWrapper preferences;

    public LoginController(PlanningRepository planningRepository, FeedbackStore feedbackStore,
                    DriverController driverState, Lifecycle activityRunner,
                    QuestionPathDriverLogoutController logoutController, InspectionController inspectionController,
                    PlanningTaskExecutor taskExecutor, LoginSessionHandler sessionController,
                    PreferencesWrapper preferences)
    {
        this.planningRepository    = planningRepository;
        this.feedbackStore  = feedbackStore;
        this.driverState        = driverState;
        this.activityRunner     = activityRunner;
        this.logoutController        = logoutController;
        this.inspectionController           = inspectionController;
        this.taskExecutor    = taskExecutor;
        this.sessionController  = sessionController;
        this.preferences        = preferences;

        Log.d("LoginController", "ActivityController:- " + this.feedbackStore);
    }

    @Override
    public void onLogin(DriverType driverType, String name, long loginTimestampInSeconds) {
        // Ignores a login event no newer than the stored login timestamp for that driver type.
        if (loginTimestampInSeconds <= getLoginTimestamp(driverType))
            return;

        if (driverType == DriverType.DRIVER) {
            this.driverState.setDriverName(name);
        } else {
            this.driverState.setCoDriverName(name);
        }

        // Event code 11128 is posted after every login and logout change to refresh the UI.
        UiEventQueue.getInstance().postEventCode(11128);
    }

    @Override
    public void onLogout() {
        LogUtility.log("LoginController", LogLevel.LOGLEVEL_INCREASED, LogType.FLEX,
                "Logout both driver and co-driver and empty their names.");

        // Clears both roles and all timestamps unconditionally, so the next login of any timestamp
        // is accepted.
        clearDriver();
        clearCoDriver();

        // Reset timestamps.
        clearTimestamps();

        logoutController.onLogout();

        // UI updates
        UiEventQueue.getInstance().postEventCode(11128);
    }

    @Override
    public void onLoginRequest(LoginInfo loginInfo, RouteSource routeSource) {
        synchronized (LOCK) {
            // Reset login/logout timestamps if another TxSky is connected.
            SharedPreferencesWrapper wrapper     = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            // A different device identifier wipes all timestamps, since the new device's
            // timestamps need not continue from the old ones.
            final String             oldImeiTxsky = wrapper.readString("LAST_IMEITXSKY", "");
            final String             newImeiTxsky = wrapper.readString("ImeiTxsky", "");
            if (!newImeiTxsky.equals(oldImeiTxsky)) {
                LogUtility.log("LoginController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "Connected to different device than previous one (" + oldImeiTxsky + " -> " + newImeiTxsky + "), so resetting login & logout timestamps.");
                clearTimestamps();
                this.preferences.putString("LAST_IMEITXSKY", newImeiTxsky);
            }

            // Check acceptance of login request.
            long driverId = driverState.getDriverId();
            long coDriverId = driverState.getCoDriverId();
            if (!isLoginAccepted(loginInfo))
                return;

            if (loginInfo.getDriverType() == DriverType.DRIVER) {
                applyDriverLogin(loginInfo, driverId, coDriverId, routeSource);

                // Runs only for the driver role, after the driver login is applied.
                this.activityRunner.stop();
            } else {
                applyCoDriverLogin(loginInfo, coDriverId, routeSource);
            }

            // UI updates
            UiEventQueue.getInstance().postEventCode(11128);

            // Add login event to log.
            inspectionController.onLogin(loginInfo, driverId, coDriverId);
        }
    }

    @Override
    public void onLogoutRequest(LogoutRequest logoutInfo, RouteSource routeSource) {
        synchronized (LOCK) {
            long driverId = driverState.getDriverId();
            long coDriverId = driverState.getCoDriverId();

            // Check acceptance of logout request.
            if (!isLogoutAccepted(logoutInfo))
                return;

            // A driver logout also logs out the co-driver, first, because a co-driver may only be
            // present while a driver is.
            if (logoutInfo.getDriverType() == DriverType.DRIVER) {
                // Logout co-driver first, and then logout the driver.
                logoutCoDriver(coDriverId, logoutInfo.getTimestamp(), routeSource);
                logoutDriver(driverId, coDriverId, logoutInfo.getTimestamp(), routeSource);
            } else {
                logoutCoDriver(coDriverId, logoutInfo.getTimestamp(), routeSource);
            }
        }
    }

    public final void clearCoDriver() {
        this.driverState.setCoDriverId(0);
        this.driverState.setCoDriverName("");
    }

    public final void clearDriver() {
        this.driverState.setDriverId(0);
        this.driverState.setDriverName("");
    }

    //===============================================
    // Logout checks
    //===============================================
    public final boolean isLogoutAccepted(LogoutRequest logoutInfo) {
        // Acceptance rules:
        // - If logout timestamp <= login timestamp of current driver --> not accepted,
        //      because would be for earlier, already performed login.
        // - If logout timestamp <= previous logout timestamp --> not accepted.
        // - If no driver is logged in  --> not accepted.
        // - Otherwise, accept.

        // Check if logout timestamp is later than last login timestamp (of driver or co-driver).
        final long currentLoginTimestamp = getLoginTimestamp(logoutInfo.getDriverType());
        if (logoutInfo.getTimestamp() <= currentLoginTimestamp) {
            LogUtility.log("LoginController", LogLevel.LOGLEVEL_INCREASED, LogType.FLEX,
                    "Logout for " + logoutInfo.getDriverType() + " not accepted because timestamp " + logoutInfo.getTimestamp() + "<=" + currentLoginTimestamp + " (previous login)");
            return false;
        }

        // Check if logout timestamp is later than last logout timestamp (of driver or co-driver).
        final long currentLogoutTimestamp = getLogoutTimestamp(logoutInfo.getDriverType());
        if (logoutInfo.getTimestamp() <= currentLogoutTimestamp) {
            LogUtility.log("LoginController", LogLevel.LOGLEVEL_INCREASED, LogType.FLEX,
                    "Logout for " + logoutInfo.getDriverType() + " not accepted because timestamp " + logoutInfo.getTimestamp() + "<=" + currentLogoutTimestamp + "(previous logout)");
            return false;
        }

        // Check if both id and name are empty for respective driver or co-driver.
        long textId;
        String text;
        if (logoutInfo.getDriverType() == DriverType.DRIVER) {
            textId = driverState.getDriverId();
            text = driverState.getDriverName();
        } else {
            textId = driverState.getCoDriverId();
            text = driverState.getCoDriverName();
        }
        // A slot counts as logged out only when the id is 0 and the name is null or empty.
        if (textId == 0 && (text == null || text.isEmpty())) {
            LogUtility.log("LoginController", LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "Logout for " + logoutInfo.getDriverType() + " not accepted because already logged out.");
            return false;
        }

        return true;
    }

    public final void logoutCoDriver(long coDriverId, long timestamp, RouteSource routeSource) {

        LogUtility.log("LoginController", LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "Logging out co-driver: " + coDriverId);

        // The logout timestamp is stored before clearing so repeat requests with the same
        // timestamp are rejected.
        setLogoutTimestamp(DriverType.CODRIVER, timestamp);
        driverState.setCoDriverName("");
        driverState.setCoDriverId(0);

        if (!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {
            UiEventQueue.getInstance().postEventCode(11115);
        }

        UiEventQueue.getInstance().postEventCode(11151);
        // UI updates
        UiEventQueue.getInstance().postEventCode(11117);
        // Pause currently started activity, if the co-driver is logged out.
        pauseActivityIfStarted(coDriverId, 0, routeSource);
    }

    //===============================================
    // Login checks
    //===============================================
    public final boolean isLoginAccepted(LoginInfo loginInfo) {
        // Current rules:
        // - Current timestamp > previous loginRequest (per co-driver/driver)
        // - If logging in for co-driver --> a driver must be logged in.

        // Check if current timestamp is later than last login timestamp (of driver or co-driver).
        final long currentLoginTimestamp = getLoginTimestamp(loginInfo.getDriverType());
        if (loginInfo.getTimestamp() <= currentLoginTimestamp) {
            LogUtility.log("LoginController", LogLevel.LOGLEVEL_INCREASED, LogType.FLEX,
                    "Login for " + loginInfo.getDriverType() + " not accepted because timestamp " + loginInfo.getTimestamp() + "<=" + currentLoginTimestamp);
            return false;
        }

        // A co-driver can only log in when a driver is logged in.
        if (loginInfo.getDriverType() == DriverType.CODRIVER) {
            long driverId = driverState.getDriverId();
            String name = driverState.getDriverName();
            if (driverId == 0 && (name == null || name.isEmpty())) {
                LogUtility.log("LoginController", LogLevel.LOGLEVEL_INCREASED, LogType.FLEX,
                        "Login for co-driver not accepted because no driver is logged in yet.");
                return false;
            }
        }

        return true;
    }

    /**
     * Called with old and new driver ids. When unchanged nothing is posted; when a current
     * planning item belongs to the old driver or co-driver, 11115 is posted only if offline;
     * otherwise 11125 is posted.
     */
    public final void checkSessionChange(long newDriverId, long oldDriverId, long oldCoDriverId) {
        if (newDriverId == oldDriverId) {
            // Still same driver, nothing to do.
        } else {
            // Possible new driver.

            // Check if there is already a current activity, started for one of the
            // involved drivers.
            PlanningItemBase current = planningRepository.getCurrentPlanning();
            if ((current != null) && ((current.getDriverId() == oldDriverId) || (current.getDriverId() == oldCoDriverId))) {
                if (!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {
                    UiEventQueue.getInstance().postEventCode(11115);
                }
            } else {
                UiEventQueue.getInstance().postEventCode(11125);
            }
        }
    }

    public final void applyCoDriverLogin(LoginInfo loginInfo, long oldCoDriverId, RouteSource routeSource) {
        storeLoginTimestamp(loginInfo);

        driverState.setCoDriverId(loginInfo.getId());
        driverState.setCoDriverName(loginInfo.getName());

        // Posts 11115 only when a different co-driver logs in while offline.
        if ((loginInfo.getId() != oldCoDriverId) && !NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {
            UiEventQueue.getInstance().postEventCode(11115);
        }

        ScheduleStatus.getInstance().touchEndUpdated();

        // If the 'old' co-driver has an active activity,
        // directly pause the current activity.
        pauseActivityIfStarted(oldCoDriverId, loginInfo.getId(), routeSource);
    }

    public final void applyDriverLogin(LoginInfo loginInfo, long driverId, long coDriverId, RouteSource routeSource) {
        storeLoginTimestamp(loginInfo);

        driverState.setDriverId(loginInfo.getId());

        driverState.setDriverName(loginInfo.getName());

        // Compares the driver name with the stored customer name; on mismatch the stored user and
        // completed inspection flag are cleared. Throws if the login name is null.
        if (!loginInfo.getName().equalsIgnoreCase(this.sessionController.
                getCustomerName(FlexApplication.getAppContext())))            {
            // Reset user info, because a user for a different customer has logged in.
            SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("CURRENT_USER", "");
            SharedPreferencesUtility.setInspectionQpCompleted(false);
        }

        checkSessionChange(loginInfo.getId(), driverId, coDriverId);

        ScheduleStatus.getInstance().touchStartUpdated();

        // If the 'old' driver has an active activity,
        // directly pause the current activity.
        // If he has no active activity, then update the UI.
        boolean started = pauseActivityIfStarted(driverId, loginInfo.getId(), routeSource);
        if (!started) {
            UiEventQueue.getInstance().postEventCode(11125);
        }
    }

    public final void logoutDriver(long driverId, long coDriverId, long timestamp, RouteSource routeSource) {
        com.galdavik.txflexapp.logging.Log.v("LoginController", "Logging out driver: " + driverId);

        // Passing driver id 0 to checkSessionChange and the pause step treats the logout as a
        // change of driver.
        setLogoutTimestamp(DriverType.DRIVER, timestamp);

        // Clear driver.
        driverState.setDriverName("");
        driverState.setDriverId(0);

        // Check if session changes.
        checkSessionChange(0, driverId, coDriverId);

        // Pause upon logout.
        pauseActivityIfStarted(driverId, 0, routeSource);

        logoutController.onLogout();

        // UI updates
        UiEventQueue.getInstance().postEventCode(11128);
        UiEventQueue.getInstance().postEventCode(11117);
    }

    /**
     * Pauses the current place only when the Flex group setting allows it, the driver changed, and
     * the activity is STARTED by the old, nonzero driver. Returns true only when it paused.
     */
    public final boolean pauseActivityIfStarted(long oldDriverId, long newDriverId, RouteSource routeSource) {
        // Only pause automatically when the Sky device is in the Flex group.
        if (!SharedPreferencesUtility.isSkyDeviceInFlexGroupDefault(true))
            return false;

        // Nothing to do when the driver did not change.
        if (oldDriverId == newDriverId) {
            return false;
        }

        PlanningItemBase currentActivity = planningRepository.getCurrentPlace();
        if (currentActivity == null)
            return false;

        // Pause the activity when it is started by the old driver.
        else if ((currentActivity.getDriverId() != 0) && (currentActivity.getDriverId() == oldDriverId) &&
                (currentActivity.getExternalStatus() == StopStatus.STARTED))
        {
            taskExecutor.handleResult(currentActivity, StopStatus.PAUSED, routeSource);

            // Update the UI.
            UiEventQueue.getInstance().postEventCode(11115);

            return true;
        }

        return false;
    }

    //===============================================
    // Login/logout timestamp handling
    //===============================================
    public final long getLoginTimestamp(DriverType driverType) {
        // Older builds could have stored the value as a string; it is parsed once and rewritten as
        // a long. Unparseable text becomes 0.
        String  key          = driverType == DriverType.DRIVER ? "LoginTimestamp" : "LoginTimestampCoDriver";
        long    loginTime    = 0;

        try {
            return this.preferences.getLong(key, 0);
        } catch (ClassCastException e) {
            // The value was stored as a string: convert it to a long.
            String loginTimeStr = this.preferences.getString(key, "0");

            try {
                loginTime = Long.parseLong(loginTimeStr);
            } catch (NumberFormatException ignored) {
            }

            this.preferences.putLong(key, loginTime);
            return loginTime;
        }
    }

    public final void setLoginTimestamp(DriverType driverType, long timestamp) {
        String key = driverType == DriverType.DRIVER ? "LoginTimestamp" : "LoginTimestampCoDriver";
        preferences.putLong(key, timestamp);
    }

    public final long getLogoutTimestamp(DriverType driverType) {
        String key = driverType == DriverType.DRIVER ? "LogoutTimestampDriver" : "LogoutTimestampCoDriver";
        return preferences.getLong(key, 0);
    }

    public final void setLogoutTimestamp(DriverType driverType, long timestamp) {
        String key = driverType == DriverType.DRIVER ? "LogoutTimestampDriver" : "LogoutTimestampCoDriver";
        preferences.putLong(key, timestamp);
    }

    /**
     * Resetting the logout timestamp to 0 lets any later logout pass the logout timestamp check.
     */
    public final void storeLoginTimestamp(LoginInfo loginInfo) {
        DriverType driverType = loginInfo.getDriverType();
        setLoginTimestamp(driverType, loginInfo.getTimestamp());

        // Allows to login again after a logout.
        setLogoutTimestamp(driverType, 0);
    }

    public final void clearTimestamps() {
        setLoginTimestamp(DriverType.DRIVER, 0);
        setLoginTimestamp(DriverType.CODRIVER, 0);
        setLogoutTimestamp(DriverType.DRIVER, 0);
        setLogoutTimestamp(DriverType.CODRIVER, 0);
    }
}
