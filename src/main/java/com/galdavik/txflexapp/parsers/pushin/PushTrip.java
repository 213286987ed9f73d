/*
 * Gson model of a pushed trip; convert applies the shared PushPlanningItemBase fields to a new
 * Trip, then sets its start and end dates and two action ids.
 */
package com.galdavik.txflexapp.parsers.pushin;

import app.planning.Trip;

import com.google.gson.annotations.SerializedName;

public class PushTrip extends PushPlanningItemBase {

    @SerializedName("MinExecutionTime")
    private long minExecutionTime = 0;
    @SerializedName("MaxExecutionTime")
    private long maxExecutionTime = 0;
    @SerializedName("StartActionId")
    private long startActionId = 0;
    @SerializedName("EndActionId")
    private long endActionId = 0;

    public PushTrip() {
        super();
    }

    public Trip convert() {
        final Trip trip = new Trip();
        super.convert(trip);
        // 0xFFFFFFFF is treated as an unset time
        if (minExecutionTime == 4294967295L) minExecutionTime = 0;
        if (maxExecutionTime == 4294967295L) maxExecutionTime = 0;
        trip.setStartDate(minExecutionTime);
        trip.setEndDate(maxExecutionTime);
        // StartActionId is stored as the trip's sequence and EndActionId as its priority, each
        // narrowed from long to int.
        trip.setSequence((int)startActionId);
        trip.setPriority((int)endActionId);
        return trip;
    }


}
