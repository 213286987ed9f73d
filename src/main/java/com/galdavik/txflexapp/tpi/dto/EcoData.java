/*
 * Bundles four lists (day values, thresholds, week values and week summaries) into one Parcelable
 * so they travel together. writeToParcel emits each list as a typed list, and readFromParcel
 * rebuilds them in the same fixed order using each element type's CREATOR. Each list element is
 * serialised by its own type's writeToParcel. The no-argument constructor leaves all four lists
 * null until the setters are called.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EcoData implements Parcelable {

    private List<EcoAssistantDayValue> ecoAssistantDayValueList;
    private List<EcoAssistantThreshold> ecoAssistantThresholdList;
    private List<EcoAssistantWeekValue> ecoAssistantWeekValueList;
    private List<EcoAssistantWeekSummary> ecoAssistantWeekSummaryList;

    public EcoData() {
    }

    public EcoData(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<EcoData> CREATOR = new Creator<EcoData>() {
        @Override
        public EcoData createFromParcel(Parcel in) {
            return new EcoData(in);
        }

        @Override
        public EcoData[] newArray(int size) {
            return new EcoData[size];
        }
    };

    /**
     * The getters return the stored list itself, so changes made through it show up in this
     * object.
     */
    public List<EcoAssistantDayValue> getEcoAssistantDayValueList() {
        return ecoAssistantDayValueList;
    }

    public List<EcoAssistantThreshold> getEcoAssistantThresholdList() {
        return ecoAssistantThresholdList;
    }

    public List<EcoAssistantWeekSummary> getEcoAssistantWeekSummaryList() {
        return ecoAssistantWeekSummaryList;
    }

    public List<EcoAssistantWeekValue> getEcoAssistantWeekValueList() {
        return ecoAssistantWeekValueList;
    }

    public void setEcoAssistantDayValueList(List<EcoAssistantDayValue> ecoAssistantDayValueList) {
        this.ecoAssistantDayValueList = ecoAssistantDayValueList;
    }

    public void setEcoAssistantThresholdList(List<EcoAssistantThreshold> ecoAssistantThresholdList) {
        this.ecoAssistantThresholdList = ecoAssistantThresholdList;
    }

    public void setEcoAssistantWeekSummaryList(List<EcoAssistantWeekSummary> ecoAssistantWeekSummaryList) {
        this.ecoAssistantWeekSummaryList = ecoAssistantWeekSummaryList;
    }

    public void setEcoAssistantWeekValueList(List<EcoAssistantWeekValue> ecoAssistantWeekValueList) {
        this.ecoAssistantWeekValueList = ecoAssistantWeekValueList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a count and then each element, and it writes a null list as -1.
        // createTypedArrayList reads -1 back as null, so a null list and an empty list stay
        // distinct after a round trip.
        dest.writeTypedList(ecoAssistantDayValueList);
        dest.writeTypedList(ecoAssistantThresholdList);
        dest.writeTypedList(ecoAssistantWeekValueList);
        dest.writeTypedList(ecoAssistantWeekSummaryList);
    }

    public void readFromParcel(Parcel in) {
        // Each CREATOR must match the list written at the same position. After reading, the fields
        // hold new ArrayLists rather than the instances that were written.
        ecoAssistantDayValueList = in.createTypedArrayList(EcoAssistantDayValue.CREATOR);
        ecoAssistantThresholdList = in.createTypedArrayList(EcoAssistantThreshold.CREATOR);
        ecoAssistantWeekValueList = in.createTypedArrayList(EcoAssistantWeekValue.CREATOR);
        ecoAssistantWeekSummaryList = in.createTypedArrayList(EcoAssistantWeekSummary.CREATOR);
    }

    @Override
    public String toString() {
        // Each list's own toString is used here, which in turn calls the element types' toString.
        return "EcoData{" +
                "ecoAssistantDayValueList=" + ecoAssistantDayValueList +
                ", ecoAssistantThresholdList=" + ecoAssistantThresholdList +
                ", ecoAssistantWeekValueList=" + ecoAssistantWeekValueList +
                ", ecoAssistantWeekSummaryList=" + ecoAssistantWeekSummaryList +
                '}';
    }
}
