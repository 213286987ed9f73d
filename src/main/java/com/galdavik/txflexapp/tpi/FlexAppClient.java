/*
 * Declares the client API for driving the flex app: connecting to a device and tracking its
 * status, reading driver, vehicle and planning data, starting and stopping trips, places and
 * activities, exchanging text messages, and reading service time and eco data. Each operation
 * answers through its own callback type; many also return an IControllerInterface, while others
 * return nothing. Status-update registrations come in register and unregister pairs. The nested
 * Factory checks its arguments and builds the concrete client, a FlexServiceConnector.
 */
package com.galdavik.txflexapp.tpi;

import android.content.Context;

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

import java.util.List;

public interface FlexAppClient {
    /**
     * The package constant equals this code's own package name, and the action string is
     * FlexServiceConnector's fully qualified name followed by ".ACTION_BIND".
     */
    String FLEX_APP_PACKAGE = "com.galdavik.txflexapp";
    String ACTION_LAUNCH_FLEX_APP = "com.galdavik.txflexapp.FlexServiceConnector.ACTION_BIND";

    /**
     * IllegalArgumentException is unchecked, so declaring it here does not force callers to catch
     * it.
     */
    IControllerInterface connectToDevice(String deviceName, int timeout, IConnectToDeviceCallback connectToDeviceCallback) throws IllegalArgumentException;

    IControllerInterface disconnectFromDevice(IDisconnectFromDeviceCallback disconnectFromDeviceCallback) throws IllegalArgumentException;

    IControllerInterface getConnectionStateBT(IBTConnectionStateCallback callback) throws IllegalArgumentException;

    /**
     * The unregister counterpart takes no property, so it cannot remove one registration out of
     * several.
     */
    void registerForBTStatusUpdates(String property, IGetBTStatusUpdatesCallback callback);

    void unRegisterForBTStatusUpdates();

    void getDriverData(IDriverDataCallback driverDataCallback) throws IllegalArgumentException;

    void getVehicleData(IVehicleDataCallback vehicleDataCallback) throws IllegalArgumentException;

    IControllerInterface getPlanning(IGetPlanningCallback getPlanningCallback) throws IllegalArgumentException;

    void getAddressees(IGetAddresseesCallback getAddresseesCallback) throws IllegalArgumentException;

    IControllerInterface sendTextMessage(String messageText, Addressee addressee, ISendTextMessageCallback textMessageCallback) throws IllegalArgumentException;

    void getStatus(IStatusCallback statusCallback) throws IllegalArgumentException;

    IControllerInterface startTrip(String tripId, IStartTripCallback startTripCallback) throws IllegalArgumentException;

    IControllerInterface stopTrip(String tripId, IStopTripCallback stopTripCallback) throws IllegalArgumentException;

    IControllerInterface startPlace(String placeId, String comment, IStartPlaceCallback startPlaceCallback) throws IllegalArgumentException;

    IControllerInterface stopPlace(String placeId, IStopPlaceCallback stopPlaceCallback) throws IllegalArgumentException;

    IControllerInterface startActivity(String activityId, IStartActivityCallback startActivityCallback) throws IllegalArgumentException;

    IControllerInterface stopActivity(String activityId, IStopActivityCallback stopActivityCallback) throws IllegalArgumentException;

    IControllerInterface getServiceTime(IServiceTimeCallback serviceTimeCallback) throws IllegalArgumentException;

    IControllerInterface getEcoData(IEcoDataCallback ecoDataCallback) throws IllegalArgumentException;

    /**
     * Takes a single int id, while the read, reply and delete methods below take ids as strings.
     */
    IControllerInterface getTextMessage(int msgId, IGetTextMessageCallback getTextMessageCallback);

    IControllerInterface readTextMessages(List<String> msgIds, ITextMessageListResponseCallback responseCallback);

    IControllerInterface replyTextMessage(String msgId, String text, ITextMessageResponseCallback textMessageResponseCallback);

    IControllerInterface deleteTextMessages(List<String> msgIds, ITextMessageListResponseCallback responseCallback);

    void registerForPlanningStatusUpdates(String property, IGetPlanningStatusUpdatesCallback statusUpdatesCallback);

    void unRegisterForPlanningStatusUpdates();

    void close();

    class Factory {

        /**
         * Throws even when reached through reflection, so Factory exists only for its static
         * method.
         */
        private Factory() {
            throw new java.lang.AssertionError();
        }

        /**
         * The cast to T is unchecked, so if the caller's T is not a supertype of
         * FlexServiceConnector, a ClassCastException shows up at the call site. The error callback
         * is the type from the callbacks package, not the ErrorCallback in this package. Both
         * nulls are rejected before anything is constructed.
         */
        public static <T extends FlexAppClient> T make(Context applicationContext, com.galdavik.txflexapp.tpi.callbacks.ErrorCallback errorCallback) {
            if (applicationContext == null) {
                throw new IllegalArgumentException("Context is null");
            }
            if (errorCallback == null) {
                throw new IllegalArgumentException("errorCallback is null");
            }
            return (T) new FlexServiceConnector(applicationContext, errorCallback);
        }
    }
}
