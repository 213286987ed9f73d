/*
 * Body of the password rules call: the base response fields plus the rules object under
 * "passwordRules", which stays null when the field is absent.
 */
package com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.core.serviceaccess.ServiceBaseResponse;

public class MyGaldavikPasswordRulesResponse extends ServiceBaseResponse {
    @SerializedName("passwordRules")
    private MyGaldavikPasswordRules rules;

    public MyGaldavikPasswordRules getRules() {
        return rules;
    }
}
