/*
 * Tears down a device session by stopping ObcCommunicationControl and ServerCommunicationControl,
 * resetting stored preferences, clearing pictures, planning and login data, and refreshing the UI.
 * All three interface entry points funnel into performDisconnect, which takes the two caller
 * options plus a manual flag that decides whether planning data is wiped. handleDisconnect wraps
 * that call with a reason-specific popup, throttled through the shared static lastErrorPopupTime,
 * and clears more controller data afterwards.
 */
package app.di;

import android.content.res.Resources;

import app.connection.ObcCommunicationControl;
import app.connection.ServerCommunicationControl;
import app.context.FlexApplication;
import app.control.DocumentController;
import app.control.EcoAssistantController;
import app.control.ServiceTimesController;
import app.database.PictureDal;
import app.model.enums.SessionEndReason;
import app.picture.PictureController;
import app.planning.PlanningRepository;
import app.planning.SyncClock;
import app.planning.PlanningEntryManager;
import app.planning.TpiPlanningFacade;
import app.scanner.ScanMethodDetector;
import app.uievent.ScanRecord;
import app.util.AuthPrefs;
import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;
import app.util.Utility;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.PopupEventQueue;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import login.LoginEventListener;

public class DeviceConnectionControllerImpl implements DeviceConnectionController {

    /**
     * Seconds since 2000 at which showConnectionError last passed its throttle; static, so it is
     * shared by all instances, and it starts at 0 so the first call passes.
     */
    public static long lastErrorPopupTime = 0;

    /**
     * Cleared by handleDisconnect after the popup has been queued.
     */
    public final ServiceTimesController connectionManager;

    /**
     * Its data and cache are cleared at the end of handleDisconnect.
     */
    public final EcoAssistantController sessionManager;

    /**
     * Sync is re-enabled on it during every disconnect.
     */
    public final SyncClock transferIdHolder;

    /**
     * Its cache is cleared only on an unpair or manual disconnect.
     */
    public final PlanningRepository planningStore;

    /**
     * Receives onLogout unless the caller asks to keep the login.
     */
    public final LoginEventListener dataStore;

    public final PictureController syncController;

    public final DocumentController serviceManager;

    public DeviceConnectionControllerImpl(ServiceTimesController connectionManager, EcoAssistantController sessionManager, SyncClock transferIdHolder, PlanningRepository planningStore, LoginEventListener dataStore, PictureController syncController, DocumentController serviceManager) {
        this.connectionManager = connectionManager;
        this.sessionManager = sessionManager;
        this.transferIdHolder = transferIdHolder;
        this.planningStore = planningStore;
        this.dataStore = dataStore;
        this.syncController = syncController;
        this.serviceManager = serviceManager;
    }

    /**
     * Queues a connection popup for the given reason, at most once per 60-second window. Example:
     * with lastErrorPopupTime at 1000, a call at 1060 is dropped (60 is not greater than 60) and a
     * call at 1061 is shown. The timestamp is refreshed before the switch, so a reason that falls
     * to the default branch posts nothing but still starts a new window.
     */
    public static void showConnectionError(SessionEndReason reason) {
        long curTime = TimeUtility.getSecondsSince2000();
        Resources res  = FlexApplication.getAppContext().getResources();
        String title = res.getString(R.string.str_connection_msg).toUpperCase();
        String message;

        PopupEventQueue queue = PopupEventQueue.getInstance();

        if (curTime - lastErrorPopupTime > 60) {
            lastErrorPopupTime = TimeUtility.getSecondsSince2000();
            switch (reason) {
                case INVALID_SESSION_ID:
                    message = res.getString(R.string.str_device_not_paired);
                    // An invalid session uses the pairing-request popup type rather than the plain
                    // two-argument popup.
                    ScanRecord readscreenInfo = new ScanRecord(title, message, Popup.PopupType.POPUP_TYPE_REQUEST_PAIRING);
                    queue.postEvent(readscreenInfo);
                    break;
                case FLEX_NOT_ACTIVE:
                    // The device name from the Obc link is inserted into the localized format
                    // string.
                    message = String.format(res.getString(R.string.str_flex_not_active), ObcCommunicationControl.getInstance().getDeviceName());
                    readscreenInfo = new ScanRecord(title, message);
                    queue.postEvent(readscreenInfo);
                    break;
                default: {
                    break;
                }
            }
        }
    }

    @Override
    public void disconnect() {
        // A manual disconnect also clears the planning cache and the feedback and picture tables,
        // and since login clearing is not omitted it logs the user out.
        performDisconnect(false, false, true);
    }

    @Override
    public void handleDisconnect(SessionEndReason sessionEndReason) {
        LogUtility.log("DeviceConnectionControllerImpl", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "Handling disconnect, reason: " + sessionEndReason);
        SharedPreferencesUtility.clearLastDeviceInfo(FlexApplication.getAppContext(), true);
        disconnectWithOptions(false, true);
        showConnectionError(sessionEndReason);
        connectionManager.clear();
        sessionManager.clearData();
        sessionManager.clearCache();
    }

    @Override
    public void disconnectWithOptions(boolean unpairDeviceFromSky, boolean omitLoginClearing) {
        // Not manual, so planning data is cleared only when unpairDeviceFromSky is true.
        performDisconnect(unpairDeviceFromSky, omitLoginClearing, false);
    }

    /**
     * Runs every teardown step in sequence, stopping both links before any stored state is reset.
     * Planning is wiped only when unpairing or manual; the login listener and the secure channel
     * name and token are kept when omitLoginClearing is true.
     */
    public void performDisconnect(boolean unpairDeviceFromSky, boolean omitLoginClearing, boolean isManualDisconnect) {
        LogUtility.log("DeviceConnectionControllerImpl", LogLevel.LOGLEVEL_NORMAL, LogType.PLAN,
                "performDisconnect called with param 'unpairDeviceFromSky': " + unpairDeviceFromSky);
        // Without planning enabled, event code 11127 is posted here and again after the timestamps
        // are reset.
        if (!Utility.isPlanningEnabled()) {
            UiEventQueue.getInstance().postEventCode(11127);
        }

        ObcCommunicationControl.getInstance().stopConnection(true, false);
        ServerCommunicationControl.getInstance().stopCommunication(true, false, unpairDeviceFromSky);
        Log.v("DeviceConnectionControllerImpl", "performDisconnect after call stop on all protocols");

        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("ActionId", null);
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("BusySelectionTime", null);
        SharedPreferencesUtility.setCurrentDriveState("UNKNOWN");
        Log.v("DeviceConnectionControllerImpl", "performDisconnect sharedprefs cleared");

        ScanMethodDetector.setCurrent(null);

        Log.v("DeviceConnectionControllerImpl", "performDisconnect clearing pictures");
        PictureDal.getInstance().clearAll();
        Log.v("DeviceConnectionControllerImpl", "performDisconnect clearing transferid");
        // Sync is re-enabled on every disconnect path, whatever the options.
        transferIdHolder.setSyncEnabled(true);

        // The reason-driven path from handleDisconnect passes neither flag, so it keeps the cached
        // planning and its tables.
        if (unpairDeviceFromSky || isManualDisconnect) {
            Log.v("DeviceConnectionControllerImpl", "performDisconnect clearing planning");
            planningStore.clearCache();
            Log.v("DeviceConnectionControllerImpl", "performDisconnect clearing planning done");
            TpiPlanningFacade.getInstance().clearFeedbackAndPictureTables();
        }

        SharedPreferencesWrapper sharedPrefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // The offsets are written as the string "0", not removed.
        sharedPrefs.writeString("TimestampDifference", String.valueOf(0));
        sharedPrefs.writeString("ConnectionTimestamp", String.valueOf(0));
        sharedPrefs.writeString("TimestampDifferenceSyncstatus", String.valueOf(0));
        Log.v("DeviceConnectionControllerImpl", "updating ui");
        if(!Utility.isPlanningEnabled()) {
            UiEventQueue.getInstance().postEventCode(11127);
        }
        else
        {
            // With planning enabled, the planning entry tables are emptied instead of posting the
            // UI event.
            PlanningEntryManager.getInstance().cleanPlanningEntryTables();
        }
        // Document listeners are told only after pictures, planning and preferences have been
        // reset.
        serviceManager.notifyDocumentsChanged();

        if (!omitLoginClearing) {
            // Clear all data of the loginListener because no user will be logged in
            dataStore.onLogout();
        }

        // Runs regardless of omitLoginClearing, unlike the logout and secure-value steps around
        // it.
        syncController.resetRequestedPictureStatus();
        if (!omitLoginClearing) {
            // The secure channel name and token are dropped under the same condition as the logout
            // above.
            AuthPrefs.removeSecureValue("channelName");
            AuthPrefs.removeSecureValue("securityToken");
        }
        Log.v("DeviceConnectionControllerImpl", "disconnect handled");
    }
}
