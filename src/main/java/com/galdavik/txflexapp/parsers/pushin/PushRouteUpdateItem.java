/*
 * Gson model of one route field change: a FieldId, its string Value and an optional list of via
 * points, which stays null when the key is absent.
 */
package com.galdavik.txflexapp.parsers.pushin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PushRouteUpdateItem {
    @SerializedName("FieldId")
    private long fieldId = 0;
    @SerializedName("Value")
    private String value = "";
    @SerializedName("ViaPoints")
    private ArrayList<PushViapoint> viapoints;

    public long getFieldId() {
        return fieldId;
    }

    public String getValue() {
        return value;
    }

    public List<PushViapoint> getViapoints() {
        return viapoints;
    }
}
