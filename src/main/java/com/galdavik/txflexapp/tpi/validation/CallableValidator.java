package com.galdavik.txflexapp.tpi.validation;

import app.control.DriverController;
import app.settings.PageLimit;
import app.util.NetworkUtility;
import app.util.SharedPreferencesUtility;

import android.content.Context;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.model.RemoteConstants;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.concurrent.TimeUnit;

/**
 * This class is responsible for validating all kind of requirements that are needed
 * for our TPI API to be valid.
 *
 * <p>This class contains
 *
 * <li>Range validation</li>
 * <li>Connected device validation</li>
 * <li>Protocol version validation.</li>
 * <li>Driving state validation</li>
 * <li>Logged in user validation</li>
 */

public class CallableValidator
{
    /**
     * Notified each time a check fails, in addition to the error being kept in remoteError.
     */
    private IOnValidationErrorCallback onValidationErrorCallback;
    private final DriverController     driverController;
    private Context                    appContext;
    private String                     logTag;
    /**
     * Holds the last failure and is never cleared, so hasRemoteError stays true after one failed
     * check.
     */
    private RemoteError                remoteError ;


    public CallableValidator(DriverController driverController, Context appContext,
                             IOnValidationErrorCallback onValidationErrorCallback,
                             String logTag)
    {
        this.driverController = driverController;
        this.appContext = appContext;
        this.onValidationErrorCallback = onValidationErrorCallback;
        this.logTag = logTag;
    }

    /**
     * @return whether the connected device is a TX-GO
     */
    private boolean isDeviceTXGO()
    {
        return SharedPreferencesUtility.isSkyDeviceInFlexGroup(appContext, false);
    }

    /**
     * @return whether the device allows for unplanned activities or not
     */
    private boolean isUnplannedActivitiesAllowed()
    {
        // Unplanned activities are allowed exactly when the paired device passes the TX-GO check.
        return isDeviceTXGO();
    }

    public RemoteError getRemoteError(){
        return this.remoteError;
    }
    public boolean hasRemoteError(){
        return this.remoteError != null;
    }

    /**
     * @return true if the requirement is met or false and an out of range error callback
     * (containing the minutes spent searching) is sent
     * @throws Exception
     */
    public boolean mustBeInRangeOfObc() throws Exception{
        // A missing network connection is taken as being out of range of the on-board computer.
        boolean isNetworkConnected = NetworkUtility.isNetworkConnected();
        if (!isNetworkConnected)
        {
            remoteError = new RemoteError();
            remoteError.setCode(RemoteConstants.ERROR_OUT_OF_RANGE);
            final SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(appContext);
            // -1 marks that no searching timestamp was stored.
            long searchingStartedAt = preferences.readLong("searching_state_timestamp", -1L);
            if(searchingStartedAt != -1L){
                // Time elapsed since the searching state was stored
                searchingStartedAt = System.currentTimeMillis() - searchingStartedAt;
            }
            // When no timestamp was stored the value stays -1, and the converted minutes come out
            // as 0.
            String error = String.format(appContext.getString(R.string.invalid_state_http, TimeUnit.MILLISECONDS.toMinutes(searchingStartedAt)));
            remoteError.setDescription(error);
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, logTag + remoteError.toString());
            onValidationErrorCallback.onValidationErrorCallback(remoteError);
        }
        return isNetworkConnected;
    }

    /**
     *
     * @return true if the requirement is met or false and a remote error callback
     * (containing the description why the validation failed) is sent
     * @throws Exception
     */
    public boolean mustBePairedToTxGo() throws Exception
    {
        if (!isDeviceTXGO())
        {
            remoteError = new RemoteError();
            remoteError.setCode(RemoteConstants.ERROR_CONNECTED_DEVICE_NOT_CORRECT);
            remoteError.setDescription(appContext.getString(R.string.remote_error_not_txgo_paired));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, logTag + remoteError.toString());
            onValidationErrorCallback.onValidationErrorCallback(remoteError);
            return false;
        }

        return true;
    }

    /**
     * @return true if the requirement is met or false and a remote error callback
     * (containing the description why the validation failed) is sent
     *
     * @param minimalProtocolVersion Obtained by the TPI call
     * @throws Exception
     */
    public boolean protocolVersionShouldBeAtLeast(int minimalProtocolVersion) throws Exception
    {
        // The check compares against the protocol limit held by PageLimit; the failure log shows
        // both values.
        boolean isCorrectVersion = PageLimit.isAtLeastLimit(minimalProtocolVersion);

        if (!isCorrectVersion)
        {
            remoteError = new RemoteError();
            remoteError.setCode(RemoteConstants.ERROR_PROTOCOL_VERSION_NOT_CORRECT);
            remoteError.setDescription(appContext.getString(R.string.remote_error_protocol_not_correct));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI,
                           logTag + remoteError.toString()+
                           " Requested version = " + minimalProtocolVersion +
                                   " <> " +  PageLimit.getInstance().getLimit() );
            onValidationErrorCallback.onValidationErrorCallback(remoteError);
        }

        return isCorrectVersion;
    }

    /**
     * This validation will make sure that the current state of the app is not the
     * DRIVING state.
     * @return true if the requirement is met or false and a remote error callback
     * (containing the description why the validation failed) is sent
     * @throws Exception
     */
    public boolean shouldNotBeInDrivingState() throws Exception
    {
        // Only the exact text DRIVING blocks the request; any other state passes.
        if (SharedPreferencesUtility.getCurrentDriveState()
                                    .equals("DRIVING")
        )
        {
            remoteError = new RemoteError();
            remoteError.setCode(RemoteConstants.ERROR_ACTIVITY_DRIVING);
            remoteError.setDescription(appContext.getString(R.string.remote_error_activity_driving));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, logTag + remoteError.toString());
            onValidationErrorCallback.onValidationErrorCallback(remoteError);
            return false;
        }

        return true;
    }

    /**
     * Validates whether if unplanned activities are allowed or not, according to the type
     * of device connected.
     * @throws Exception
     */
    public boolean unplannedActivitiesMustBeAllowed() throws Exception
    {
        if (!isUnplannedActivitiesAllowed())
        {
            remoteError = new RemoteError();
            remoteError.setCode(RemoteConstants.ERROR_CONNECTED_DEVICE_NOT_CORRECT);
            // Same code and message as the pairing check, since both depend on the same device
            // test.
            remoteError.setDescription(appContext.getString(R.string.remote_error_not_txgo_paired));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, logTag + remoteError.toString());
            onValidationErrorCallback.onValidationErrorCallback(remoteError);
            return false;
        }

        return true;
    }

    /**
     * Creates the appropriate remote error, if it is in order and then
     * triggers the callback.
     *
     * @throws Exception
     */
    public boolean userMustBeLoggedIn() throws Exception
    {
        // Login is checked on each call, so a session that ended since the last check is rejected.
        if (!driverController.isLoggedIn())
        {
            remoteError = new RemoteError();
            remoteError.setCode(RemoteConstants.ERROR_USER_NOT_PRESENT);
            remoteError.setDescription(appContext.getString(R.string.remote_error_user_not_present));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, logTag + remoteError.toString());
            onValidationErrorCallback.onValidationErrorCallback(remoteError);
            return false;
        }

        return true;
    }


}
