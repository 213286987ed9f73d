/*
 * Serializable request body carrying the vehicle id and the id of its current instruction set.
 */
package com.galdavik.txflexapp.instructionset.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InstructionsetRequestSendMessage implements Serializable {
    @SerializedName("vehicleId")
    private int vehicleId;
    @SerializedName("currentInstructionsetId")
    private int currentInstructionsetId;

    /**
     * Both values are written to JSON under the keys vehicleId and currentInstructionsetId.
     */
    public InstructionsetRequestSendMessage(int vehicleId, int currentInstructionsetId) {
        this.vehicleId = vehicleId;
        this.currentInstructionsetId = currentInstructionsetId;
    }
}
