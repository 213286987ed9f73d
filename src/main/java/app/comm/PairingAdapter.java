/*
 * Turns pairing requests into JSON messages for the server. Each public `PairingHandler` action
 * reads the stored device IMEI from the `"ImeiTxsky"` preference, logs it, and hands it to the
 * matching public method. That method reads the device type and, for pair and unpair, the
 * `"ServerTimestamp"` preference, builds the message and queues it through the
 * `ServerCommunicationControl` singleton. Pair and unpair register a `DefaultRequestCallback` so
 * the reply has a handler. The status request is sent without a callback. No state is kept in the
 * adapter; everything comes from shared preferences on each call.
 */
package app.comm;

import android.text.TextUtils;

import com.galdavik.txflexapp.jsonmessages.GetPairedToSkyStatus;
import com.galdavik.txflexapp.jsonmessages.PairDeviceToSkyV2;
import com.galdavik.txflexapp.jsonmessages.UnPairDeviceFromSkyV2;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.callback.DefaultRequestCallback;
import app.connection.ServerCommunicationControl;
import app.context.FlexApplication;
import app.push.PubNubPushService;

/**
 * Adapter responsible for pairing related communication with the server.
 */
public class PairingAdapter extends CommunicationAdapterBase implements PairingHandler {

    /**
     * Requests the server to unpair the current device.
     */
    @Override
    public void unpairDevice() {
        // When no IMEI has been stored, the empty default is passed on unchanged as the device
        // identifier.
        final String imei = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString(
                "ImeiTxsky",
                "");
        LogUtility.log("PairingCommunicationAdapter", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                "Unpair device (" + imei + ") on SKY called");

        // Unpairing sends the message only; it does not change the push service, unlike pairing.
        unpairDeviceFromSky(imei);
    }

    /**
     * Requests the server to pair the current device.
     */
    @Override
    public void pairDevice() {
        final String imei = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString(
                "ImeiTxsky",
                "");
        LogUtility.log("PairingCommunicationAdapter", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                "Pair device on SKY called");

        pairDeviceOnSky(imei);
        // Push is enabled as soon as the pair request has been handed to the sender, not when the
        // server confirms it.
        PubNubPushService.setEnabled(true);
    }

    /**
     * Requests the paired status from the server using the provided device identifier.
     *
     * @param deviceId Unique identifier of the device.
     */
    public final void requestPairedStatus(final String deviceId) {
        LogUtility.log("PairingCommunicationAdapter", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                "getPairedToSkyStatus " + deviceId);

        final SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

        // The preference is stored as text, so `Integer.parseInt` throws `NumberFormatException`
        // if it holds anything but an integer. When the preference is absent, the device type is
        // 7.
        final int DeviceType = Integer.parseInt(preferences.readString("SkyDeviceType", "7"));
        final GetPairedToSkyStatus getPairedToSkyStatusMessage = new GetPairedToSkyStatus(deviceId, DeviceType);

        ServerCommunicationControl.getInstance().sendMessage(getPairedToSkyStatusMessage);
    }

    /**
     * Pairs the provided device IMEI with the Sky platform.
     *
     * @param imei Unique identifier of the device.
     */
    public final void pairDeviceOnSky(final String imei) {
        LogUtility.log("PairingCommunicationAdapter", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "pairDeviceOnSky " + imei);

        final SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

        final int skyDeviceType = Integer.parseInt(preferences.readString("SkyDeviceType", "7"));
        final String sinceStr = preferences.readString("ServerTimestamp", "");
        // A missing or empty timestamp becomes 0; a stored `"12345"` becomes 12345L. A non-numeric
        // value makes `Long.parseLong` throw.
        final long since = !TextUtils.isEmpty(sinceStr) ? Long.parseLong(sinceStr) : 0L;

        final PairDeviceToSkyV2 pairDeviceToSkyV2Message = new PairDeviceToSkyV2(imei, skyDeviceType, since);

        // The identifier returned by `registerCallback` travels with the message so the reply can
        // be routed to the registered `DefaultRequestCallback`. The third argument passes no
        // callback object directly.
        ServerCommunicationControl.getInstance().sendMessageWithCallback(pairDeviceToSkyV2Message,
                this.registerCallback(new DefaultRequestCallback()), null);
    }

    /**
     * Unpairs the provided device IMEI from the Sky platform.
     *
     * @param imei Unique identifier of the device.
     */
    public final void unpairDeviceFromSky(final String imei) {
        LogUtility.log("PairingCommunicationAdapter", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "unpairDeviceFromSky " + imei);

        final SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

        // When the preference is absent, unpairing falls back to device type 5, while pairing and
        // status requests fall back to 7.
        final int skyDeviceType = Integer.parseInt(preferences.readString("SkyDeviceType", "5"));
        final String sinceStr = preferences.readString("ServerTimestamp", "");
        final long since = !TextUtils.isEmpty(sinceStr) ? Long.parseLong(sinceStr) : 0L;

        final UnPairDeviceFromSkyV2 unPairDeviceFromSkyV2Message = new UnPairDeviceFromSkyV2(imei, skyDeviceType, since);

        ServerCommunicationControl.getInstance().sendMessageWithCallback(unPairDeviceFromSkyV2Message,
                this.registerCallback(new DefaultRequestCallback()), null);
    }

    /**
     * Retrieves the current paired status of the device.
     */
    @Override
    public void getPairedStatus() {
        final String imei = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString(
                "ImeiTxsky",
                "");
        LogUtility.log("PairingCommunicationAdapter", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Get paired status - imei:" + imei);
        // The IMEI read here may be empty, and it is forwarded as is.
        requestPairedStatus(imei);
    }

}
