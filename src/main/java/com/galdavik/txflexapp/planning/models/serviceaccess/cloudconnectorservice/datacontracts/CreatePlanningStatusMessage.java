/*
 * Body of a create-planning-status request: the vehicle id, a transfer id and a list of statuses
 * under "statuses". The sender creates one, sets both scalars, appends statuses one by one and
 * then also serialises the list separately as the request extra.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class CreatePlanningStatusMessage implements Serializable {

    @SerializedName("vehicleId")
    private int vehicleId;
    @SerializedName("statuses")
    private List<DevicePlanningStatus> planningStatusList = new ArrayList<>();
    @SerializedName("vehicleTransferId")
    private long vehicleTransferId;

    public void addPlanningStatus(final DevicePlanningStatus planningStatus) {
        planningStatusList.add(planningStatus);
    }

    public List<DevicePlanningStatus> getPlanningStatusList() {
        return planningStatusList;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public long getVehicleTransferId() {
        return vehicleTransferId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVehicleTransferId(long vehicleTransferId) {
        this.vehicleTransferId = vehicleTransferId;
    }
}
