/*
 * Holds the fields of a trailer request that Gson writes out as JSON. It has only setters, so
 * values go in and leave through serialization, with trailerName sent under the key
 * "trailerEntry".
 */
package com.galdavik.txflexapp.trailertracking.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Trailer implements Serializable {

    @SerializedName("token")
    private String token;

    @SerializedName("trailerEntry")
    private String trailerName;

    @SerializedName("truckId")
    private int truckId;

    public void setToken(String token) {
        this.token = token;
    }

    public void setTrailerName(String trailerName) {
        this.trailerName = trailerName;
    }

    public void setTruckId(int truckId) {
        this.truckId = truckId;
    }
}
