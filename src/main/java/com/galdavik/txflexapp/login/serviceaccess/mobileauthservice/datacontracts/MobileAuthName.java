/*
 * Gson-filled holder for the given and family name under JSON keys of the same names; without
 * setters, only deserialization sets the fields.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

import com.google.gson.annotations.SerializedName;

/**
 * Name part of the profile; either field stays null when its key is absent.
 */
public class MobileAuthName {
    @SerializedName("givenName")
    private String givenName;

    @SerializedName("familyName")
    private String familyName;

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
