/*
 * Planning default strings read from the JSON keys 200, 201, 203, 204 and 205. Each starts as an
 * empty string, so a missing key yields an empty string rather than null. Values change through
 * setters that return this for chaining.
 */
package com.galdavik.txflexapp.core.config.pojo;

import com.google.gson.annotations.SerializedName;

public class PlanningDefault {
    /**
     * No field is mapped to key 202, so Gson ignores a value stored under that key.
     */
    @SerializedName("200")
    private String signature = "";
    @SerializedName("201")
    private String process = "";
    @SerializedName("203")
    private String pallet = "";
    @SerializedName("204")
    private String picture = "";
    @SerializedName("205")
    private String scan = "";

    public String getPallet() {
        return pallet;
    }

    public String getPicture() {
        return picture;
    }

    public String getProcess() {
        return process;
    }

    public String getScan() {
        return scan;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Setters store null as given, replacing the empty-string default.
     */
    public PlanningDefault setPallet(String pallet) {
        this.pallet = pallet;
        return this;
    }

    public PlanningDefault setPicture(String picture) {
        this.picture = picture;
        return this;
    }

    public PlanningDefault setProcess(String process) {
        this.process = process;
        return this;
    }

    public PlanningDefault setScan(String scan) {
        this.scan = scan;
        return this;
    }

    public PlanningDefault setSignature(String signature) {
        this.signature = signature;
        return this;
    }
}
