/*
 * Serializable base for the JSON message types; subclasses override processMessage and toString.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.galdavik.txflexapp.logging.Log;

import java.io.Serializable;

public class BaseMessage implements Serializable
{
    private static final String TAG = "BaseMessage";
    private static final long serialVersionUID = 1L;

    public void processMessage()
    {
        Log.d(TAG, "Processing message BaseMessage");
    }

    @Override
    public String toString()
    {
        // The empty default name is replaced by each subclass's TAG.
        return "";
    }
}
