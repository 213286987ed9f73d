/*
 * Message type without payload fields; it overrides only the log text and toString.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.galdavik.txflexapp.logging.Log;

public final class AddresseeSync extends BaseMessage
{
    private static final String TAG = "AddresseeSync";

    @Override
    public void processMessage()
    {
        Log.d(TAG, "Processing message TextMessageSync");
    }

    @Override
    public String toString()
    {
        return TAG;
    }
}
