/*
 * Gson contract for the innermost reply part: the instruction set id and its encoded content.
 */
package com.galdavik.txflexapp.instructionset.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class InstructionsetRequestReturn {
    @SerializedName("instructionSetId")
    int instructionsetId;
    @SerializedName("instructionSet")
    String instructionset;

    public String getInstructionset() {
        return instructionset;
    }

    public int getInstructionsetId() {
        return instructionsetId;
    }
}
