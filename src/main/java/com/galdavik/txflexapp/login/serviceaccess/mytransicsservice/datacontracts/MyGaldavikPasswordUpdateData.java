/*
 * Holds the new password, written as "password" inside the "update" object of a password update
 * request.
 */
package com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class MyGaldavikPasswordUpdateData {

    @SerializedName("password")
    private String password;

    public MyGaldavikPasswordUpdateData(String password){
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
