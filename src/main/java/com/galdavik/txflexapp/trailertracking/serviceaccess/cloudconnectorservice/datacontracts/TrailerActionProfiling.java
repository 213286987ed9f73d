/*
 * Carries the profiling block of a trailer action reply, filled by Gson from its JSON keys. With
 * no getters, its values are visible only through toString, which TrailerActionResponse.toString
 * embeds.
 */
package com.galdavik.txflexapp.trailertracking.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class TrailerActionProfiling {

    @SerializedName("executionTime")
    private int executionTime;

    @SerializedName("memoryUsage")
    private String memoryUsage;

    @SerializedName("numQueries")
    private int numQueries;

    @SerializedName("queryTime")
    private int queryTime;

    @Override
    public String toString() {
        return "TrailerActionProfiling{" +
                "executionTime=" + executionTime +
                ", memoryUsage='" + memoryUsage + '\'' +
                ", numQueries=" + numQueries +
                ", queryTime=" + queryTime +
                '}';
    }
}
