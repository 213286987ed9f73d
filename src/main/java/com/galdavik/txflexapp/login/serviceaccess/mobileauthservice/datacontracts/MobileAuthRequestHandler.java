/*
 * Gson mapping of the request handler block, holding the endpoint list from the endpoints key; the
 * list is null when that key is absent.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MobileAuthRequestHandler {
    @SerializedName("endpoints")
    private List<MobileAuthEndpoint> endpoints;


    public List<MobileAuthEndpoint> getEndpoints() {
        return endpoints;
    }
}
