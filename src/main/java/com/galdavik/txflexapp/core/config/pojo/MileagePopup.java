/*
 * Three popup modes that Gson maps from the JSON strings "0", "1" and "2"; getValue returns the
 * same number as an int.
 */
package com.galdavik.txflexapp.core.config.pojo;

import com.google.gson.annotations.SerializedName;

public enum MileagePopup {
    @SerializedName("0")
    DONT_SHOW_POPUP(0),
    @SerializedName("1")
    SHOW_POPUP_WITH_MILEAGE_QUESTION_WITH_PLANNING_ONLY(1),
    @SerializedName("2")
    SHOW_POPUP_WITH_MILEAGE_QUESTION_FOR_EACH_ACTIVITY(2);

    private final int value;

    MileagePopup(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
