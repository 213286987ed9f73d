/*
 * Gson model of a pushed place. convert lets PushPlanningItemBase set the shared fields on a new
 * Place, then adds the parent, execution window, activity id, coordinates and maximum duration.
 * PushPlaceV2 and PushPlaceV3 extend it and call this convert first.
 */
package com.galdavik.txflexapp.parsers.pushin;

import app.util.NumberParser;

import app.planning.Place;

import com.google.gson.annotations.SerializedName;

public class PushPlace extends PushPlanningItemBase {

    @SerializedName("ParentId")
    private String parentId = "";
    @SerializedName("MinExecutionTime")
    private long minExecutionTime = 0;
    @SerializedName("MaxExecutionTime")
    private long maxExecutionTime = 0;
    @SerializedName("ActivityId")
    private int activityId = 0;
    @SerializedName("Longitude")
    private int longitude = 0;
    @SerializedName("Latitude")
    private int latitude = 0;
    @SerializedName("MaxDuration")
    private int maxDuration = 0;

    public PushPlace() {
        super();
    }

    public Place convert() {
        final Place place = new Place();
        super.convert(place);
        long id = NumberParser.parseUnsignedLongToLong(parentId);
        // A parsed parent of -1 is stored as 0, and any other parsed value, such as 17, is kept.
        place.setParentId((id != -1?id:0));
        // 0xFFFFFFFF is treated as an unset time
        if (minExecutionTime == 4294967295L) minExecutionTime = 0;
        if (maxExecutionTime == 4294967295L) maxExecutionTime = 0;
        place.setStartExDate(minExecutionTime);
        place.setEndExDate(maxExecutionTime);
        // ActivityId is numeric here, while the planning-at-home place form carries an activity
        // name.
        place.setPlannedActionId(activityId);
        place.setLongitude(longitude);
        place.setLatitude(latitude);
        place.setMaxDuration(maxDuration);
        return place;
    }


}
