/*
 * Payload-free message whose processing writes one debug log line and whose toString returns its
 * tag.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.galdavik.txflexapp.logging.Log;

public final class TextMessageSync extends BaseMessage
{
  private final static String TAG = "TextMessageSync";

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
