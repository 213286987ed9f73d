/*
 * Body of the password update call: the base response fields plus the "returns" object, which is
 * null when absent, so check it before calling getSuccess.
 */
package com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.core.serviceaccess.ServiceBaseResponse;

public class MyGaldavikPasswordUpdateResponse extends ServiceBaseResponse {
    @SerializedName("returns")
    private MyGaldavikPasswordUpdateReturns returns;

    public MyGaldavikPasswordUpdateReturns getReturns() { return returns; }

}
