/*
 * Carries the functional part of a pushed configuration: eight string sections and a serialization
 * version, which Gson fills from the keys in the SerializedName annotations. The string sections
 * are kept exactly as received, without parsing, so any structure inside them is left to whoever
 * reads them. A section missing from the JSON stays null, while a missing SerializationVersion
 * reads as 0. Setters let code fill or change each field by hand as well.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts;

import com.google.gson.annotations.SerializedName;

/**
 * Functional config of the Configuration.
 */
public class FunctionalConfigMessage {

    @SerializedName("General")
    private String general;

    @SerializedName("Pallet")
    private String pallet;

    @SerializedName("Picture")
    private String picture;

    @SerializedName("Process")
    private String process;

    @SerializedName("Scan")
    private String scan;

    /**
     * The only numeric field here, and as an int it cannot tell a missing value from an explicit
     * 0.
     */
    @SerializedName("SerializationVersion")
    private int serializationVersion;

    @SerializedName("Signature")
    private String signature;

    @SerializedName("UsageAtHome")
    private String usageAtHome;

    @SerializedName("UsageAtWork")
    private String usageAtWork;

    public String getGeneral() {
        return general;
    }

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

    public int getSerializationVersion() {
        return serializationVersion;
    }

    public String getSignature() {
        return signature;
    }

    public String getUsageAtHome() {
        return usageAtHome;
    }

    public String getUsageAtWork() {
        return usageAtWork;
    }

    public void setGeneral(String general) {
        this.general = general;
    }

    public void setPallet(String pallet) {
        this.pallet = pallet;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setScan(String scan) {
        this.scan = scan;
    }

    public void setSerializationVersion(int serializationVersion) {
        this.serializationVersion = serializationVersion;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUsageAtHome(String usageAtHome) {
        this.usageAtHome = usageAtHome;
    }

    public void setUsageAtWork(String usageAtWork) {
        this.usageAtWork = usageAtWork;
    }


}
