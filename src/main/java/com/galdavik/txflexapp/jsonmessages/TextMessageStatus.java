/*
 * Reports a status string for the given server message id; both values come from the constructor
 * and are serialized by Gson, processing only logs, and toString returns the tag.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

public final class TextMessageStatus extends BaseMessage
{
  private static final String TAG = "TextMessageStatus";

  @SerializedName("serverMsgId")
  private long serverMsgId;

  @SerializedName("status")
  private String status;

  public TextMessageStatus(final long serverId, final String sts)
  {
    serverMsgId = serverId;
    status = sts;
  }

  @Override
  public final void processMessage()
  {
    Log.d(TAG, "Processing message TextMessageStatus");
  }

  @Override
  public String toString()
  {
    return TAG;
  }
}
