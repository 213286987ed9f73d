/*
 * Top-level Gson contract of an instruction-set request reply, read through returns, then
 * response, then id and set.
 */
package com.galdavik.txflexapp.instructionset.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class InstructionsetRequestReturnMessage {

    @SerializedName("returns")
    InstructionsetRequestResponse returnValue;

    public InstructionsetRequestResponse getReturnValue() {
        return returnValue;
    }
}
