/*
 * Gson mapping of the default log settings: a level string and an integer size.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class MobileAuthDefaultLog {
    @SerializedName("level")
    private String level;

    @SerializedName("size")
    private int size;


    /**
     * Both getters are private, so code outside this class cannot read level or size.
     */
    private String getLevel() {
        return level;
    }

    private int getSize() {
        return size;
    }
}
