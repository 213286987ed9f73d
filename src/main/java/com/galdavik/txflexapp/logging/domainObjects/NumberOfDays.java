package com.galdavik.txflexapp.logging.domainObjects;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an actual and an expected day count under the JSON keys actual and expected.
 * Because the fields are ints, a count missing from the JSON reads as 0, not null, so an absent
 * value and an explicit zero look the same.
 */
public class NumberOfDays {
    @SerializedName("actual")
    private int actualDays;
    @SerializedName("expected")
    private int expectedDays;

    public NumberOfDays() {
    }

    public NumberOfDays(final int actualDays, final int expectedDays) {
        this.actualDays = actualDays;
        this.expectedDays = expectedDays;
    }

    public int getActualDays() {
        return actualDays;
    }

    public int getExpectedDays() {
        return expectedDays;
    }

    public void setActualDays(final int actualDays) {
        this.actualDays = actualDays;
    }

    public void setExpectedDays(final int expectedDays) {
        this.expectedDays = expectedDays;
    }

    @Override
    public String toString() {
        return "NumberOfDays{" +
                "actualDays=" + actualDays +
                ", expectedDays=" + expectedDays +
                '}';
    }
}
