/*
 * Starts a Bluetooth pairing for a given code through the main service, or reports success at once
 * if that code is already actively connected. The Builder collects the context, controller
 * interface, target code, timeout in seconds and callback, and build passes them with the driver
 * controller to BaseCallable. For a new pairing, a ConnectToDeviceHelper is given the callback,
 * the code and a timeout timer; reporting the result after that is up to the helper.
 */
package com.galdavik.txflexapp.tpi;

import android.content.Context;
import android.content.Intent;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.IConnectToDeviceCallback;
import com.galdavik.txflexapp.tpi.dto.ConnectionStatus;
import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;
import com.galdavik.txflexapp.tpi.helper.ConnectToDeviceHelper;

import app.control.DriverController;

import app.connection.ObcCommunicationControl;

import app.context.FlexApplication;

public class ConnectToDeviceCallable extends BaseCallable {
    /**
     * Private, so instances come only from Builder.build; startCommunicationAction reads the code,
     * timeout and callback from the builder.
     */
    private ConnectToDeviceCallable(ConnectToDeviceCallable.Builder builder, DriverController driverController) {
        super(builder.mBuilderAppContext, builder.mBilderControllerInterface, driverController);
        this.builder = builder;
    }

    private ConnectToDeviceCallable.Builder builder;
    public static final int MIN_TIMEOUT_THRESHOLD = 10;
    public static final int MAX_TIMEOUT_THRESHOLD = 90;



    public static class Builder {
        Context mBuilderAppContext;
        IControllerInterface mBilderControllerInterface;
        String mbuilderBtCode;
        int timeoutInSec;
        IConnectToDeviceCallback connectToDeviceCallback;


        public Builder(Context mBuilderAppContext, IControllerInterface mBilderControllerInterface) {
            this.mBuilderAppContext = mBuilderAppContext;
            this.mBilderControllerInterface = mBilderControllerInterface;
        }


        /**
         * setBtCode and setConnectToDeviceCallback must be called first, because call compares the
         * code and may invoke the callback directly.
         */
        public ConnectToDeviceCallable build(DriverController driverController) {
            return new ConnectToDeviceCallable(this, driverController);
        }

        public ConnectToDeviceCallable.Builder setBtCode(String btCode) {
            this.mbuilderBtCode = btCode;
            return this;
        }

        public ConnectToDeviceCallable.Builder setTimeoutInSec(int timoeutInSec) {
            this.timeoutInSec = timoeutInSec;
            return this;
        }

        public ConnectToDeviceCallable.Builder setConnectToDeviceCallback(IConnectToDeviceCallback connectToDeviceCallback) {
            this.connectToDeviceCallback = connectToDeviceCallback;
            return this;
        }


    }

    private static final String TAG = "TPI:ConnectToDevice, ";
    // starts pairing through MainService, then moves the service to the foreground
    private void startCommunicationAction() {
        // The helper and its timeout timer are set up before the pairing intent is sent, so the
        // timer is already running when the service starts pairing.
        ConnectToDeviceHelper connectToDeviceHelper = new ConnectToDeviceHelper(builder.connectToDeviceCallback);
        connectToDeviceHelper.startTimeoutTimer(builder.timeoutInSec);
        connectToDeviceHelper.setBtCode(builder.mbuilderBtCode);

        Intent intent = new Intent(this.appContext, MainService.class);
        LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM,LogType.SKY,"TESTPAIRISSUES -- Pair start from ConnectDeviceCallable");
        intent.setAction("com.galdavik.txflexapp.mainservice.action.pairing");
        intent.putExtra("com.galdavik.txflexapp.mainservice.extra.barcode", builder.mbuilderBtCode);
        this.appContext.startService(intent);
        try {
            // Waits up to 1000 ms on this object's monitor before asking for the foreground
            // action; nothing in the shown code notifies it, so the wait normally lasts the full
            // second. Exceptions are logged, and the second intent is still sent.
            synchronized (this) {
                this.wait(1000);
            }
        } catch (Exception e) {
            LogUtility.logException(TAG, LogType.FLEX, "Exception during wait", e);
        }
        // The same intent is reused with a new action, so the barcode extra is sent again with it.
        intent.setAction("com.galdavik.txflexapp.mainservice.action.startforeground");
        this.appContext.startService(intent);
    }

    @Override
    public Object call() throws Exception {
        // Success comes at once only if the OBC link is actively connected and its connection
        // string equals the requested code; any other case starts a new pairing.
        if(ObcCommunicationControl.getInstance().isActivelyConnected() && builder.mbuilderBtCode.equals(ObcCommunicationControl.getInstance().getConnectionString())) {
            ConnectionStatus connectionstatus = ConnectToDeviceHelper.getConnectionStatus("OK", FlexApplication.getAppContext().getResources().getString(R.string.string_status_paired));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL,LogType.TPI,TAG + " onSuccess " +connectionstatus.getMsg());
            builder.connectToDeviceCallback.onSuccess(connectionstatus);
            return null;
        }
        else
            startCommunicationAction();
        return null;
    }
}
