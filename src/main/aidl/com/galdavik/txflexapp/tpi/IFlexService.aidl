package com.galdavik.txflexapp.tpi;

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
import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;

// The service for other apps: DataShareService implements the Stub, FlexServiceConnector and the
// tpi.controller classes call it. Methods are in the order of FlexAppClient.
interface IFlexService {
    void connectToDevice(String barcode, int timeout, IControllerInterface cntrlInterface, IConnectToDeviceCallback callback);
    void disconnectFromDevice(IControllerInterface cntrlInterface, IDisconnectFromDeviceCallback callback);
    void getConnectionStateBT(IControllerInterface cntrlInterface, IBTConnectionStateCallback callback);
    void registerForBTStatusUpdates(String pkgName, IGetBTStatusUpdatesCallback callback);
    void unRegisterForBTStatusUpdates();
    void getDriverData(IDriverDataCallback callback);
    void getVehicleData(IVehicleDataCallback callback);
    void getPlanning(IControllerInterface cntrlInterface, IGetPlanningCallback callback);
    void getAddressees(IGetAddresseesCallback callback);
    void sendTextMessage(IControllerInterface cntrlInterface, String message, in Addressee receiver, ISendTextMessageCallback callback);
    void getStatus(IStatusCallback callback);
    void startTrip(String planningItemId, IControllerInterface cntrlInterface, IStartTripCallback callback);
    void stopTrip(String planningItemId, IControllerInterface cntrlInterface, IStopTripCallback callback);
    void startPlace(String planningItemId, String activityId, IControllerInterface cntrlInterface, IStartPlaceCallback callback);
    void stopPlace(String planningItemId, IControllerInterface cntrlInterface, IStopPlaceCallback callback);
    void startActivity(String planningItemId, IControllerInterface cntrlInterface, IStartActivityCallback callback);
    void stopActivity(String planningItemId, IControllerInterface cntrlInterface, IStopActivityCallback callback);
    void getServiceTime(IControllerInterface cntrlInterface, IServiceTimeCallback callback);
    void getEcoData(IControllerInterface cntrlInterface, IEcoDataCallback callback);
    void getTextMessage(int msgType, IControllerInterface cntrlInterface, IGetTextMessageCallback callback);
    void readTextMessages(in List<String> msgIds, IControllerInterface cntrlInterface, ITextMessageListResponseCallback callback);
    void replyTextMessage(String replyMsgId, String message, IControllerInterface cntrlInterface, ITextMessageResponseCallback callback);
    void deleteTextMessages(in List<String> msgIds, IControllerInterface cntrlInterface, ITextMessageListResponseCallback callback);
    void registerForPlanningStatusUpdates(String pkgName, IGetPlanningStatusUpdatesCallback callback);
    void unRegisterForPlanningStatusUpdates();
}
