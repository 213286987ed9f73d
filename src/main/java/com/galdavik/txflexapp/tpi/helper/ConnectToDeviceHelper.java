/*
 * Waits for a device connection after a connect request and reports exactly one outcome.
 * startTimeoutTimer subscribes to connection-state updates and starts a timer. Each update runs
 * checkConnected, which succeeds only when the connection is CONNECTED to the requested code, and
 * the timer runs onTimeout. Both are synchronized and test and set the reported flag, and finish
 * disposes both subscriptions. So whichever comes first wins and the other does nothing. setBtCode
 * must be called before updates arrive, or every update is ignored.
 */
package com.galdavik.txflexapp.tpi.helper;

import android.os.RemoteException;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.IConnectToDeviceCallback;
import com.galdavik.txflexapp.tpi.dto.ConnectionStatus;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

import java.util.concurrent.TimeUnit;

import app.connection.ConnectionState;
import app.connection.ObcCommunicationControl;
import app.context.FlexApplication;
import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;

/**
 * Reports the result of a connectToDevice request once: success when the device with the
 * requested code is connected, a not-paired error when the timeout passes first.
 */
public class ConnectToDeviceHelper {

    private static final String TAG = "TPI:ConnectToDeviceHelper, ";

    private final IConnectToDeviceCallback callback;
    /**
     * While null, checkConnected never reports success, so only the timeout can end the wait.
     */
    private String btCode;
    private Disposable connectionUpdates;
    private Disposable timeout;
    /**
     * Set only by finish. Both report paths check it under the object lock, which keeps the result
     * single.
     */
    private boolean reported;

    public ConnectToDeviceHelper(IConnectToDeviceCallback callback) {
        this.callback = callback;
    }

    public void setBtCode(String btCode) {
        this.btCode = btCode;
    }

    public void startTimeoutTimer(int timeoutInSec) {
        // Only the fact that an update arrived is used; checkConnected then reads the current
        // state and connection string from the shared control itself.
        connectionUpdates = ObcCommunicationControl.getInstance().subscribeToConnectionStateUpdates(code -> checkConnected());
        timeout = Completable.timer(timeoutInSec, TimeUnit.SECONDS).subscribe(this::onTimeout);
    }

    /**
     * Static factory, also usable outside this helper; it sets only the response code and the
     * message.
     */
    public static ConnectionStatus getConnectionStatus(String responseCode, String msg) {
        ConnectionStatus connectionStatus = new ConnectionStatus();
        connectionStatus.setResponseCode(responseCode);
        connectionStatus.setMsg(msg);
        return connectionStatus;
    }

    private synchronized void checkConnected() {
        ObcCommunicationControl control = ObcCommunicationControl.getInstance();
        // For example, a connection to code ABC while XYZ was requested is ignored, and the helper
        // keeps waiting for a later update or the timeout.
        if (reported || control.getConnectionState() != ConnectionState.CONNECTED
                || btCode == null || !btCode.equals(control.getConnectionString())) {
            return;
        }
        // Runs before the callback, so the subscriptions are gone and the flag is set even if
        // reporting fails.
        finish();
        ConnectionStatus connectionStatus = getConnectionStatus("OK",
                FlexApplication.getAppContext().getString(R.string.string_status_paired));
        connectionStatus.setDevice(btCode);
        try {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onSuccess " + connectionStatus.getMsg());
            callback.onSuccess(connectionStatus);
        } catch (RemoteException e) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "Exception " + e.getMessage());
        }
    }

    private synchronized void onTimeout() {
        if (reported) {
            return;
        }
        finish();
        RemoteError remoteError = new RemoteError();
        remoteError.setCode("ERROR_NOT_PAIRED");
        remoteError.setDescription(FlexApplication.getAppContext().getString(R.string.str_device_not_paired));
        try {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onError " + remoteError.getDescription());
            callback.onError(remoteError);
        } catch (RemoteException e) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "Exception " + e.getMessage());
        }
    }

    /**
     * The null checks cover a finish before both subscriptions have been assigned.
     */
    private void finish() {
        reported = true;
        if (connectionUpdates != null) {
            connectionUpdates.dispose();
        }
        if (timeout != null) {
            timeout.dispose();
        }
    }
}
