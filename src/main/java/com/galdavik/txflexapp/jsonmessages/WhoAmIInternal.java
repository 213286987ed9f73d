/*
 * Holds one identifier, taken from Utility.getOrCreateUniqueId when the object is created and
 * serialized under the IMEI key.
 */
package com.galdavik.txflexapp.jsonmessages;

import app.util.Utility;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class WhoAmIInternal implements Serializable
{
  private static final long serialVersionUID = 1L;

  @SerializedName("IMEI")
  private String imei = Utility.getOrCreateUniqueId();

  public final String getImei()
  {
    return imei;
  }
}
