/*
 * Names the user whose password changes, written as "userId" inside the "query" object of a
 * password update request.
 */
package com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class MyGaldavikPasswordUpdateQuery {
    @SerializedName("userId")
    private String userId;

    public MyGaldavikPasswordUpdateQuery(String userId){
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
