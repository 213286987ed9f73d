/*
 * Builds a request carrying a device serial number and app type, plus device-info and who-am-I
 * objects created in the constructor; Gson writes the public fields under their annotated keys,
 * and processMessage only logs.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

/**
 * Message that asks for the sky pairing status of the device.
 */
public final class GetPairedToSkyStatus extends BaseMessage {

    private final static String TAG = "GetPairedToSkyStatus";
    @SerializedName("DeviceSerialNumber") public String deviceSerialNumber;
    @SerializedName("AppType") public int appType;
    @SerializedName("DeviceInfo") public DeviceInfoInternal deviceInfo;
    @SerializedName("WhoAmI") public WhoAmIInternal whoAmI;

    public GetPairedToSkyStatus(String DSN, int appType) {

        this.deviceSerialNumber = DSN;
        this.appType = appType;

        // Both nested objects are created here so they are always serialized and toString can read
        // them.
        deviceInfo = new DeviceInfoInternal();
        whoAmI = new WhoAmIInternal();
    }

    /**
     * Processes this message
     */

    @Override public void processMessage() {
        Log.d(TAG, "Processing message GetPairedToSkyStatus");
    }

    @Override public String toString() {
        // Reads through whoAmI and deviceInfo, so neither public field may be set to null before
        // this is called.
        return String.format("GetPairedToSkyStatus: DSN = %s for %s and MAC = %s.",
                this.deviceSerialNumber,
                this.whoAmI.getImei(),
                this.deviceInfo.getInstanceId());
    }
}
