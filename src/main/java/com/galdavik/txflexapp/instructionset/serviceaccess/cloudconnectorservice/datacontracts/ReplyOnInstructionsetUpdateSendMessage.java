/*
 * Serializable reply body that reports an instruction-set status string for a vehicle.
 */
package com.galdavik.txflexapp.instructionset.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReplyOnInstructionsetUpdateSendMessage implements Serializable {
    @SerializedName("vehicleId")
    private int vehicleId;
    @SerializedName("isStatus")
    private String isStatus;

    public ReplyOnInstructionsetUpdateSendMessage(int vehicleId, String isStatus) {
        this.vehicleId = vehicleId;
        this.isStatus = isStatus;
    }
}
