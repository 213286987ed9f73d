package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Defines all variables like the the activity currently performed, started since when, moving, parking, etc.
 *
 */
public class Status implements Parcelable
{
    /**
     * Every field is a nullable String. Parcel.writeString and readString carry null through
     * unchanged.
     */
    private String currentActivity;
    private String activityStartedSince;
    private String busyTripTitle;
    private String busyPlaceTitle;
    private String currentActivityEnglishName;

    public Status ()
    {

    }
    /**
     * Describe the kinds of special objects contained in this Parcelable's marshled representation.
     *
     * @return a bitmask indicating the set of special object types marshled by the Parcelable.
     */
    @Override
    public int describeContents () { return 0; }

    /**
     * Gets the if the truck time started since.
     *
     * @return The truck time started since.
     */
    public String getActivityStartedSince ()
    {
        return activityStartedSince;
    }

    /**
     * Gets the name of busy/busy place.
     *
     * @return The name of busy/busy place.
     */
    public String getBusyPlaceTitle ()
    {
        return busyPlaceTitle;
    }

    /**
     * Gets the title of the busy trip.
     *
     * @return The title of the busy trip.
     */
    public String getBusyTripTitle ()
    {
        return busyTripTitle;
    }

    /**
     * Gets the if the truck is moving, parking, busy, driving, etc.
     *
     * @return The if the truck is moving, parking, busy, driving, etc.
     */
    public String getCurrentActivity ()
    {
        return currentActivity;
    }

    public String getCurrentActivityEnglishName ()
    {
        return currentActivityEnglishName;
    }

    /**
     * Read Values of the current {@link Status} from the passed {@link Parcel}.
     *
     * @param in
     *         the {@link Parcel} containing all values of the current {@link Status}.
     */
    public void readFromParcel (Parcel in)
    {
        // The read order is currentActivity, activityStartedSince, busyTripTitle, busyPlaceTitle,
        // then currentActivityEnglishName. It must stay in step with writeToParcel, because the
        // parcel holds no field names and any mismatch silently moves each value into the wrong
        // field.
        currentActivity = in.readString();
        activityStartedSince = in.readString();
        busyTripTitle = in.readString();
        busyPlaceTitle = in.readString();
        currentActivityEnglishName = in.readString();
    }

    /**
     * Sets the if the truck time started since.
     *
     * @param value
     *         The truck time started since.
     */
    public void setActivityStartedSince (String value)
    {
        activityStartedSince = value;
    }

    /**
     * Sets the name of busy/busy place.
     *
     * @param value
     *         The name of busy/busy place.
     */
    public void setBusyPlaceTitle (String value)
    {
        busyPlaceTitle = value;
    }

    /**
     * Sets the title of the busy trip.
     *
     * @param value
     *         The title of the busy trip.
     */
    public void setBusyTripTitle (String value)
    {
        busyTripTitle = value;
    }

    /**
     * Sets the if the truck is moving, parking, busy, driving, etc.
     *
     * @param value
     *         The if the truck is moving, parking, busy, driving, etc.
     */
    public void setCurrentActivity (String value)
    {
        currentActivity = value;
    }

    public void setCurrentActivityEnglishName (String currentActivityEnglishName)
    {
        this.currentActivityEnglishName = currentActivityEnglishName;
    }

    /**
     * Generate a {@link String} reference for debugging.
     */
    @Override
    public String toString ()
    {
        return "Status{" +
                "currentActivity='" + currentActivity + '\'' +
                ", activityStartedSince='" + activityStartedSince + '\'' +
                ", busyTripTitle='" + busyTripTitle + '\'' +
                ", busyPlaceTitle='" + busyPlaceTitle + '\'' +
                ", currentActivityEnglishName='" + currentActivityEnglishName + '\'' +
                '}';
    }

    /**
     * Flatten the {@link Status} into a {@link Parcel}.
     *
     * @param dest the {@link Parcel} where the {@link Status} will be flattened.
     * @param flags specific flags for this mapping.
     */
    public void writeToParcel (Parcel dest, int flags)
    {
        // Writing a field here without reading it in readFromParcel at the same position would
        // shift every later value. This matters most when a field is added: append it to the end
        // of both methods together.
        dest.writeString(currentActivity);
        dest.writeString(activityStartedSince);
        dest.writeString(busyTripTitle);
        dest.writeString(busyPlaceTitle);
        dest.writeString(currentActivityEnglishName);
    }

    /**
     * Contruct a {@link Status} from a {@link Parcel}.
     *
     * @param in the {@link Parcel} with values of the {@link Status}.
     */
    private Status (Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * Interface that must be implemented and provided as a public CREATOR
     * field that generates instances of your {@link Parcelable} class from a {@link Parcel}.
     */
    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>()
    {

        /**
         * Create a new instance of the Parcelable class, instantiating it from the given Parcel whose
         * data had previously been written by {@link #writeToParcel (Parcel, int) writeToParcel()}.
         *
         * @param in the {@link Parcel} containing all Status's values.
         * @return on instance of {@link Status}.
         */
        @Override
        public Status createFromParcel (Parcel in)
        {
            return new Status(in);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every item set to null.
         */
        @Override
        public Status[] newArray (int size)
        {
            return new Status[size];
        }
    };
}
