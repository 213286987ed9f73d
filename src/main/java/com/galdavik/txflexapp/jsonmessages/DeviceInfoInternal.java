/*
 * Device details sent as JSON: an IMSI placeholder, the app version and a per-install id under the
 * key "MAC".
 */
package com.galdavik.txflexapp.jsonmessages;

import app.util.PackageUtility;
import app.util.Utility;

import app.context.FlexApplication;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.Serializable;

public final class DeviceInfoInternal implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("IMSI")
    private String imsi;

    @SerializedName("AppVersion")
    private String appVersion = "0.0.0.0";

    @SerializedName("MAC")
    private String instanceId;

    public DeviceInfoInternal() {
        super();
        this.imsi = "";
        // Each construction also writes the id to shared preferences under "MacBth", a side effect
        // beyond building the object.
        instanceId = Utility.getOrCreateUniqueId();
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .writeString("MacBth", instanceId);
        appVersion = PackageUtility.getVersionName();
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }
}
