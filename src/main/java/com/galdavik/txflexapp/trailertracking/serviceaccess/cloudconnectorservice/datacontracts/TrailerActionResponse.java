/*
 * Maps the reply to a trailer action, with Gson filling each field from keys such as "_id" and
 * "returns". TrailerActionReceiver reads only the nested success flag; the other fields surface
 * only in toString.
 */
package com.galdavik.txflexapp.trailertracking.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class TrailerActionResponse {
    @SerializedName("_id")
    private int id;

    @SerializedName("debug")
    private String debug;

    @SerializedName("warnings")
    private String warnings;

    @SerializedName("returns")
    private TrailerActionReturn actionReturn;

    @SerializedName("profiling")
    private TrailerActionProfiling actionProfiling;

    /**
     * Returns null when the JSON has no "returns" key, and the receiver counts that as a failed
     * action.
     */
    public TrailerActionReturn getActionReturn() {
        return actionReturn;
    }

    @Override
    public String toString() {
        return "TrailerActionResponse{" +
                "id=" + id +
                ", debug='" + debug + '\'' +
                ", warnings='" + warnings + '\'' +
                ", actionReturn=" + actionReturn +
                ", actionProfiling=" + actionProfiling +
                '}';
    }
}
