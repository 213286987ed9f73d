/*
 * Vehicle record with an id, a vehicle code and a license plate, where an id of 0 marks it as
 * empty.
 */
package com.galdavik.txflexapp.login.models.pojo;

public class Vehicle {
    private String licensePlate;
    private String vehicleCode;
    private int vehicleId;

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public boolean isEmtpy() {
        // Zero is the int default, so a vehicle whose id was never set counts as empty whatever
        // its code or plate.
        return vehicleId == 0;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }
}
