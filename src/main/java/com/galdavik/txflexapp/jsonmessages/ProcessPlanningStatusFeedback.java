/*
 * Wraps a list of device planning statuses in a message whose fields Gson writes under the keys
 * transferId and statusFromDevice. The list is copied into the message's own ArrayList, and
 * processing only writes a debug log line.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.DevicePlanningStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Message sent from the device carrying its current status for planning entries.
 */
public final class ProcessPlanningStatusFeedback extends BaseMessage
{
  private static final String TAG = "PlanningStatusFeedback";

  @SerializedName("transferId")
  private long transferId = -1L;

  @SerializedName("statusFromDevice")
  private ArrayList<DevicePlanningStatus> statusFromDevice;

  public ProcessPlanningStatusFeedback(final List<DevicePlanningStatus> devicePlanningStatus)
  {
    // Shallow copy of the input list
    statusFromDevice = new ArrayList<>(devicePlanningStatus);
  }

  @Override
  public final void processMessage()
  {
    Log.d(TAG, "Processing message PlanningStatusFeedback");
  }

  @Override
  public String toString()
  {
    return TAG;
  }
}
