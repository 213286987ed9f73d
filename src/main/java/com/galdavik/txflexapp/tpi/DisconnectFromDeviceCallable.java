/*
 * Disconnects from the paired device and reports the outcome through a disconnect callback. A
 * Builder holds the context, controller interface and callback; build hands it, with a driver
 * controller and the DeviceConnectionController, to the constructor. call rejects the request when
 * BaseCallable's getRemoteWarning yields a warning or when the communication control's state is
 * NONE; otherwise it asks the connection controller to disconnect, waits up to ten seconds on this
 * object's monitor, and reports success with the device name. An exception inside that block
 * becomes an operation-failed error carrying the stack trace. Each return path yields null, so
 * results travel only through the callback.
 */
package com.galdavik.txflexapp.tpi;

import com.galdavik.txflexapp.R;

import app.connection.ConnectionState;
import app.connection.ObcCommunicationControl;
import app.control.DriverController;
import app.di.DeviceConnectionController;
import app.util.SharedPreferencesUtility;

import android.content.Context;
import android.text.TextUtils;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.IDisconnectFromDeviceCallback;
import com.galdavik.txflexapp.tpi.dto.ConnectionStatus;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.RemoteWarning;
import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;

public class DisconnectFromDeviceCallable extends BaseCallable {

    private static final String TAG = "TPI:DisconnectFromDevice, ";
    /**
     * Kept by reference and read again throughout call rather than copied at construction.
     */
    private Builder builder;
    private final DeviceConnectionController deviceConnectionController;

    public DisconnectFromDeviceCallable(Builder builder, DriverController driverController, DeviceConnectionController deviceConnectionController) {
        super(Builder.appContextOf(builder),
                Builder.controllerInterfaceOf(builder),
                driverController);
        this.builder = builder;
        this.deviceConnectionController = deviceConnectionController;
    }

    @Override
    public Object call() throws Exception {

        // Any warning, whatever its text, is turned into ERROR_OUT_OF_RANGE with the warning's
        // description, and no disconnect is attempted.
        RemoteWarning remoteWarning = getRemoteWarning();

        if (remoteWarning != null) {
            RemoteError remoteError = getRemoteError("ERROR_OUT_OF_RANGE", remoteWarning.getDescription());
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onError, Device:" +
                    SharedPreferencesUtility.getDeviceName(Builder.appContextOf(builder)) +
                    ", " + remoteError.getDescription());
            Builder.disconnectCallbackOf(builder).onError(remoteError);
            return null;
        }

        // A NONE connection state is reported as not paired, before the device name is read.
        if (ObcCommunicationControl.getInstance().getConnectionState() == ConnectionState.NONE) {
            RemoteError remoteError = getRemoteError("ERROR_NOT_PAIRED", Builder.appContextOf(builder).getString(R.string.tx_flex_not_paired_message));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onError " + remoteError.getDescription());
            Builder.disconnectCallbackOf(builder).onError(remoteError);
            return null;
        }

        try {

            // Falls back to the stored credentials when the name is null, empty or whitespace
            // only; for example "  " trims to empty, so the credentials value is reported instead.
            String deviceName = SharedPreferencesUtility.getDeviceName(Builder.appContextOf(builder));
            if (TextUtils.isEmpty(deviceName) || deviceName.trim().isEmpty()) {
                deviceName = SharedPreferencesUtility.getDeviceCredentials(Builder.appContextOf(builder));
            }
            deviceConnectionController.disconnectWithOptions(true, false);

            // wait must run while holding this object's monitor or it throws
            // IllegalMonitorStateException; it returns after ten seconds or earlier if this
            // instance is notified.
            synchronized (this) {
                this.wait(10 * 1000);
            }

            // Success is reported after the wait with no further check of the connection state.
            ConnectionStatus connectionStatus = new ConnectionStatus();
            connectionStatus.setDevice(deviceName);
            connectionStatus.setResponseCode("OK");
            connectionStatus.setMsg(Builder.appContextOf(builder).getString(R.string.tx_flex_disconnected_message));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onSuccess, Device:" + deviceName + ", " + connectionStatus.getMsg());
            Builder.disconnectCallbackOf(builder).onSuccess(connectionStatus);

        } catch (Exception e) {

            // An InterruptedException from the wait also lands here; the error description is the
            // full stack trace text rather than a short message.
            RemoteError remoteError = getRemoteError("ERROR_OPERATION_FAILED", Log.getStackTraceString(e));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onError, Device:" + SharedPreferencesUtility.getDeviceName(Builder.appContextOf(builder)) + ", " + remoteError.getDescription());
            Builder.disconnectCallbackOf(builder).onError(remoteError);
        }
        return null;
    }

    /**
     * Offers both instance getters and static accessors over the same three fields; the callable
     * reads them through the static ones.
     */
    public static class Builder {
        private Context appContext;
        private IControllerInterface controllerInterface;
        private IDisconnectFromDeviceCallback disconnectFromDeviceCallback;

        public Builder setAppContext(Context appContext) {
            this.appContext = appContext;
            return this;
        }

        public Context getAppContext() {
            return appContext;
        }

        public Builder setDisconnectFromDeviceCallback(IDisconnectFromDeviceCallback disconnectFromDeviceCallback) {
            this.disconnectFromDeviceCallback = disconnectFromDeviceCallback;
            return this;
        }

        public IDisconnectFromDeviceCallback getDisconnectFromDeviceCallback() {
            return disconnectFromDeviceCallback;
        }

        public Builder setControllerInterface(IControllerInterface controllerInterface) {
            this.controllerInterface = controllerInterface;
            return this;
        }

        public IControllerInterface getControllerInterface() {
            return controllerInterface;
        }

        /**
         * Builds the callable around this same builder instance, so setters called afterwards
         * change what the callable sees.
         */
        public DisconnectFromDeviceCallable build(DriverController driverController, DeviceConnectionController deviceConnectionController) {
            return new DisconnectFromDeviceCallable(this, driverController, deviceConnectionController);
        }

        public static IDisconnectFromDeviceCallback disconnectCallbackOf(Builder builder) {
            return builder.disconnectFromDeviceCallback;
        }

        public static Context appContextOf(Builder builder) {
            return builder.appContext;
        }

        public static IControllerInterface controllerInterfaceOf(Builder builder) {
            return builder.controllerInterface;
        }
    }
}
