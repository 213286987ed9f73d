/*
 * Gson model of a pushed place in planning-at-home form. convert builds an app.planning.Place by
 * copying the display text, comment and activity name, and parsing the ParentId and PlanningId
 * strings. It also normalizes the order and execution times and passes the coordinates on
 * unchanged.
 */
package com.galdavik.txflexapp.parsers.pushin;

import app.util.NumberParser;

import app.planning.Place;

import com.google.gson.annotations.SerializedName;

public class PlanningAtHomePlace {

    @SerializedName("ParentId")
    private String parentId = null;
    @SerializedName("MinExecutionTime")
    private long minExecutionTime = 0;
    @SerializedName("MaxExecutionTime")
    private long maxExecutionTime = 0;
    @SerializedName("Activity")
    private String activity = null;
    @SerializedName("Longitude")
    private int longitude = 0;
    @SerializedName("Latitude")
    private int latitude = 0;
    @SerializedName("PlanningId")
    private String planningId = null;
    @SerializedName("Order")
    private int order = 0;
    @SerializedName("Flags")
    private int flags = -1;
    @SerializedName("Displaytext")
    private String displaytext = null;
    @SerializedName("Comment")
    private String comment = null;

    public PlanningAtHomePlace() {
        super();
    }

    public Place convert() {
        Place place = new Place();
        place.setServerPlanningId(NumberParser.parseUnsignedLongToLong(planningId));
        place.setDisplayText(displaytext);
        place.setComment(comment);
        place.setPlannedActionName(activity);
        place.setParentId(NumberParser.parseUnsignedLongToLong(parentId));
        // An order of -1 becomes 0 and is stored back into the field.
        if (order == -1) order = 0;
        place.setOrderId(order);
        // 0xFFFFFFFF is treated as an unset time
        if (minExecutionTime == 4294967295L) minExecutionTime = 0;
        // A MinExecutionTime of 4294967295 reaches setStartExDate as 0, and any other value,
        // including 0, passes through. MaxExecutionTime follows the same rule for setEndExDate.
        // The normalized values stay in the fields.
        place.setStartExDate(minExecutionTime);
        if (maxExecutionTime == 4294967295L) maxExecutionTime = 0;
        place.setEndExDate(maxExecutionTime);
        place.setPlanningConfig("");
        // A missing Flags key leaves the default -1, which is applied; an explicit 0 skips the
        // setter.
        if (flags != 0) {
            place.setFlags(flags);
        }
        // Longitude and Latitude arrive as ints and are handed over without any scaling.
        place.setLongitude(longitude);
        place.setLatitude(latitude);

        return place;
    }

}
