/*
 * Copies the fields of a TextMessage into a flat message for serialization: its ids, time, text
 * and the addressee's id, read once in the constructor so later changes to the source message are
 * not reflected.
 */
package com.galdavik.txflexapp.jsonmessages;

import app.textmessage.TextMessage;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

public final class TextMessageDriver extends BaseMessage
{
  private static final String TAG = "TextMessageDriver";

  @SerializedName("obcMsgId")
  private long obcMsgId;

  @SerializedName("msgRelatedId")
  private long msgRelatedId;

  @SerializedName("contactId")
  private long contactId;

  @SerializedName("time")
  private long time;

  @SerializedName("text")
  private String text;

  public TextMessageDriver(final TextMessage msg)
  {
    obcMsgId = msg.getObcMsgId();
    msgRelatedId = msg.getMsgRelatedId();
    // A message with no addressee gets contact id -1 instead of failing on getId(); msg itself
    // must not be null, since its getters are called directly.
    if(msg.getAddressee() == null)
    {
      contactId = -1;
    }
    else
    {
      contactId = msg.getAddressee().getId();
    }

    time = msg.getTime();
    text = msg.getText();
  }

  @Override
  public final void processMessage()
  {
    Log.d(TAG, "Processing message TextMessageSync");
  }

  @Override
  public String toString()
  {
    return TAG;
  }
}
