/*
 * Gson model of one field change in a planning update: a numeric FieldId and its new Value as a
 * string, read through getters.
 */
package com.galdavik.txflexapp.parsers.pushin;

import com.google.gson.annotations.SerializedName;

public class PlanningUpdateDefinition {
    @SerializedName("FieldId")
    private int fieldId = 0;
    @SerializedName("Value")
    private String value = "";

    public PlanningUpdateDefinition() {
        super();
    }

    public int getFieldId() {
        return fieldId;
    }

    public String getValue() {
        return value;
    }
}
