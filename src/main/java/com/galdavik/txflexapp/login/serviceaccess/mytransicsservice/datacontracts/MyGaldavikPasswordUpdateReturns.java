/*
 * Result flag of a password update; being primitive, a missing "success" reads as false.
 */
package com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class MyGaldavikPasswordUpdateReturns {
    @SerializedName("success")
    private boolean success;

    public boolean getSuccess() { return success; }
}
