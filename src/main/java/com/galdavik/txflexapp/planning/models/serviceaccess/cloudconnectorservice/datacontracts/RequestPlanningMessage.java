/*
 * Body of a planning-sync request, naming the vehicle, the driver and the transfer-id range to
 * fetch.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class RequestPlanningMessage implements Serializable {

    /**
     * Ids default to -1, so a zero passed to the constructor is sent as -1. For example, vehicleId
     * 0 gives -1 in the JSON.
     */
    @SerializedName("vehicleId")
    private int vehicleId = -1;
    @SerializedName("driverId")
    private int driverId = -1;
    /**
     * The two transfer ids use capitalised JSON keys, unlike the camel-case keys of the ids above.
     */
    @SerializedName("LastTransferId")
    private long lastTransferId;
    @SerializedName("FirstTransferId")
    private long firstTransferId;

    /**
     * Each argument overwrites its default only when it is non-zero. For the transfer ids the
     * default is already 0, so a zero input leaves them at 0.
     */
    public RequestPlanningMessage(final int vehicleId, final int driverId,
                                  final long firstTransferId, final long lastTransferId) {
        if (vehicleId != 0)
            this.vehicleId = vehicleId;
        if (driverId != 0)
            this.driverId = driverId;
        if (firstTransferId != 0)
            this.firstTransferId = firstTransferId;
        if (lastTransferId != 0)
            this.lastTransferId = lastTransferId;
    }

    public int getDriverId() {
        return driverId;
    }

    public long getFirstTransferId() {
        return firstTransferId;
    }

    public long getLastTransferId() {
        return lastTransferId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setFirstTransferId(int firstTransferId) {
        this.firstTransferId = firstTransferId;
    }

    public void setLastTransferId(long lastTransferId) {
        this.lastTransferId = lastTransferId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

}
