/*
 * Exposes the app's driver, vehicle, planning, activity and text-message data to other apps that
 * bind to this service through the IFlexService binder. Each binder method first runs a shared
 * gate. The gate checks a numeric permission code against the ApiPermissions stored in shared
 * preferences, checks that an on-board connection exists, and checks whether restricted codes are
 * allowed by the running config. Any failure goes straight to the caller's onError. Quick reads
 * (addressees, driver data, status, vehicle data) are answered inline on the binder thread.
 * Device, message and planning operations are wrapped in Callable objects and submitted to the
 * service's cached thread pool. Bind and unbind events record in shared preferences whether a
 * client is attached, and the two register/unregister pairs keep the current broadcast callables
 * so they can be stopped later.
 */
package com.galdavik.txflexapp.tpi;

import app.planning.BusySelectionTimeStore;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;

import app.model.ApiPermissions;

import app.util.SharedPreferencesUtility;

import app.planning.Place;
import app.planning.Trip;

import activity.DrivingStateHistory;

import config.flags.FeedbackStore;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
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
import com.galdavik.txflexapp.tpi.dto.Addressee;
import com.galdavik.txflexapp.tpi.dto.DriverData;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.Status;
import com.galdavik.txflexapp.tpi.dto.VehicleData;
import com.galdavik.txflexapp.tpi.enrichment.ISensorDataEnricher;
import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.control.DriverController;
import app.control.LanguageRegistry;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.di.DeviceConnectionController;

import app.connection.ConnectionState;
import app.connection.ObcCommunicationControl;

import app.context.FlexApplication;

import app.flexconfig.AtWorkConfig;

import app.instructionset.InstructionSetApi;

import app.mail.MailService;

import app.model.enums.ActionKind;

/**
 * Bound Android service: clients reach its features through the binder returned by onBind. Its
 * collaborators are package-visible fields that nothing in this class assigns. onCreate hands the
 * instance to the application component's inject method before any binding happens.
 */
public class DataShareService extends Service {

    /**
     * Tag for android.util.Log and the app's own Log calls. It is also prefixed to some TPI log
     * lines.
     */
    private static final String TAG = "DataShareService";
    /**
     * Message logged with every NullPointerException caught in the inline read methods, each of
     * which is then reported to the caller as ERROR_APP_NOT_RUNNING.
     */
    private static final String NULL_POINTER_EXCEPTION_TEXT = "Null ref";
    /**
     * getDriverData, getStatus and getVehicleData use these collaborators inside try blocks, where
     * a NullPointerException is turned into ERROR_APP_NOT_RUNNING instead of escaping to the
     * binder.
     */
    DriverController driverController;
    PlanningRepository planningController;
    InstructionSetApi instructionsetController;
    DeviceConnectionController deviceConnectionController;
    /**
     * getStatus reads its activity history entries, and the start and stop activity callables
     * receive it.
     */
    FeedbackStore activityController;
    /**
     * Supplies the addressee list inline and is passed to every text-message callable.
     */
    MailService textMessageController;
    /**
     * Adds sensor values to VehicleData in getVehicleData, and is also handed to the start and
     * stop callables.
     */
    ISensorDataEnricher sensorDataEnricher;

    /**
     * Passed only to the place and trip start/stop callables.
     */
    PlanningTaskExecutor planningStatusController;

    /**
     * Last broadcaster created by registerForBTStatusUpdates, kept so unRegisterForBTStatusUpdates
     * can stop it. A new registration overwrites the reference, so only the latest one can be
     * reached.
     */
    BlutoothStatusBroadcastCallable btCallable;
    /**
     * Last broadcaster created by registerForPlanningStatusUpdates. It follows the same overwrite
     * rule as btCallable.
     */
    PlanningStatusBroadcastCallable planningCallable;

    /**
     * A cached pool starts new threads when none are idle and reuses idle ones. Long-running
     * broadcast callables therefore do not hold up device or message work submitted after them.
     * Each service instance owns its pool, and getExecutorService returns it.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Binder handed to every client. Each public method follows the same order: run the gate with
     * its permission code, report any RemoteError to callback.onError and return, then either
     * answer inline or submit a callable. Calls arrive on binder threads, so the inline methods
     * read shared singletons at the same time as the pool's callables run.
     */
    IFlexService.Stub binder = new IFlexService.Stub() {

        // Returns null when the call may proceed, otherwise the first failing check as a
        // RemoteError. Positive values are single permission numbers; -1 and -2 are group checks.
        // Trace for code 10 from connectToDevice: permission 10 must be granted, the connection
        // check is skipped because 10 is in the connect/disconnect list, and 10 must not be a
        // restricted code unless the config allows it.
        private RemoteError checkConnectionAndPermissionError(final int errorCode) {
            // Only positive codes name a single permission. Negative group codes skip this lookup
            // and are handled by the branches below.
            if (errorCode > 0) {
                if (!getApiPermissions().hasPermission(errorCode)) {
                    return getRemoteError("ERROR_API_PERMISSION", getString(R.string.no_permission));
                }
            }
            // -1: any active permission is enough, -2: a planning related permission is required
            if (errorCode == -1) {
                // Fails when the parsed permissions report zero enabled entries, whatever they
                // are.
                if (getApiPermissions().getEnabledCount() <= 0) {
                    return getRemoteError("ERROR_API_PERMISSION", "You don't have any active permission");
                }
            } else if (errorCode == -2) {
                ApiPermissions apiPermissions = getApiPermissions();
                // Either code is enough. getPlanning checks 17, and the place and trip start/stop
                // methods check 9. A client allowed either kind of planning call may therefore
                // register for planning broadcasts.
                if (!apiPermissions.hasPermission(17) && !apiPermissions.hasPermission(9)) {
                    Log.e(TAG, "checkConnectionAndPermissionError: planning broadcast error");
                    return getRemoteError("ERROR_API_PERMISSION", "You don't have any active planning related permission.");
                }
            }
            boolean isNotConnectConnectionStatus;
            // connecting and disconnecting do not require an existing device connection
            boolean isDisconnectBT = Arrays.asList(10, 11).contains(errorCode);
            // Any state other than NONE passes here, whereas getInfoConnectionStatus reports ok
            // only for CONNECTED. Example: code 5 with state NONE yields ERROR_NOT_PAIRED even
            // when permission 5 is granted.
            isNotConnectConnectionStatus = !(isDisconnectBT || checkSkyOrGoStatus());
            if (isNotConnectConnectionStatus) {
                return getRemoteError("ERROR_NOT_PAIRED", getString(R.string.not_connected));
            }
            // The restricted check runs last, so a caller that also lacks the permission or the
            // connection sees that earlier error instead.
            boolean isRunningConfigAllowed = AtWorkConfig.getInstance().isAllowedWithConfig();
            // Restricted codes pass only when the running config allows them. The error code
            // matches the permission failures above; only the description text differs.
            if (ApiPermissions.restrictedCodes.contains(errorCode) && !isRunningConfigAllowed) {
                RemoteError remoteError = new RemoteError();
                remoteError.setCode("ERROR_API_PERMISSION");

                remoteError.setDescription(getString(R.string.method_called_restricted));
                return remoteError;
            }
            // Null tells every caller that all checks passed.
            return null;
        }

        // Used only by the connection gate. A state that is merely not NONE counts as connected.
        private boolean checkSkyOrGoStatus() {
            return ObcCommunicationControl.getInstance().getConnectionState() != ConnectionState.NONE;
        }

        // Wraps the gate and logs each rejection as a TPI entry labelled with the calling method's
        // name, so every refused call leaves a trace. Calls that pass log nothing here.
        private RemoteError checkConnectionAndPermissionErrorWithLog(int errorCode, String fName) {
            RemoteError rError = checkConnectionAndPermissionError(errorCode);
            if (rError != null) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:" + fName + ", " + rError.toString());
            }
            return rError;
        }


        // Submits to this instance's pool and discards the Future, so an exception thrown inside a
        // callable is not seen here. The binder method returns right after submission, and the
        // callable receives the client's callback.
        private void executeCallable(Callable<ExecutorService> call) {
            getExecutorService(DataShareService.this).submit(call);
        }

        // Parses the "interfacePermissions" preference on every call, so a changed grant applies
        // to the next request without restarting the service.
        private ApiPermissions getApiPermissions() {
            return ApiPermissions.parse(SharedPreferencesWrapper.getInstance(getApplicationContext())
                    .readString("interfacePermissions", ""));
        }

        // Only CONNECTED gives the ok text; every other state gives the not-ok text. This string
        // is sent along with each inline success.
        private String getInfoConnectionStatus() {
            return ObcCommunicationControl.getInstance().getConnectionState() == ConnectionState.CONNECTED ?
                    getString(R.string.info_connection_ok) : getString(R.string.info_connection_nok);
        }

        private RemoteError getRemoteError(String errorCode, String errorDescription) {
            RemoteError remoteError = new RemoteError();
            remoteError.setCode(errorCode);
            remoteError.setDescription(errorDescription);
            return remoteError;
        }

        // Validates locally before the gate. A blank or whitespace-only barcode is rejected first,
        // then a disabled Bluetooth adapter, each with its own code and a log entry. Only then is
        // permission 10 checked, and that check does not require an existing connection.
        @Override
        public void connectToDevice(String barcode, int timeout, IControllerInterface cntrlInterface, IConnectToDeviceCallback callback) throws RemoteException {
            RemoteError error;
            if (TextUtils.isEmpty(barcode) || barcode.trim().isEmpty()) {
                error = getRemoteError("ERROR_INVALID_BARCODE", getApplicationContext().getString(R.string.invalid_barcode));
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, DataShareService.TAG + error.toString());
                callback.onError(error);
                return;
            }
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                error = getRemoteError("ERROR_BLUETOOTH_NOT_ENABLED", getApplicationContext().getString(R.string.bt_not_enabled));
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, DataShareService.TAG + error.toString());
                callback.onError(error);
                return;
            }

            error = checkConnectionAndPermissionErrorWithLog(10, "ConnectToDevice");
            if (error != null) {
                callback.onError(error);
                return;
            }
            // The builder collects the barcode, the client's timeout in seconds and the callback.
            // The connection attempt itself runs on the pool.
            executeCallable(new ConnectToDeviceCallable.Builder(DataShareService.this, cntrlInterface)
                    .setBtCode(barcode)
                    .setConnectToDeviceCallback(callback)
                    .setTimeoutInSec(timeout)
                    .build(driverController));
        }

        @Override
        public void deleteTextMessages(List<String> msgIds, IControllerInterface cntrlInterface, ITextMessageListResponseCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(15, "DeleteTextMessages");
            if (error != null) {
                callback.onError(error);
                return;
            }
            executeCallable(new DeleteTextMessageCallable.Builder()
                    .setAppContext(getApplicationContext())
                    .setMsgIds(msgIds)
                    .setControllerInterface(cntrlInterface)
                    .setTextMessageListResponseCallback(callback)
                    .build(driverController, textMessageController));
        }

        // Bluetooth must be enabled first. Gate code 11, like 10, is exempt from the connection
        // requirement, so disconnecting is allowed even when the state is NONE.
        @Override
        public void disconnectFromDevice(final IControllerInterface cntrlInterface, IDisconnectFromDeviceCallback callback) throws RemoteException {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                RemoteError error = getRemoteError("ERROR_BLUETOOTH_NOT_ENABLED", getApplicationContext().getString(R.string.bt_not_enabled));
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, DataShareService.TAG + error.toString());
                callback.onError(error);
                return;
            }
            RemoteError error = checkConnectionAndPermissionErrorWithLog(11, "DisconnectFromDevice");
            if (error != null) {
                callback.onError(error);
                return;
            }
            executeCallable(new DisconnectFromDeviceCallable.Builder()
                    .setAppContext(getApplicationContext())
                    .setControllerInterface(cntrlInterface)
                    .setDisconnectFromDeviceCallback(callback)
                    .build(driverController, deviceConnectionController));
        }

        // Answered inline after gate code 7. A null or empty list from listAddressees is reported
        // as ERROR_NO_ADDRESSEE rather than as an empty success.
        @Override
        public void getAddressees(IGetAddresseesCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(7, "GetAddressees");
            if (error != null) {
                callback.onError(error);
                return;
            }
            List<Addressee> addresseeList = textMessageController.listAddressees();
            String infoConnectionStatus;
            try {
                if (addresseeList == null || addresseeList.isEmpty()) {
                    error = getRemoteError("ERROR_NO_ADDRESSEE", getString(R.string.empty));
                    callback.onError(error);
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:GetAddressees, " + error.toString());

                    return;
                }
                infoConnectionStatus = getInfoConnectionStatus();
            } catch (NullPointerException e) {
                com.galdavik.txflexapp.logging.Log.e(TAG, NULL_POINTER_EXCEPTION_TEXT, e);
                error = getRemoteError("ERROR_APP_NOT_RUNNING", getString(R.string.app_not_in_foreground));
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:GetAddressees  - APP_NOT_RUNNING");
                callback.onError(error);
                return;
            }
            // Runs after the try, so a RemoteException from the client's callback propagates out
            // of the method instead of being caught.
            callback.onSuccess(infoConnectionStatus, addresseeList);
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:GetAddressees =" + addresseeList.size());
        }


        // Gate code 12 requires an existing connection. The Bluetooth check reports its error
        // without logging, unlike connect and disconnect.
        @Override
        public void getConnectionStateBT(IControllerInterface cntrlInterface, IBTConnectionStateCallback callback) throws RemoteException {
            RemoteError error;
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                error = getRemoteError("ERROR_BLUETOOTH_NOT_ENABLED", getResources().getString(R.string.bt_not_enabled));
                callback.onError(error);
                return;
            }

            error = checkConnectionAndPermissionErrorWithLog(12, "GetConnectionStateBT");
            if (error != null) {
                callback.onError(error);
                return;
            }

            executeCallable(new BTConnectionStateCallable.Builder(getApplicationContext(), cntrlInterface)
                    .setConnectionStateCallback(callback)
                    .build(driverController));
        }

        // Answered inline after gate code 1. The driver and co-driver names and the primary and
        // secondary language names and codes are all read inside the try, so a missing controller
        // or registry ends in ERROR_APP_NOT_RUNNING.
        @Override
        public void getDriverData(IDriverDataCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(1, "GetDriverData");
            if (error != null) {
                callback.onError(error);
                return;
            }
            DriverData driverInfo;
            String infoConnectionStatus;
            try {
                driverInfo = new DriverData(driverController.getDriverName(), driverController.getCoDriverName(),
                        LanguageRegistry.getInstance().getPrimaryLanguageName(), LanguageRegistry.getInstance().getSecondaryLanguageName(),
                        LanguageRegistry.getInstance().getPrimaryLanguageCode(), LanguageRegistry.getInstance().getSecondaryLanguageCode());
                infoConnectionStatus = getInfoConnectionStatus();
            } catch (NullPointerException e) {
                com.galdavik.txflexapp.logging.Log.e(TAG, NULL_POINTER_EXCEPTION_TEXT, e);
                error = getRemoteError("ERROR_APP_NOT_RUNNING", getString(R.string.app_not_in_foreground));
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:GetDriverData  - APP_NOT_RUNNING");
                callback.onError(error);
                return;
            }
            callback.onSuccess(infoConnectionStatus, driverInfo);
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:GetDriverData - " + infoConnectionStatus + " - " + driverInfo.toString());
        }

        // Gate code 5. The eco data is gathered on the pool.
        @Override
        public void getEcoData(IControllerInterface cntrlInterface, IEcoDataCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(5, "GetEcoData");
            if (error != null) {
                callback.onError(error);
                return;
            }

            executeCallable(new EcoDataCallable(getApplicationContext(), cntrlInterface, callback, driverController));
        }

        // Gate code 17. The callable receives the planning repository and the instruction set
        // alongside the driver controller.
        @Override
        public void getPlanning(IControllerInterface cntrlInterface, IGetPlanningCallback callback) throws RemoteException {
            Log.e(TAG, "getPlanning: called");
            RemoteError error = checkConnectionAndPermissionErrorWithLog(17, "GetPlanning");
            if (error != null) {
                callback.onError(error);
                return;
            }
            executeCallable(new GetPlanningCallable(getApplicationContext(), cntrlInterface, driverController, planningController, instructionsetController, callback));

        }


        // Gate code 4. The service time is gathered on the pool.
        @Override
        public void getServiceTime(IControllerInterface cntrlInterface, IServiceTimeCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(4, "GetServiceTime");
            if (error != null) {
                callback.onError(error);
                return;
            }
            executeCallable(new ServiceTimeCallable(getApplicationContext(), cntrlInterface, callback, driverController));
        }

        // Builds Status inline after gate code 2. It takes the trip title, the place title, the
        // current activity and when that activity started. Without a busy place, the activity
        // falls back to the first activity history entry.
        @Override
        public void getStatus(IStatusCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(2, "GetStatus");
            if (error != null) {
                callback.onError(error);
                return;
            }
            Status status = new Status();
            // Read before the try from the "ActionId" preference, default "0". This id is the
            // activity reported while a place is busy.
            Integer ActionId = Integer.valueOf(SharedPreferencesWrapper.getInstance(getApplicationContext()).readString("ActionId", "0"));
            String infoConnectionStatus;

            try {
                Trip trip = planningController.getCurrentTrip();
                // A missing trip is shown as "-" rather than left empty.
                if (trip == null) {
                    status.setBusyTripTitle("-");
                } else {
                    status.setBusyTripTitle(trip.getLabel() + "");
                }
                Place place = planningController.getCurrentPlace();
                int currentActionId;
                // A place with id 0 counts as no place. This also leaves currentActionId at 0, so
                // the history fallback below runs.
                if (place == null || 0L == place.getPlaceId()) {
                    status.setBusyPlaceTitle("-");
                    currentActionId = 0;
                } else {
                    //Get the time stamp for activity
                    long timestampForActivity;

                    try {
                        LogUtility.log("DataShareService", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " GetTimeStamp from timestamp map for planningId - " +
                                planningController.getCurrentPlace().getPlanningId() + ", actionId - " + ActionId);

                        // Looks up the start time stored for the place's planning id together with
                        // the stored action id.
                        timestampForActivity = BusySelectionTimeStore.getInstance().getTimeStampForId(
                                planningController.getCurrentPlace().getPlanningId(), ActionId);
                    } catch (Exception e) {
                        LogUtility.log("DataShareService", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " ActionKey not found exception received from GetTimeStampForId for planningId - " +
                                planningController.getCurrentPlace().getPlanningId() + ", actionId - " + ActionId);

                        // When the lookup throws, the current time is stored for that pair and
                        // used. Later getStatus calls then return it: a first call at time T
                        // stores T, and a later call for the same pair reports T again.
                        timestampForActivity = BusySelectionTimeStore.getInstance().now();
                        BusySelectionTimeStore.getInstance().putTimeStamp(
                                planningController.getCurrentPlace().getPlanningId(), ActionId, timestampForActivity);
                    }

                    status.setBusyPlaceTitle(place.getLabel() + "");

                    status.setActivityStartedSince("" + timestampForActivity);
                    // If the stored action id is 0 (the default), the history fallback below still
                    // runs and overwrites activityStartedSince.
                    currentActionId = ActionId;
                }

                // without a busy place, fall back to the most recent activity entry
                if (currentActionId == 0) {
                    // Element 0 is used as the latest entry, so the order comes from
                    // getAllEntries. A null or empty history gives a start of "0" and keeps action
                    // id 0.
                    List<DrivingStateHistory> activityHostoryItemsList = activityController.getAllEntries();
                    if (activityHostoryItemsList == null || activityHostoryItemsList.isEmpty()) {
                        status.setActivityStartedSince("0");
                    } else {
                        currentActionId = activityHostoryItemsList.get(0).getId();
                        status.setActivityStartedSince(activityHostoryItemsList.get(0).getStartTime() + "");
                    }
                }
                // Looks up the name for currentActionId twice: once with false for the current
                // activity and once with true for the English name.
                String activity = instructionsetController.getActivityName(ActionKind.ACTION, currentActionId, false);
                status.setCurrentActivity(activity);
                status.setCurrentActivityEnglishName(instructionsetController.getActivityName(ActionKind.ACTION, currentActionId, true));
                infoConnectionStatus = getInfoConnectionStatus();
            } catch (NullPointerException e) {
                com.galdavik.txflexapp.logging.Log.e(TAG, NULL_POINTER_EXCEPTION_TEXT, e);
                error = getRemoteError("ERROR_APP_NOT_RUNNING", getString(R.string.app_not_in_foreground));
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:GetStatus  - APP_NOT_RUNNING");
                callback.onError(error);
                return;
            }
            callback.onSuccess(infoConnectionStatus, status);
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:GetStatus - " + infoConnectionStatus + " - " + status.toString());
        }

        // Gate code 13. The message type is passed through to the callable unchanged.
        @Override
        public void getTextMessage(int msgType, IControllerInterface cntrlInterface, IGetTextMessageCallback callback) throws RemoteException {
            com.galdavik.txflexapp.logging.Log.e(TAG, "In datashare service text messsage");
            RemoteError error = checkConnectionAndPermissionErrorWithLog(13, "GetTextMessages");
            if (error != null) {
                callback.onError(error);
                return;
            }
            executeCallable(new GetTextMessageCallable.Builder()
                    .setAppContext(getApplicationContext())
                    .setControllerInterface(cntrlInterface)
                    .setMessageType(msgType)
                    .setGetTextMessageCallback(callback)
                    .build(driverController, textMessageController));
        }

        // Answered inline after gate code 3. It combines the connected device name, the stored
        // driving state and the enricher's sensor values.
        @Override
        public void getVehicleData(IVehicleDataCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(3, "GetVehicleData");
            if (error != null) {
                callback.onError(error);
                return;
            }
            VehicleData vehicleData;
            String infoConnectionStatus;
            try {
                String connectedTo;
                // The device name is used only when the state is not NONE and the name is
                // non-empty. Otherwise the connected_to_nok text is sent.
                if (!(ObcCommunicationControl.getInstance().getConnectionState() == ConnectionState.NONE) && !ObcCommunicationControl.getInstance().getDeviceName().isEmpty()) {
                    connectedTo = ObcCommunicationControl.getInstance().getDeviceName();
                } else {
                    connectedTo = getString(R.string.connected_to_nok);
                }

                // The driving state comes from preferences, not from a live device query.
                String dSt = SharedPreferencesUtility.getCurrentDriveState();

                vehicleData = new VehicleData();
                vehicleData.setConnectedTo(connectedTo);
                vehicleData.setDrivingState(dSt);
                // The enricher fills the same VehicleData object in place before it is sent.
                sensorDataEnricher.enrichWithSensorData(vehicleData);

                infoConnectionStatus = getInfoConnectionStatus();
            } catch (NullPointerException e) {
                com.galdavik.txflexapp.logging.Log.e(TAG, NULL_POINTER_EXCEPTION_TEXT, e);
                error = getRemoteError("ERROR_APP_NOT_RUNNING", getString(R.string.app_not_in_foreground));
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:GetVehicleData  - APP_NOT_RUNNING");
                callback.onError(error);
                return;
            }
            callback.onSuccess(infoConnectionStatus, vehicleData);
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:GetVehicleData - " + infoConnectionStatus + " - " + vehicleData.toString());
        }

        // Gate code 16. The id list goes to the callable unchecked, as in deleteTextMessages.
        @Override
        public void readTextMessages(List<String> msgIds, IControllerInterface
                cntrlInterface, ITextMessageListResponseCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(16, "ReadTextMessages");
            if (error != null) {
                callback.onError(error);
                return;
            }
            executeCallable(new ReadTextMessageCallable.Builder()
                    .setAppContext(getApplicationContext())
                    .setMsgIds(msgIds)
                    .setControllerInterface(cntrlInterface)
                    .setTextMessageListResponseCallback(callback)
                    .build(driverController, textMessageController));
        }

        // Sets "registerforbtupdate" to true and keeps the new broadcaster in btCallable before
        // submitting it. The package name is passed to the callable along with the callback.
        @Override
        public void registerForBTStatusUpdates(String pkgName, IGetBTStatusUpdatesCallback callback) throws RemoteException {
            SharedPreferencesWrapper.getInstance(getApplicationContext())
                    .putBoolean("registerforbtupdate", Boolean.TRUE);
            executeCallable(btCallable = new BlutoothStatusBroadcastCallable(getApplicationContext(), pkgName, callback));
        }

        // Uses group code -2, so either planning permission allows registration, and a connection
        // must exist.
        @Override
        public void registerForPlanningStatusUpdates(String pkgName, IGetPlanningStatusUpdatesCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(-2, "RegPlanningUpadtesBroadcast");
            if (error != null) {
                callback.onError(error);
                return;
            }
            // The flag is set only after the gate passes, so a rejected client leaves the
            // preference unchanged.
            SharedPreferencesWrapper.getInstance(getApplicationContext()).putBoolean("registerForPlanningUpdates", Boolean.TRUE);
            executeCallable(planningCallable = new PlanningStatusBroadcastCallable(getApplicationContext(), pkgName, callback));
        }

        // Gate code 14, then parameter checks before anything is submitted.
        @Override
        public void replyTextMessage(String replyMsgId, String message, IControllerInterface
                cntrlInterface, ITextMessageResponseCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(14, "ReplyTextMessage");
            if (error != null) {
                callback.onError(error);
                return;
            }
            long replyId;
            try {
                // Parsing comes first, so a null, empty or non-numeric id fails with
                // NumberFormatException. The blank checks after it catch an empty or whitespace
                // message. Every failure becomes ERROR_INVALID_PARAMETER; for example, id "42"
                // with message " " parses to 42 and then throws on the blank message.
                replyId = Long.parseLong(replyMsgId);
                if (TextUtils.isEmpty(replyMsgId) || replyMsgId.trim().isEmpty() || TextUtils.isEmpty(message) || message.trim().isEmpty()) {
                    throw new IllegalArgumentException(getResources().getString(R.string.invalid_parameters));
                }
            } catch (Exception e) {
                error = new RemoteError();
                error.setCode("ERROR_INVALID_PARAMETER");
                error.setDescription(getResources().getString(R.string.invalid_parameters));
                callback.onError(error);
                return;
            }
            executeCallable(new ReplyTextMessageCallable.Builder()
                    .setAppContext(getApplicationContext())
                    .setControllerInterface(cntrlInterface)
                    .setTextMessageResponseCallback(callback)
                    .setMsg(message)
                    .setReplyId(replyId)
                    .build(driverController, textMessageController));
        }

        // Gate code 6. The message and receiver reach the callable without local checks.
        @Override
        public void sendTextMessage(IControllerInterface cntrlInterface, String message, Addressee receiver, ISendTextMessageCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(6, "SendTextMessage");
            if (error != null) {
                callback.onError(error);
                return;
            }
            executeCallable(new SendTextMessageCallable(getApplicationContext(), cntrlInterface, callback, message, receiver, driverController, textMessageController));
        }

        // Gate code 8, which stopActivity shares. The work item wraps the planning item id in a
        // PlanningItemDataCallable.
        @Override
        public void startActivity(String planningItemId, IControllerInterface
                cntrlInterface, IStartActivityCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(8, "StartActivity");
            if (error != null) {
                callback.onError(error);
                return;
            }
            // This callable is not submitted on its own. It is handed to StartActivityCallable,
            // which receives the data it carries.
            PlanningItemDataCallable planningItemDataCallable = new PlanningItemDataCallable(getApplicationContext(), planningItemId, cntrlInterface);

            executeCallable(new StartActivityCallable(planningItemDataCallable, callback, driverController,
                    activityController, sensorDataEnricher, instructionsetController, planningController));
        }

        // Gate code 9. Unlike the other planning calls, it also passes an activity id into the
        // item data.
        @Override
        public void startPlace(String planningItemId,
                               String activityId,
                               IControllerInterface cntrlInterface,
                               IStartPlaceCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(9, "StartPlace");
            if (error != null) {
                callback.onError(error);
                return;
            }
            executeCallable(new StartPlaceCallable(new PlanningItemDataCallable(getApplicationContext(), planningItemId,
                    activityId, cntrlInterface), callback, driverController, sensorDataEnricher, planningStatusController,
                    planningController, instructionsetController));
        }

        // Gate code 9, shared with startPlace, stopPlace and stopTrip, so one permission covers
        // all four.
        @Override
        public void startTrip(String planningItemId, IControllerInterface
                cntrlInterface, IStartTripCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(9, "StartTrip");
            if (error != null) {
                callback.onError(error);
                return;
            }
            executeCallable(new StartTripCallable(new PlanningItemDataCallable(getApplicationContext(), planningItemId, cntrlInterface),
                    callback, driverController, sensorDataEnricher, planningStatusController, planningController));
        }

        // Gate code 8, like startActivity. The callable receives the activity store and the
        // instruction set.
        @Override
        public void stopActivity(String planningItemId, IControllerInterface
                cntrlInterface, IStopActivityCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(8, "StopActivity");
            if (error != null) {
                callback.onError(error);
                return;
            }

            executeCallable(new StopActivityCallable(new PlanningItemDataCallable(getApplicationContext(), planningItemId, cntrlInterface),
                    callback, driverController, sensorDataEnricher, activityController, instructionsetController, planningController));
        }

        // Gate code 9. It takes the same collaborators as the trip calls.
        @Override
        public void stopPlace(String planningItemId,
                              IControllerInterface cntrlInterface,
                              IStopPlaceCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(9, "StopPlace");
            if (error != null) {
                callback.onError(error);
                return;
            }
            executeCallable(new StopPlaceCallable(new PlanningItemDataCallable(getApplicationContext(), planningItemId, cntrlInterface),
                    callback, driverController, sensorDataEnricher, planningStatusController, planningController));
        }

        // Gate code 9. It mirrors startTrip with the stop callable.
        @Override
        public void stopTrip(String planningItemId, IControllerInterface
                cntrlInterface, IStopTripCallback callback) throws RemoteException {
            RemoteError error = checkConnectionAndPermissionErrorWithLog(9, "StopTrip");
            if (error != null) {
                callback.onError(error);
                return;
            }
            executeCallable(new StopTripCallable(new PlanningItemDataCallable(getApplicationContext(), planningItemId, cntrlInterface),
                    callback, driverController, sensorDataEnricher, planningStatusController, planningController));
        }

        // Writes the false flag even when nothing was registered. It stops the broadcaster only if
        // one exists, and does not clear the reference.
        @Override
        public void unRegisterForBTStatusUpdates() throws RemoteException {
            SharedPreferencesWrapper.getInstance(getApplicationContext())
                    .putBoolean("registerforbtupdate", Boolean.FALSE);
            if (btCallable != null) {
                btCallable.unregisterForBTUpdates();
            }
        }

        // Same pattern for planning broadcasts: clear the flag, then stop the kept callable if
        // there is one.
        @Override
        public void unRegisterForPlanningStatusUpdates() throws RemoteException {
            SharedPreferencesWrapper.getInstance(getApplicationContext())
                    .putBoolean("registerForPlanningUpdates", Boolean.FALSE);
            if (planningCallable != null) {
                planningCallable.unRegisterForPlanningUpdates();
            }
        }
    };

    /**
     * Static accessor that executeCallable uses through the outer instance. It returns this
     * instance's pool.
     */
    public static ExecutorService getExecutorService(DataShareService dataShareService) {
        return dataShareService.executorService;
    }

    /**
     * Marks "isTpiAppCannected" true using the application-wide context, then returns the same
     * binder to every client.
     */
    @Override
    public IBinder onBind(Intent intent) {
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).putBoolean("isTpiAppCannected", Boolean.TRUE);
        return binder;
    }


    /**
     * Injection runs first so the fields are set before any bind. The app context is set only when
     * still null, so the later bind callbacks, which read it, have a context.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        FlexApplication.getInstance().getAppComponent().inject(this);
        if (FlexApplication.getAppContext() == null) {
            FlexApplication.setAppContext(getApplicationContext());
        }
    }

    /**
     * Sets the flag true again for a client that binds once more.
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).putBoolean("isTpiAppCannected", Boolean.TRUE);
    }

    /**
     * Clears the flag. The value returned from super decides whether Android later calls onRebind
     * for a new client.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).putBoolean("isTpiAppCannected", Boolean.FALSE);
        return super.onUnbind(intent);
    }
}
