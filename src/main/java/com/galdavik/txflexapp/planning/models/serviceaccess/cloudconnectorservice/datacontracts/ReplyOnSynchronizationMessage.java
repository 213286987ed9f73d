/*
 * Body of a reply-on-synchronization request. It tells the server, for one vehicle and transfer
 * id, whether the transfer was accepted.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ReplyOnSynchronizationMessage implements Serializable {

    @SerializedName("vehicleId")
    private int vehicleId;
    @SerializedName("transferId")
    private long transferId;
    /**
     * Set by the sender from its rejected flag: 1 when accepted and 0 when rejected.
     */
    @SerializedName("status")
    private byte status;

    public ReplyOnSynchronizationMessage(int vehicleId, long transferId, byte status) {
        this.vehicleId = vehicleId;
        this.transferId = transferId;
        this.status = status;
    }

    public byte getStatus() {
        return status;
    }

    public long getTransferId() {
        return transferId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setTransferId(long transferId) {
        this.transferId = transferId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }
}
