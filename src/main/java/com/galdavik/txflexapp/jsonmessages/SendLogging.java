/*
 * Message with no payload fields; processing writes a debug log line and toString returns the tag.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.galdavik.txflexapp.logging.Log;

public final class SendLogging extends BaseMessage
{
  private final static String TAG = "SendLogging";

  @Override
  public final void processMessage()
  {
    Log.d(TAG, "Processing message SendLogging");
  }

  @Override
  public String toString()
  {
    return TAG;
  }
}
