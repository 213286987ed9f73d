package com.galdavik.txflexapp.jsonmessages;

import app.util.Utility;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

/**
 * Message used to pair the device to Sky.
 */

public class PairDeviceToSkyV2 extends BaseMessage {
    private final static String TAG = "PairDeviceToSkyV2";

    @SerializedName("DeviceSerialNumber") private String deviceSerialNumber;
    @SerializedName("AppType") private int appType;
    @SerializedName("PairingTime") private long pairingTime;
    @SerializedName("DeviceInfo") private DeviceInfoInternal deviceInfo;
    @SerializedName("WhoAmI") private WhoAmIInternal whoAmI;


    /**
     * Creates a new pairing message mentioning the device serial number and the app type.
     *
     * @param DSN     the device serial number.
     * @param appType the app type.
     * @param pairingTime the pairing time.
     */
    public PairDeviceToSkyV2(String DSN, int appType, long pairingTime) {

        super();
        // Same payload and JSON keys as PairDeviceToSky; only the class name differs.
        deviceSerialNumber = DSN;
        this.appType = appType;
        this.pairingTime = pairingTime;
        // Always created here, so the getters never return null for objects built by this
        // constructor.
        deviceInfo = new DeviceInfoInternal();
        whoAmI = new WhoAmIInternal();
    }

    /**
     * Public getter for field appType
     *
     * @return the app type
     */

    public int getAppType() {
        return appType;
    }

    /**
     * Public getter for field deviceInfo
     *
     * @return the device info
     */

    public DeviceInfoInternal getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Public getter for field deviceSerialNumber
     *
     * @return the device serial number
     */

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    /**
     * Public getter for this.whoAmI
     *
     * @return the who am I info
     */

    public WhoAmIInternal getWhoAmI() {
        return whoAmI;
    }

    /**
     * Processes this message
     */
    @Override
    public void processMessage() {

        Log.d(TAG, "Processing message PairDeviceToSkyV2");
    }

    /**
     * Like PairDeviceToSky, this may create the unique id while formatting the text.
     */
    @Override
    public String toString() {
        return String.format("PairDeviceToSkyV2: DSN = %s at %s for %s and MAC = %s, ID = %s.",
                deviceSerialNumber,
                pairingTime,
                whoAmI.getImei(),
                deviceInfo.getInstanceId(),
                Utility.getOrCreateUniqueId());
    }
}
