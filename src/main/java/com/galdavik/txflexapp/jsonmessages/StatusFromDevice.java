/*
 * Pairs a planning id with a numeric stop status code, both serialized by Gson under their
 * annotated keys.
 */
package com.galdavik.txflexapp.jsonmessages;

import app.enums.StopStatus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class StatusFromDevice implements Serializable
{
  private static final long serialVersionUID = 1L;

  @SerializedName("planningId")
  private long planningId;

  @SerializedName("status")
  private int status;

  public StatusFromDevice(final long aPId, final StopStatus stopStatus)
  {
    planningId = aPId;
    // A null status is stored as the NON_EXISTING code, so the field always holds a code obtained
    // from StopStatus.
    status = (stopStatus != null)? stopStatus.getCode() : StopStatus.NON_EXISTING.getCode() ;
  }

  public final long getPlanningId() { return planningId; }
  public final int getStatus() { return status; }
}
