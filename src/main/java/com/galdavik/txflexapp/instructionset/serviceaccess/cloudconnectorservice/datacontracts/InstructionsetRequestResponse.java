/*
 * Gson contract for the "returns" object of an instruction-set reply, holding its "response" part.
 */
package com.galdavik.txflexapp.instructionset.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class InstructionsetRequestResponse {

    @SerializedName("response")
    InstructionsetRequestReturn responseValue;

    public InstructionsetRequestReturn getResponseValue() {
        return responseValue;
    }
}
