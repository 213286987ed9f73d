/*
 * Binds to the Flex service in the com.galdavik.txflexapp package and exposes its operations to
 * client code through FlexAppClient. The constructor starts an asynchronous bind, and the binder
 * arrives later in onServiceConnected, which stores it in iFlexService. Each request method except
 * the two register methods checks iFlexService first and, while it is still null, reports
 * ERROR_FLEX_SERVICE_NOT_AVAILABLE through the shared errorCallback. Most requests pass the binder
 * and their callback to a new controller object and return it as an IControllerInterface.
 * getAddressees, getDriverData, getStatus and getVehicleData call the service directly after a
 * ProtectAPIUtil check, and close releases the binding.
 */
package com.galdavik.txflexapp.tpi;

import com.galdavik.txflexapp.R;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.galdavik.txflexapp.tpi.callbacks.IBTConnectionStateCallback;
import com.galdavik.txflexapp.tpi.callbacks.IConnectToDeviceCallback;
import com.galdavik.txflexapp.tpi.callbacks.IDisconnectFromDeviceCallback;
import com.galdavik.txflexapp.tpi.callbacks.IDriverDataCallback;
import com.galdavik.txflexapp.tpi.callbacks.IEcoDataCallback;
import com.galdavik.txflexapp.tpi.callbacks.IGetAddresseesCallback;
import com.galdavik.txflexapp.tpi.callbacks.IGetBTStatusUpdatesCallback;
import com.galdavik.txflexapp.tpi.callbacks.IGetPlanningCallback;
import com.galdavik.txflexapp.tpi.callbacks.IGetPlanningStatusUpdatesCallback;
import com.galdavik.txflexapp.tpi.callbacks.IGetTextMessageCallback;
import com.galdavik.txflexapp.tpi.callbacks.ISendTextMessageCallback;
import com.galdavik.txflexapp.tpi.callbacks.IServiceTimeCallback;
import com.galdavik.txflexapp.tpi.callbacks.IStartActivityCallback;
import com.galdavik.txflexapp.tpi.callbacks.IStartPlaceCallback;
import com.galdavik.txflexapp.tpi.callbacks.IStartTripCallback;
import com.galdavik.txflexapp.tpi.callbacks.IStatusCallback;
import com.galdavik.txflexapp.tpi.callbacks.IStopActivityCallback;
import com.galdavik.txflexapp.tpi.callbacks.IStopPlaceCallback;
import com.galdavik.txflexapp.tpi.callbacks.IStopTripCallback;
import com.galdavik.txflexapp.tpi.callbacks.ITextMessageListResponseCallback;
import com.galdavik.txflexapp.tpi.callbacks.ITextMessageResponseCallback;
import com.galdavik.txflexapp.tpi.callbacks.IVehicleDataCallback;
import com.galdavik.txflexapp.tpi.controller.BluetoothConnectionController;
import com.galdavik.txflexapp.tpi.controller.BlutoothStatusController;
import com.galdavik.txflexapp.tpi.controller.EcoDataController;
import com.galdavik.txflexapp.tpi.controller.GetPlanningController;
import com.galdavik.txflexapp.tpi.controller.PlanningStatusController;
import com.galdavik.txflexapp.tpi.controller.ServiceTimeController;
import com.galdavik.txflexapp.tpi.controller.StartActivityController;
import com.galdavik.txflexapp.tpi.controller.StartPlaceController;
import com.galdavik.txflexapp.tpi.controller.StartTripController;
import com.galdavik.txflexapp.tpi.controller.StopActivityController;
import com.galdavik.txflexapp.tpi.controller.StopPlaceController;
import com.galdavik.txflexapp.tpi.controller.StopTripController;
import com.galdavik.txflexapp.tpi.controller.TextMessageController;
import com.galdavik.txflexapp.tpi.dto.Addressee;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;

import java.util.List;

public class FlexServiceConnector implements ServiceConnection, FlexAppClient {
    private static final String TAG = "FlexServiceConnector";
    /**
     * Used to bind and unbind, to look up error strings, and handed to every controller this class
     * creates.
     */
    private final Context context;
    /**
     * Holds the most recent controller from registerForBTStatusUpdates so
     * unRegisterForBTStatusUpdates can reach it; null until the first registration.
     */
    BlutoothStatusController blutoothStatusController;
    PlanningStatusController planningStatusController;
    /**
     * Receives connection-level errors, such as the service being unbound or disconnected, as
     * opposed to the per-request callbacks, which receive errors from their own calls.
     */
    com.galdavik.txflexapp.tpi.callbacks.ErrorCallback errorCallback;

    /**
     * Stays null from construction until onServiceConnected runs, so requests made right after the
     * constructor returns take the not-available path.
     */
    IFlexService iFlexService;

    /**
     * The bind starts here, but the binder is delivered later, so a caller cannot use the
     * connector immediately and must expect not-available errors until the connection arrives.
     */
    public FlexServiceConnector(Context context, com.galdavik.txflexapp.tpi.callbacks.ErrorCallback errorCallback) {
        this.context = context;
        this.errorCallback = errorCallback;
        bindService();
    }

    /**
     * Builds the fixed error with code ERROR_FLEX_SERVICE_NOT_AVAILABLE and a localized
     * description, then delivers it synchronously to errorCallback on the calling thread.
     */
    private void triggerFlexServiceNotAvailableError() {
        RemoteError remoteError = new RemoteError();
        remoteError.setCode("ERROR_FLEX_SERVICE_NOT_AVAILABLE");
        remoteError.setDescription(context.getString(R.string.flexserviceconnector_error_flexservice_not_available));
        errorCallback.onError(remoteError);
    }

    /**
     * Context.unbindService throws IllegalArgumentException when this connection is not
     * registered, so close and a failed bind can both call this without checking the binding state
     * first.
     */
    private void unbindService() {
        try {
            context.unbindService(this);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * The intent is made explicit by action plus package, so it resolves only to a service in
     * com.galdavik.txflexapp.
     */
    public void bindService() {
        Intent serviceIntent = new Intent("com.galdavik.txflexapp.FlexServiceConnector.ACTION_BIND");
        serviceIntent.setPackage("com.galdavik.txflexapp");
        // BIND_AUTO_CREATE starts the service if it is not running, and the other two flags ask
        // the system to treat it as at least as important as this client. A false return means no
        // service matched or binding was refused; the connection is still unbound to release any
        // partial registration before the error is reported.
        if (!context.bindService(serviceIntent, this, Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT | Context.BIND_AUTO_CREATE)) {
            unbindService();
            triggerFlexServiceNotAvailableError();
        }
    }

    /**
     * Unbinds only; registered BT or planning status receivers are left to their own unRegister
     * methods.
     */
    @Override
    public void close() {
        unbindService();
    }

    @Override
    public IControllerInterface connectToDevice(String macAddress, int pinCode, IConnectToDeviceCallback callback) throws IllegalArgumentException {
        if (iFlexService != null) {
            return new BluetoothConnectionController(context, iFlexService, macAddress, pinCode, callback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public IControllerInterface deleteTextMessages(List<String> messageIDs, ITextMessageListResponseCallback textMessageListResponseCallback) {
        if (iFlexService != null) {
            return new TextMessageController(context, messageIDs, iFlexService, textMessageListResponseCallback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public IControllerInterface disconnectFromDevice(IDisconnectFromDeviceCallback callback) throws IllegalArgumentException {
        // Shares BluetoothConnectionController with connectToDevice; the overload without MAC
        // address and PIN is chosen here.
        if (iFlexService != null) {
            return new BluetoothConnectionController(context, iFlexService, callback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public void getAddressees(IGetAddresseesCallback callback) throws IllegalArgumentException {
        // Unlike the controller-based requests, the service call runs here, so the callback is
        // checked for null and an IllegalArgumentException is thrown before any work is done.
        if (iFlexService != null) {
            if (callback != null) {
                // A non-null result, looked up by the method name string, is sent to the callback
                // instead of calling the service, so the service never sees this request.
                RemoteError remoteError = ProtectAPIUtil.checkTooManyRequest(context, "getAddressees");
                if (remoteError != null) {
                    try {
                        callback.onError(remoteError);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        iFlexService.getAddressees(callback);
                    } catch (RemoteException e) {
                        // The remote failure becomes a RemoteError: for a dead binder the code
                        // would be "DeadObjectException" and the description would be the full
                        // stack trace text.
                        RemoteError remoteError1 = new RemoteError();
                        String exceptionName = e.getClass().getSimpleName();
                        String stackTrace = android.util.Log.getStackTraceString(e);
                        remoteError1.setDescription(stackTrace);
                        remoteError1.setCode(exceptionName);
                        try {
                            callback.onError(remoteError1);
                        } catch (RemoteException ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            } else {
                // A null callback is rejected only when the service is bound; while it is unbound
                // the not-available error is reported instead and no exception is thrown.
                throw new IllegalArgumentException(context.getString(R.string.flexserviceconnector_error_callback_is_null));
            }

        } else {
            triggerFlexServiceNotAvailableError();
        }
    }

    @Override
    public IControllerInterface getConnectionStateBT(IBTConnectionStateCallback callback) throws IllegalArgumentException {
        if (iFlexService != null) {
            return new BluetoothConnectionController(context, iFlexService, callback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public void getDriverData(IDriverDataCallback callback) throws IllegalArgumentException {
        if (iFlexService != null) {
            if (callback != null) {
                RemoteError remoteError = ProtectAPIUtil.checkTooManyRequest(context, "getDriverData");
                if (remoteError != null) {
                    try {
                        callback.onError(remoteError);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        iFlexService.getDriverData(callback);
                    } catch (RemoteException e) {
                        RemoteError remoteError1 = new RemoteError();
                        String exceptionName = e.getClass().getSimpleName();
                        String stackTrace = android.util.Log.getStackTraceString(e);
                        remoteError1.setDescription(stackTrace);
                        remoteError1.setCode(exceptionName);
                        try {
                            callback.onError(remoteError1);
                        } catch (RemoteException ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            } else {
                throw new IllegalArgumentException(context.getString(R.string.flexserviceconnector_error_callback_is_null));
            }
        } else {
            triggerFlexServiceNotAvailableError();
        }
    }

    @Override
    public IControllerInterface getEcoData(IEcoDataCallback ecoDataCallback) throws IllegalArgumentException {
        // The EcoDataController receives the callback unchecked here; any null handling is left to
        // the controller.
        if (iFlexService != null) {
            return new EcoDataController(context, iFlexService, ecoDataCallback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public IControllerInterface getPlanning(IGetPlanningCallback getPlanningCallback) throws IllegalArgumentException {
        if (iFlexService != null) {
            return new GetPlanningController(context, iFlexService, getPlanningCallback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public IControllerInterface getServiceTime(IServiceTimeCallback serviceTimeCallback) throws IllegalArgumentException {
        if (iFlexService != null) {
            return new ServiceTimeController(context, iFlexService, serviceTimeCallback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public void getStatus(IStatusCallback callback) throws IllegalArgumentException {
        if (iFlexService != null) {
            if (callback != null) {
                RemoteError remoteError = ProtectAPIUtil.checkTooManyRequest(context, "getStatus");
                if (remoteError != null) {
                    try {
                        callback.onError(remoteError);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        iFlexService.getStatus(callback);
                    } catch (RemoteException e) {
                        RemoteError remoteErrorE = new RemoteError();
                        String exceptionName = e.getClass().getSimpleName();
                        String stackTrace = android.util.Log.getStackTraceString(e);
                        remoteErrorE.setDescription(stackTrace);
                        remoteErrorE.setCode(exceptionName);
                        try {
                            callback.onError(remoteErrorE);
                        } catch (RemoteException ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            } else {
                throw new IllegalArgumentException(context.getString(R.string.flexserviceconnector_error_callback_is_null));
            }
        } else {
            triggerFlexServiceNotAvailableError();
        }
    }

    @Override
    public IControllerInterface getTextMessage(int msgIndex, IGetTextMessageCallback callback) {
        if (iFlexService != null) {
            return new TextMessageController(context, msgIndex, iFlexService, callback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public void getVehicleData(IVehicleDataCallback callback) throws IllegalArgumentException {
        if (iFlexService != null) {
            if (callback != null) {
                RemoteError remoteError = ProtectAPIUtil.checkTooManyRequest(context, "getVehicleData");
                if (remoteError != null) {
                    try {
                        callback.onError(remoteError);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        iFlexService.getVehicleData(callback);
                    } catch (RemoteException e) {
                        RemoteError remoteError1 = new RemoteError();
                        String exceptionName = e.getClass().getSimpleName();
                        String stackTrace = android.util.Log.getStackTraceString(e);
                        remoteError1.setDescription(stackTrace);
                        remoteError1.setCode(exceptionName);
                        try {
                            callback.onError(remoteError1);
                        } catch (RemoteException ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            } else {
                throw new IllegalArgumentException(context.getString(R.string.flexserviceconnector_error_callback_is_null));
            }
        } else {
            triggerFlexServiceNotAvailableError();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface returns the local implementation when the service runs in this process and a
        // proxy otherwise; from this point request methods stop reporting not-available.
        iFlexService = IFlexService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Reports a RemoteError that has only a description set, no code; iFlexService keeps its
        // last value here.
        RemoteError remoteError = new RemoteError();
        remoteError.setDescription(context.getString(R.string.flexserviceconnector_error_serviceconnection_services));
        errorCallback.onError(remoteError);
    }

    @Override
    public IControllerInterface readTextMessages(List<String> messageIDs, ITextMessageListResponseCallback textMessageListResponseCallback) {
        if (iFlexService != null) {
            // Argument order context, service, callback, list picks the read constructor of
            // TextMessageController rather than the delete one used by deleteTextMessages.
            return new TextMessageController(context, iFlexService, textMessageListResponseCallback, messageIDs);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public void registerForBTStatusUpdates(String macAddress, IGetBTStatusUpdatesCallback callback) {
        // Creates the controller with the current iFlexService value, even if the binding has not
        // arrived, and starts its broadcast receiver. Each call replaces the stored controller, so
        // unregistering later affects only the most recent one.
        blutoothStatusController = new BlutoothStatusController(context, macAddress, iFlexService, callback);
        blutoothStatusController.registerforBTUpdateBroadcastReceiver();
    }

    @Override
    public void registerForPlanningStatusUpdates(String transpCode, IGetPlanningStatusUpdatesCallback callback) {
        // Same pattern as BT status registration: iFlexService is passed as it stands and the
        // previous planningStatusController reference is overwritten.
        planningStatusController = new PlanningStatusController(context, transpCode, iFlexService, callback);
        planningStatusController.registerForPlanningUpdates();
    }

    @Override
    public IControllerInterface replyTextMessage(String msgIndex, String replyMessage, ITextMessageResponseCallback textMessageResponseCallback) {
        if (iFlexService != null) {
            // Reply uses the String index and reply text; the constructor is selected by its
            // parameter order, with the service after the two strings.
            return new TextMessageController(context, msgIndex, replyMessage, iFlexService, textMessageResponseCallback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public IControllerInterface sendTextMessage(String messageContent, Addressee addressee, ISendTextMessageCallback textMessageResponseCallback) throws IllegalArgumentException {
        if (iFlexService != null) {
            // The addressee is typically one of the entries returned through getAddressees, though
            // nothing here checks that.
            return new TextMessageController(context, iFlexService, messageContent, addressee, textMessageResponseCallback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public IControllerInterface startActivity(String forTranspCode, IStartActivityCallback callback) throws IllegalArgumentException {
        if (iFlexService != null) {
            // Each start and stop method below creates a new controller per call, keyed by the
            // transport code; none of them stores the controller, so the returned object is the
            // only handle to it.
            return new StartActivityController(context, iFlexService, forTranspCode, callback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public IControllerInterface startPlace(String forTranspCode, String placeID, IStartPlaceCallback startPlaceCallback) {
        if (iFlexService != null) {
            // The only start or stop request that also takes a place ID.
            return new StartPlaceController(context, iFlexService, forTranspCode, placeID, startPlaceCallback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public IControllerInterface startTrip(String forTranspCode, IStartTripCallback startTripCallback) {
        if (iFlexService != null) {
            return new StartTripController(context, iFlexService, forTranspCode, startTripCallback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public IControllerInterface stopActivity(String forTranspCode, IStopActivityCallback callback) throws IllegalArgumentException {
        if (iFlexService != null) {
            return new StopActivityController(context, iFlexService, forTranspCode, callback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public IControllerInterface stopPlace(String forTranspCode, IStopPlaceCallback stopTripCallback) {
        if (iFlexService != null) {
            // Stopping a place takes only the transport code, not a place ID, unlike startPlace.
            return new StopPlaceController(context, iFlexService, forTranspCode, stopTripCallback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public IControllerInterface stopTrip(String forTranspCode, IStopTripCallback stopTripCallback) {
        if (iFlexService != null) {
            return new StopTripController(context, iFlexService, forTranspCode, stopTripCallback);
        } else {
            triggerFlexServiceNotAvailableError();
            return null;
        }
    }

    @Override
    public void unRegisterForBTStatusUpdates() {
        // Does nothing if registration was never called; the field is not cleared, so calling this
        // twice reaches the same controller again.
        if (blutoothStatusController != null)
            blutoothStatusController.unRegisterforBTUpdateBroadcastReceiver();
    }

    @Override
    public void unRegisterForPlanningStatusUpdates() {
        // Mirrors the BT case: a no-op before any registration, and the stored controller is kept
        // after unregistering.
        if (planningStatusController != null) {
            planningStatusController.unRegisterForPlanningUpdates();
        }
    }
}
