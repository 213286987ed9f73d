/*
 * Carries a transfer id and a return value, both set once in the constructor and serialized by
 * Gson under transferId and returnValue; processing only logs, and toString returns the tag.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

public final class ReplyOnStatusSynchronization extends BaseMessage
{
  private static final String TAG = "ReplyOnStatusSynch";
  @SerializedName("transferId")
  private long transferId;

  @SerializedName("returnValue")
  private long returnValue;

  public ReplyOnStatusSynchronization(final long trId, final long retVal)
  {
    transferId = trId;
    returnValue = retVal;
  }

  @Override
  public final void processMessage()
  {
    Log.d(TAG, "Processing message ReplyOnStatusSynchronization");
  }

  @Override
  public String toString()
  {
    return TAG;
  }
}
