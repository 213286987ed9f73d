/*
 * Reports the OBC Bluetooth connection state to a callback. The report goes out once through
 * onSuccess when the callable runs. While the controller interface reports a recurring update
 * call, it goes out again through onUpdate each time the connection-state subscription fires. The
 * Builder holds the context, controller interface and callback, and build hands them with the
 * driver controller to BaseCallable. The subscription consumer and the waiting loop share this
 * object's monitor: the consumer's notifyAll wakes the loop so it reads the state again. One
 * BTConnectionState instance is refilled and passed to the callback on every report.
 */
package com.galdavik.txflexapp.tpi;

import app.util.SharedPreferencesUtility;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import android.content.Context;
import android.text.TextUtils;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.IBTConnectionStateCallback;
import com.galdavik.txflexapp.tpi.dto.BTConnectionState;
import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;

import app.control.DriverController;

import app.connection.ConnectionState;
import app.connection.ObcCommunicationControl;

public class BTConnectionStateCallable extends BaseCallable {
    /**
     * Private, so instances come only from Builder.build. The builder is kept because call reads
     * the context and callback from it on every report.
     */
    private BTConnectionStateCallable(BTConnectionStateCallable.Builder builder, DriverController driverController) {
        super(BTConnectionStateCallable.Builder.getAppContext(builder), BTConnectionStateCallable.Builder.getControllerInterface(builder), driverController);
        this.builder = builder;
    }

    private BTConnectionStateCallable.Builder builder;

    /**
     * setConnectionStateCallback must be called before the callable runs, because call invokes the
     * stored callback directly.
     */
    public static class Builder {
        private Context appContext;
        private IControllerInterface controllerInterface;
        private IBTConnectionStateCallback connectionStateCallback;


        public Builder(Context context, IControllerInterface controllerInterface) {
            this.appContext = context;
            this.controllerInterface = controllerInterface;
        }

        public static Context getAppContext(BTConnectionStateCallable.Builder builder) {
            return builder.appContext;
        }

        public static IControllerInterface getControllerInterface(BTConnectionStateCallable.Builder builder) {
            return builder.controllerInterface;
        }
        public static IBTConnectionStateCallback getConnectionStateCallback(BTConnectionStateCallable.Builder builder) {
            return builder.connectionStateCallback;
        }


        public BTConnectionStateCallable build(DriverController driverController) {
            return new BTConnectionStateCallable(this, driverController);
        }

        public BTConnectionStateCallable.Builder setConnectionStateCallback(IBTConnectionStateCallback connectionStateCallback) {
            this.connectionStateCallback = connectionStateCallback;
            return this;
        }

    }

    private static final String TAG = "TPI:BTConnectionState, ";
    private ObcCommunicationControl obcCommunicationControl = ObcCommunicationControl.getInstance();
    Disposable disposable;
    private BTConnectionState btConnectionState = new BTConnectionState();
    /**
     * Inside the lambda, this is the enclosing callable, so notifyAll wakes the thread blocked in
     * actionRecurringUpdate. The event code is not used; any state change triggers a fresh read.
     */
    private Consumer<Integer> consumer = code -> {
        synchronized (this) {

            this.notifyAll();

        }
    };

    /**
     * Builds the first report from the stored device name, the stored connection timestamp and the
     * live connection state name. It then, if recurring updates are wanted, blocks in
     * actionRecurringUpdate and returns only when that loop ends.
     */
    @Override
    public Object call() throws Exception {
        String btCode = SharedPreferencesUtility.getDeviceName(BTConnectionStateCallable.Builder.getAppContext(builder));
        // TextUtils.isEmpty covers null and "", and the trim check covers names that are only
        // blanks. In each of those cases the stored device credentials are reported as the code
        // instead.
        if (TextUtils.isEmpty(btCode) || btCode.trim().isEmpty()) {
            btCode = SharedPreferencesUtility.getDeviceCredentials(BTConnectionStateCallable.Builder.getAppContext(builder));
        }

        ConnectionState state = obcCommunicationControl.getConnectionState();
        btConnectionState.setBTcode(btCode);
        btConnectionState.setBTtime(SharedPreferencesUtility.getBtConnectionStateTimestamp(BTConnectionStateCallable.Builder.getAppContext(builder)));
        btConnectionState.setBTstatus(state.name());
        BTConnectionStateCallable.Builder.getConnectionStateCallback(builder).onSuccess(btConnectionState);
        // The counter is inherited and appears in the log line, so each report can be told apart.
        tpiCallbackHitCount++;
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "Device:" + btConnectionState.getBTcode() + ", Status:" + btConnectionState.getBTstatus() + ", TimeStamp:" + btConnectionState.getBTtime() + ", " + tpiCallbackHitCount);
        if (controllerInterface.isRecurringUpdateCall()) {
            actionRecurringUpdate(btCode);
        }
        return null;
    }

    /**
     * Any earlier subscription is disposed before a new one is made, so only one consumer notifies
     * this object. The finally block disposes the subscription whatever way the loop ends,
     * including an InterruptedException thrown by wait.
     */
    private void actionRecurringUpdate(String btCode) throws Exception {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        disposable = obcCommunicationControl.subscribeToConnectionStateUpdates(consumer);
        try {
            while (controllerInterface.isRecurringUpdateCall()) {
                synchronized (this) {
                    // wait must be called while holding the monitor it waits on, hence the
                    // synchronized block on the same object the consumer notifies.
                    this.wait(); // woken by the sync event consumer
                }
                // The flag is checked again after waking, because it may have changed while the
                // thread waited. If it is off, no onUpdate is sent for this wake-up.
                if (!controllerInterface.isRecurringUpdateCall()) {
                    return;
                }
                ConnectionState state = obcCommunicationControl.getConnectionState();
                btConnectionState.setBTcode(btCode);
                btConnectionState.setBTtime(SharedPreferencesUtility.getBtConnectionStateTimestamp(BTConnectionStateCallable.Builder.getAppContext(builder)));
                btConnectionState.setBTstatus(state.name());
                BTConnectionStateCallable.Builder.getConnectionStateCallback(builder).onUpdate(btConnectionState);
                tpiCallbackHitCount++;
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "Device:" + btConnectionState.getBTcode() + ", Status:" + btConnectionState.getBTstatus() + ", TimeStamp:" + btConnectionState.getBTtime() + ", " + tpiCallbackHitCount);
            }
        } finally {
            if (disposable != null && !disposable.isDisposed())
                disposable.dispose();
        }
    }
}
