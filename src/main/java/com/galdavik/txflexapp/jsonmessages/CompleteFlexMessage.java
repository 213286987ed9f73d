/*
 * Wrapper that serializes an OTA header, an OBC header and one message body together as one
 * object.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class CompleteFlexMessage implements Serializable
{

	private static final long serialVersionUID = 1L;

    @SerializedName("otaHeader")
    private OTAHeader otaHeader;
    
    @SerializedName("obcHeader")
    private OBCHeader obcHeader;
    
    /**
     * Declared as BaseMessage, so any subclass can be carried in this field.
     */
    @SerializedName("message")
    public BaseMessage message;

    public CompleteFlexMessage(OTAHeader otaHeader, OBCHeader obcHeader, BaseMessage baseMessage)
    {
        this.otaHeader = otaHeader;
        this.obcHeader = obcHeader;
        this.message = baseMessage;
    }
}
