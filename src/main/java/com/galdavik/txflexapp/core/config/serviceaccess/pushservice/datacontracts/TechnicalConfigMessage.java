/*
 * Carries the technical part of a pushed configuration: URLs, customer and version data, a device
 * list and several string sections, which Gson parses from the SerializedName keys. Gson writes
 * the fields directly rather than through the setters, so the String-taking setCustomerId applies
 * only when code fills the object by hand. The boxed customerId and versionFlag stay null when
 * absent, while serializationVersion falls back to 0. toString prints every field.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Technical config feature of the Configuration.
 */
public class TechnicalConfigMessage {

    @SerializedName("CommunicationUrl")
    private String communicationUrl;

    /**
     * Integer rather than int, so a missing CustomerId shows up as null.
     */
    @SerializedName("CustomerId")
    private Integer customerId;

    @SerializedName("ECMRConfiguration")
    private String ecmrConfiguration;

    @SerializedName("Navigation")
    private String navigation;

    @SerializedName("SerializationVersion")
    private int serializationVersion;

    @SerializedName("SupportedMobileDevice")
    private List<String> supportedMobileDevice;

    @SerializedName("ThirdParty")
    private String thirdParty;

    @SerializedName("VersionDownloadUrl")
    private String versionDownloadUrl;

    @SerializedName("VersionFlag")
    private Integer versionFlag;

    @SerializedName("VersionRequired")
    private String versionRequired;

    @SerializedName("OblabexIA")
    private String oblabexIA;

    public String getCommunicationUrl() {
        return communicationUrl;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public String getEcmrConfiguration() {
        return ecmrConfiguration;
    }

    public String getNavigation() {
        return navigation;
    }

    public int getSerializationVersion() {
        return serializationVersion;
    }

    public List<String> getSupportedMobileDevice() {
        return supportedMobileDevice;
    }

    public String getThirdParty() {
        return thirdParty;
    }

    public String getVersionDownloadUrl() {
        return versionDownloadUrl;
    }

    public Integer getVersionFlag() {
        return versionFlag;
    }

    public String getVersionRequired() {
        return versionRequired;
    }

    public String getOblabexIA() {
        return oblabexIA;
    }

    public void setCommunicationUrl(String communicationUrl) {
        this.communicationUrl = communicationUrl;
    }

    /**
     * Integer.decode accepts decimal, hex and octal forms: "42" gives 42, "0x2A" and "#2A" give
     * 42, and "052" also gives 42 because a leading zero means octal. A null argument or
     * unparsable text throws instead of storing anything, so the previous value is kept.
     */
    public void setCustomerId(String customerId) {
        this.customerId = Integer.decode(customerId);
    }

    public void setEcmrConfiguration(String ecmrConfiguration) {
        this.ecmrConfiguration = ecmrConfiguration;
    }

    public void setNavigation(String navigation) {
        this.navigation = navigation;
    }

    public void setSerializationVersion(int serializationVersion) {
        this.serializationVersion = serializationVersion;
    }

    public void setSupportedMobileDevice(List<String> supportedMobileDevice) {
        this.supportedMobileDevice = supportedMobileDevice;
    }

    public void setThirdParty(String thirdParty) {
        this.thirdParty = thirdParty;
    }

    public void setVersionDownloadUrl(String versionDownloadUrl) {
        this.versionDownloadUrl = versionDownloadUrl;
    }

    public void setVersionFlag(Integer versionFlag) {
        this.versionFlag = versionFlag;
    }

    public void setVersionRequired(String versionRequired) {
        this.versionRequired = versionRequired;
    }

    public void setOblabexIA(String oblabexIA) {
        this.oblabexIA = oblabexIA;
    }

    @Override
    public String toString() {
        return "TechnicalConfigMessage{" +
                "SerializationVersion=" + serializationVersion +
                ", CommunicationUrl='" + communicationUrl + '\'' +
                ", CustomerId=" + customerId +
                ", Navigation='" + navigation + '\'' +
                ", SupportedMobileDevice=" + supportedMobileDevice +
                ", ThirdParty='" + thirdParty + '\'' +
                ", VersionDownloadUrl='" + versionDownloadUrl + '\'' +
                ", VersionFlag=" + versionFlag +
                ", VersionRequired='" + versionRequired + '\'' +
                ", OblabexIA='" + oblabexIA + '\'' +
                ", EcmrConfiguration='" + ecmrConfiguration + '\'' +
                '}';
    }
}
