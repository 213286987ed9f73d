/*
 * Holds a single vehicle from the getVehicles reply. Several JSON keys differ from the field
 * names: "deviceType" holds a list, and "name" is read as vehicleCode. The boolean getters turn a
 * missing value into false.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudConnectorGetVehiclesItem {
    //region Private Fields
    @SerializedName("customerId")
    private int customerId;
    public int getCustomerId() { return customerId; }

    @SerializedName("deviceType")
    private List<String> deviceTypes;
    public List<String> getDeviceTypes() { return this.deviceTypes; }

    @SerializedName("externalCode")
    private String externalCode;
    public String getExternalCode() { return this.externalCode; }

    @SerializedName("isActive")
    private Boolean isActive;
    public boolean getIsActive() { return isActive != null ? isActive : false; }

    @SerializedName("isVirtual")
    private Boolean isVirtual;
    public boolean getIsVirtual() { return isVirtual != null ? isVirtual : false; }

    @SerializedName("licensePlate")
    private String licensePlate;
    public String getLicensePlate() { return this.licensePlate; }

    @SerializedName("name")
    private String vehicleCode;
    public String getVehicleCode() { return this.vehicleCode; }

    @SerializedName("vehicleId")
    private Integer vehicleId;
    /**
     * A vehicle without vehicleId reads as 0, so to callers 0 and an absent id look the same.
     */
    public int getVehicleId() { return vehicleId != null ? vehicleId : 0; }
    //endregion
}
