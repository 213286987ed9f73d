/*
 * Builds an unpairing request that carries the serial number, app type and pairing time passed in,
 * plus a device info object and an identity object created fresh by the constructor. Gson writes
 * each field under its capitalized key. The getters hand back the nested objects themselves rather
 * than copies, so every caller works on the instances the message will serialize. toString builds
 * a one-line summary from the stored serial number and pairing time, the identity's IMEI and the
 * device info's instance id.
 */
package com.galdavik.txflexapp.jsonmessages;

import app.util.Utility;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

public final class UnPairDeviceFromSky extends BaseMessage
{
  private static final String TAG = "UnPairDeviceFromSky";

  @SerializedName("DeviceSerialNumber")
  private String deviceSerialNumber;

  @SerializedName("AppType")
  private int    appType;

  @SerializedName("PairingTime")
  private long   pairingTime;

  @SerializedName("DeviceInfo")
  private DeviceInfoInternal deviceInfo;

  @SerializedName("WhoAmI")
  private WhoAmIInternal whoAmI;

  public UnPairDeviceFromSky(final String DSN, final int aType, final long pT)
  {
    deviceSerialNumber = DSN;
    appType	           = aType;
    pairingTime        = pT;
    deviceInfo         = new DeviceInfoInternal();
    whoAmI             = new WhoAmIInternal();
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
    Log.d(TAG, "Processing message pairDeviceOnSky");
  }

  @Override
  public String toString()
  {
    // The trailing ID is fetched from Utility at format time rather than read from a stored field.
    return String.format("UnPairDeviceFromSky: DSN = %s at %s for %s and MAC = %s, ID = %s.",
                         deviceSerialNumber,
                         pairingTime,
                         whoAmI.getImei(),
                         deviceInfo.getInstanceId(),
                         Utility.getOrCreateUniqueId());
  }
}
