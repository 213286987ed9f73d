/*
 * Holds shared state and checks for remote-interface callables: context, driver controller,
 * controller interface, a hit counter and a request token set from the creation time. Its check
 * methods combine the OBC connection state, stored interface permissions, planning configuration
 * and the server-communication flag into RemoteError or RemoteWarning objects. It also lets a
 * subclass register with the default EventBus and unregister again.
 */
package com.galdavik.txflexapp.tpi;

import app.model.ApiPermissions;

import app.util.SharedPreferencesUtility;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.RemoteWarning;
import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.control.DriverController;

import app.connection.ConnectionState;
import app.connection.ObcCommunicationControl;
import app.connection.ServerCommunicationControl;

import app.planning.PlanningConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public  abstract class BaseCallable implements Callable {

    public static final String LOG_TAG = "BaseCallable";

    protected Context appContext;
    protected DriverController driverController;
    protected IControllerInterface controllerInterface;
    protected boolean isUpdateEventRegistered;
    protected int tpiCallbackHitCount = 0;
    /**
     * Milliseconds at construction, so two callables made within the same millisecond get the same
     * token.
     */
    protected final long requestToken;


    public BaseCallable(Context context, IControllerInterface controllerInterface, DriverController driverController) {
        requestToken = System.currentTimeMillis();
        this.driverController = driverController;
        appContext = context;
        this.controllerInterface = controllerInterface;
    }

    /**
     * The permissions are parsed again from the stored "interfacePermissions" string on each call,
     * so a changed setting applies at the next check. Nothing is stored yet gives "".
     */
    private ApiPermissions getApiPermissions() {
        final String permissionString = SharedPreferencesWrapper.
                getInstance(appContext).readString("interfacePermissions", "");

        return ApiPermissions.parse(permissionString);
    }

    private boolean isDeviceTXGO() {
        return SharedPreferencesUtility.isSkyDeviceInFlexGroup(appContext, false);
    }

    /**
     * Returns null when every check passes. The checks run in order and stop at the first failure:
     * a connection state of NONE gives ERROR_NOT_PAIRED, a missing permission bit gives
     * ERROR_API_PERMISSION, and permission ids 6 or 7 also need isMessagingAllowed.
     */
    public RemoteError checkConnectionAndPermissionError(int apiPermissionId) {
        RemoteError remoteError = null;
        if (!checkSkyOrGoStatus()) {
            remoteError = new RemoteError();
            remoteError.setCode("ERROR_NOT_PAIRED");
            remoteError.setDescription(appContext.getString(R.string.mainscreen_infoline_txsky_not_paired));
        } else if (!getApiPermissions().hasPermission(apiPermissionId)) {
            remoteError = new RemoteError();
            remoteError.setCode("ERROR_API_PERMISSION");
            remoteError.setDescription(appContext.getString(R.string.message_api_permission_missing));
        } else if ((apiPermissionId == 6 || apiPermissionId == 7) && !isMessagingAllowed()) {
            remoteError = new RemoteError();
            remoteError.setCode("ERROR_API_PERMISSION");
            remoteError.setDescription(appContext.getString(R.string.append_to_dbgbox_messaging_many_failed));
        }
        return remoteError;
    }

    public boolean checkSkyOrGoStatus() {
        return ObcCommunicationControl.getInstance().getConnectionState() != ConnectionState.NONE;
    }

    public String getInfoConnectionStatus ()
    {
        ObcCommunicationControl obcCommunicationControl = ObcCommunicationControl.getInstance();
        ConnectionState connectionState = obcCommunicationControl.getConnectionState();

        if ( connectionState == ConnectionState.CONNECTED )
        {
            return appContext.getString(R.string.send_messages_367_connected);
        }

        return appContext.getString(R.string.send_messages_367_disconnected);
    }

    public RemoteError getRemoteError(String code, String description) {
        RemoteError remoteError = new RemoteError();
        remoteError.setCode(code);
        remoteError.setDescription(description);
        return remoteError;
    }

    /**
     * Gives a warning only while the connection state is SEARCHING, and null otherwise. The
     * minutes since the stored searching timestamp fill the resource string. For example, a
     * timestamp stored 300000 ms ago gives "5". A missing timestamp stays -1, and TimeUnit turns
     * -1 ms into 0 minutes.
     */
    public RemoteWarning getRemoteWarning()
    {
        ObcCommunicationControl obcCommunicationControl = ObcCommunicationControl.getInstance();

        if (obcCommunicationControl.getConnectionState() == ConnectionState.SEARCHING)
        {
            SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance( appContext );
            long mSearchingStateTimestampInMins = sharedPreferencesWrapper.readLong("searching_state_timestamp", -1L);

            if ( mSearchingStateTimestampInMins != -1)
            {
                mSearchingStateTimestampInMins = System.currentTimeMillis() - mSearchingStateTimestampInMins;
            }
            String description = String.format ( appContext.getString(R.string.string_tpi_warning_time,
                    "" + TimeUnit.MILLISECONDS.toMinutes(mSearchingStateTimestampInMins) ) );

            RemoteWarning remoteWarning = new RemoteWarning();
            remoteWarning.setWarningCode ("WARNING_OUT_OF_RANGE");
            remoteWarning.setDescription (description);

            return remoteWarning;
        }

        return null;
    }

    /**
     * The first entry of the "206" text-messaging configuration wins. If that is empty, the first
     * "atWork" global setting is used. Otherwise the default "0;" applies, which never equals "1".
     * Server communication must also be allowed.
     */
    public boolean isMessagingAllowed() {

        String[] textMessagingConfiguration = PlanningConfig.getInstance().getTextMessagingConfiguration("206");
        String[] globalSettings = PlanningConfig.getInstance().getGlobalSettings("atWork");
        String messagingValue = "0;";
        if (textMessagingConfiguration.length > 0) messagingValue = textMessagingConfiguration[0];
        else if (globalSettings.length >= 1) messagingValue = globalSettings[0];
        return ServerCommunicationControl.getInstance().isCommunicationAllowed() && "1".equals(messagingValue);
    }

    public boolean isUnplannedActivitiesAllowed() {
        boolean fms;
        fms = isDeviceTXGO();

        return fms;
    }

    /**
     * A driver id of 0 means no driver is logged in.
     */
    public boolean isUserLoggedIn() {
        boolean isUserLoggedIn = false;

        if (driverController.getDriverId() != 0) {
            isUserLoggedIn = true;
        }

        return isUserLoggedIn;
    }

    //used to subscribe when event bus is registered.
    @Subscribe
    public void onUpdateData(Object object){

    }

    /**
     * The isRegistered check keeps the default EventBus from being asked to register the same
     * subscriber twice; the repeat attempt is only logged.
     */
    public void registerUpdateDataEvent() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        else
            Log.d(LOG_TAG, "wants to register eventbus but was already registered!");

    }

    public void unRegisterUpdateDataEvent() {
        EventBus.getDefault().unregister(this);
    }
}
