package com.galdavik.txflexapp.jsonmessages;

import app.util.Utility;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

/**
 * Message used to pair the device to Sky.
 */
public final class PairDeviceToSky extends BaseMessage {

    private final static String TAG = "PairDeviceToSky";
    @SerializedName("DeviceSerialNumber") private String deviceSerialNumber;
    @SerializedName("AppType") private int appType;
    @SerializedName("PairingTime") private long pairingTime;
    @SerializedName("DeviceInfo") private DeviceInfoInternal deviceInfo;
    @SerializedName("WhoAmI") private WhoAmIInternal whoAmI;

    /**
     * Creates a new pairing message mentioning the device serial number and the app type.
     * @param DSN the device serial number.
     * @param appType the app type.
     * @param pairingTime the pairing time.
     */
    public PairDeviceToSky(String DSN, int appType, long pairingTime) {

        // Nothing is checked here; a null DSN is sent as-is, and Gson leaves it out of the JSON.
        this.deviceSerialNumber = DSN;
        this.appType = appType;
        this.pairingTime = pairingTime;
        // These helper objects are created at construction time, so toString can call into them
        // without null checks.
        this.deviceInfo = new DeviceInfoInternal();
        this.whoAmI = new WhoAmIInternal();
    }

    /**
     * Public getter for field appType
     * @return the app type
     */

    public int getAppType(){

        return appType;
    }

    /**
     * Public getter for field deviceInfo
     * @return the device info
     */

    public DeviceInfoInternal getDeviceInfo() {

        return this.deviceInfo;
    }

    /**
     * Public getter for field deviceSerialNumber
     * @return the device serial number
     */

    public String getDeviceSerialNumber() {
        return this.deviceSerialNumber;
    }

    /**
     * Public getter for this.whoAmI
     * @return the who am I info
     */

    public WhoAmIInternal getWhoAmI() {

        return this.whoAmI;
    }

    /**
     * Processes this message
     */
    @Override public void processMessage() {

        Log.d(TAG, "Processing message PairDeviceToSky");
    }

    /**
     * Calls getOrCreateUniqueId, which may create the id as a side effect of logging.
     */
    @Override public String toString() {
        return String.format("PairDeviceToSky: DSN = %s at %s for %s and MAC = %s, ID = %s.",
                this.deviceSerialNumber,
                this.pairingTime,
                this.whoAmI.getImei(),
                this.deviceInfo.getInstanceId(),
                Utility.getOrCreateUniqueId());
    }
}
