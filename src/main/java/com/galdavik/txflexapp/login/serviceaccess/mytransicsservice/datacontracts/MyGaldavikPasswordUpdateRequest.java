/*
 * Body of the password update POST. It holds the token at the top level, with the user id and the
 * new password wrapped in nested "query" and "update" objects that the constructor builds.
 */
package com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class MyGaldavikPasswordUpdateRequest {
    @SerializedName("token")
    private String token;
    @SerializedName("query")
    private MyGaldavikPasswordUpdateQuery query;
    @SerializedName("update")
    private MyGaldavikPasswordUpdateData data;

    public MyGaldavikPasswordUpdateRequest(String token, String userId, String password) {
        this.token = token;
        this.query = new MyGaldavikPasswordUpdateQuery(userId);
        this.data = new MyGaldavikPasswordUpdateData(password);
    }

}
