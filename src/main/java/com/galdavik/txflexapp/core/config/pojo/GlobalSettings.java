/*
 * Three string settings read from the JSON keys atWork, atHome and general; each starts as an
 * empty string, so its getter returns that when the JSON omits the key.
 */
package com.galdavik.txflexapp.core.config.pojo;

import com.google.gson.annotations.SerializedName;

public class GlobalSettings {
    @SerializedName("atWork")
    private String atWork = "";
    @SerializedName("atHome")
    private String atHome = "";
    @SerializedName("general")
    private String general = "";

    public String getAtHome() {
        return atHome;
    }

    public String getAtWork() {
        return atWork;
    }

    public String getGeneral() {
        return general;
    }

    /**
     * Setters return this for chaining and store null as given.
     */
    public GlobalSettings setAtHome(String atHome) {
        this.atHome = atHome;
        return this;
    }

    public GlobalSettings setAtWork(String atWork) {
        this.atWork = atWork;
        return this;
    }

    public GlobalSettings setGeneral(String general) {
        this.general = general;
        return this;
    }
}
