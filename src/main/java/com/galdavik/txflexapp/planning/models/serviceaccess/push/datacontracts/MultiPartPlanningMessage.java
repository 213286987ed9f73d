/*
 * Gson data contract for one piece of a compressed planning message split across several pushes.
 * PlanningReceiver sorts the pieces and joins their CompressedData strings before Base64-decoding
 * and inflating them as one.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.push.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MultiPartPlanningMessage implements Serializable {

    @SerializedName("CompressedData")
    private String compressedData;

    public String getCompressedData() { return compressedData; }

    @SerializedName("CorrelationId")
    private long correlationId;

    public long getCorrelationId() { return correlationId; }

    @SerializedName("CurrentPart")
    private int currentPart;

    public int getCurrentPart() { return currentPart; }

    @SerializedName("TotalParts")
    private int totalParts;

    public int getTotalParts() { return totalParts; }

    /**
     * When set on the first sorted part, the decoded object is dispatched under this label instead
     * of being read as a Type/Message envelope.
     */
    @SerializedName("MessageType")
    private String messageType;

    public String getMessageType() { return messageType; }
}
