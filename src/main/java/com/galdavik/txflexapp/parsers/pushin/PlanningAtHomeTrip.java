/*
 * Gson model of a pushed trip in planning-at-home form. convert fills an app.planning.Trip with
 * the parsed PlanningId, order, start and end dates, texts, an empty planning config and flags.
 * Unlike the other planning-at-home models, its string fields default to empty strings rather than
 * null.
 */
package com.galdavik.txflexapp.parsers.pushin;

import app.util.NumberParser;

import app.planning.Trip;

import com.google.gson.annotations.SerializedName;

public class PlanningAtHomeTrip {

    @SerializedName("MinExecutionTime")
    private long minExecutionTime = 0;
    @SerializedName("MaxExecutionTime")
    private long maxExecutionTime = 0;
    @SerializedName("PlanningId")
    private String planningId = "";
    @SerializedName("Order")
    private int order = 0;
    @SerializedName("Flags")
    private int flags = -1;
    @SerializedName("Displaytext")
    private String displaytext = "";
    @SerializedName("Comment")
    private String comment = "";

    public PlanningAtHomeTrip() {
        super();
    }

    public Trip convert() {
        final Trip trip = new Trip();
        trip.setServerPlanningId(NumberParser.parseUnsignedLongToLong(planningId));
        if (order == -1) order = 0;
        trip.setOrderId(order);
        // 0xFFFFFFFF is treated as an unset time
        if (minExecutionTime == 4294967295L) minExecutionTime = 0;
        // With a MinExecutionTime of 4294967295 the trip's start date becomes 0 and the field
        // keeps 0 afterwards; MaxExecutionTime and the end date work the same way.
        trip.setStartDate(minExecutionTime);
        if (maxExecutionTime == 4294967295L) maxExecutionTime = 0;
        trip.setEndDate(maxExecutionTime);
        trip.setDisplayText(displaytext);
        trip.setComment(comment);
        trip.setPlanningConfig("");
        if (flags != 0) {
            trip.setFlags(flags);
        }
        return trip;
    }

}
