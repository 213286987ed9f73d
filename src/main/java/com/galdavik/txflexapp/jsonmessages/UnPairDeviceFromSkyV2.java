/*
 * Builds an unpairing request from a serial number, app type and pairing time, adding a device
 * info object and an identity object created in the constructor, all written by Gson under
 * capitalized keys. The class itself is not final, but every method is, so a subclass can add
 * fields yet cannot change the getters, processing or the summary text. The getters return the
 * nested objects themselves rather than copies, and toString combines the stored values with the
 * identity's IMEI and the device info's instance id.
 */
package com.galdavik.txflexapp.jsonmessages;

import app.util.Utility;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

public class UnPairDeviceFromSkyV2 extends BaseMessage
{
  private static final String TAG = "UnPairDeviceFromSkyV2";

  @SerializedName("DeviceSerialNumber")
  private String deviceSerialNumber;

  @SerializedName("AppType")
  private int appType;

  @SerializedName("PairingTime")
  private long   pairingTime;

  @SerializedName("DeviceInfo")
  private DeviceInfoInternal deviceInfo;

  @SerializedName("WhoAmI")
  private WhoAmIInternal whoAmI;

  public UnPairDeviceFromSkyV2(final String dsn, final int type, final long pair)
  {
    deviceSerialNumber = dsn;
    appType            = type;
    pairingTime        = pair;

    deviceInfo = new DeviceInfoInternal();
    whoAmI     = new WhoAmIInternal();
  }

  public final int getAppType()
  {
    return appType;
  }

  public final DeviceInfoInternal getDeviceInfo()
  {
    return deviceInfo;
  }

  public final String getDeviceSerialNumber()
  {
    return deviceSerialNumber;
  }

  public final long getPairingTime()
  {
    return pairingTime;
  }

  public final WhoAmIInternal getWhoAmI()
  {
    return whoAmI;
  }

  @Override
  public final void processMessage()
  {
    Log.d(TAG, "Processing message UnPairDeviceFromSkyV2");
  }

  @Override
  public String toString()
  {
    // The final ID is taken from Utility each time this runs, not from the message's own fields.
    return String.format("UnPairDeviceFromSkyV2: DSN = %s at %s for %s and MAC = %s, ID = %s.",
                         deviceSerialNumber,
                         pairingTime,
                         whoAmI.getImei(),
                         deviceInfo.getInstanceId(),
                         Utility.getOrCreateUniqueId());
  }
}
