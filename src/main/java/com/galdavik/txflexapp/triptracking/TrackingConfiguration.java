/*
 * Holds tuning values for location tracking and trip detection. Each has a default from a field
 * initializer and can be overridden by a JSON key of the same name through Gson. Because the class
 * has an implicit no-argument constructor, Gson runs the initializers first, so keys missing from
 * the JSON keep their defaults. Callers read values through getters, and only the driving update
 * interval has a setter, which enforces a floor.
 */
package com.galdavik.txflexapp.triptracking;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.util.SpeedUtils;

public class TrackingConfiguration {

    /**
     * Defaults to false and has no setter, so only JSON can turn it on; toString leaves it out.
     */
    @SerializedName("isFakeGpsEnabled")
    private boolean isFakeGpsEnabled = false;


    @SerializedName("locationUpdatesMinTime")
    private long locationUpdatesMinTime = 2000;


    @SerializedName("locationsValidAccuracy")
    private float locationsValidAccuracy = 20;

    @SerializedName("locationsValidWorstAccuracy")
    private float locationsValidWorstAccuracy = 32;

    /**
     * Has no getter, so outside this class the value is visible only through toString.
     */
    @SerializedName("speedWhenValidWorstAccuracy")
    private float speedWhenValidWorstAccuracy = SpeedUtils.kmhToMs(30);


    /**
     * Regular and driving update times share the default 100000, while warm-up defaults to half of
     * it, 50000.
     */
    @SerializedName("locationsUpdateRegularTime")
    private long locationsUpdateRegularTime = 100000;

    @SerializedName("locationsUpdateWarmupTime")
    private long locationsUpdateWarmupTime = 50000;

    /**
     * Gson writes fields directly, so a JSON value here bypasses
     * setLocationsUpdateDuringDrivingTime and is stored without the 60000 floor.
     */
    @SerializedName("locationsUpdateDuringDrivingTime")
    private long locationsUpdateDuringDrivingTime = 100000;

    /**
     * Default 3600000 is 36 times the regular 100000.
     */
    @SerializedName("locationsUpdateDuringStillTime")
    private long locationsUpdateDuringStillTime = 3600000;

    @SerializedName("locationsUpdateDuringStillFactor")
    private float locationsUpdateDuringStillFactor = 0.95f;


    /**
     * Defaults rise in order: walking at 5 km/h, the trigger between, the driving guarantee at 20
     * km/h, each converted by kmhToMs.
     */
    @SerializedName("walkingSpeedThreshold")
    private float walkingSpeedThreshold = SpeedUtils.kmhToMs(5);

    @SerializedName("drivingGuaranteeSpeed")
    private float drivingGuaranteeSpeed = SpeedUtils.kmhToMs(20);

    /**
     * Computed from the two fields above while the initializers run, before Gson writes JSON
     * values. Overriding walkingSpeedThreshold or drivingGuaranteeSpeed in JSON therefore leaves
     * this at the mean of their defaults; only its own key changes it.
     */
    @SerializedName("drivingTriggerSpeed")
    private float drivingTriggerSpeed = (walkingSpeedThreshold + drivingGuaranteeSpeed) / 2;

    /**
     * Defaults to 2 km/h, below the 5 km/h walking threshold.
     */
    @SerializedName("speedThatConsideredLikeStill")
    private float speedThatConsideredLikeStill = SpeedUtils.kmhToMs(2);


    /**
     * Stored as a fraction, 0.75 by default; it has no getter and appears only in toString.
     */
    @SerializedName("tripConfirmedDrivingEventsPercentage")
    private float tripConfirmedDrivingEventsPercentage = 0.75f;

    @SerializedName("tripConfirmedAverageVelocity")
    private float tripConfirmedAverageVelocity = SpeedUtils.kmhToMs(4);

    @SerializedName("tripConfirmedAvgSpeedTimesDrivingEventsPercentage")
    private float tripConfirmedAvgSpeedTimesDrivingEventsPercentage = SpeedUtils.kmhToMs(1.9200001f);

    @SerializedName("tripConfirmedGPSVsARBasedTripEventspercentageShift")
    private float tripConfirmedGPSVsARBasedTripEventspercentageShift = 0.1f;


    /**
     * Confirmation defaults are 180000 with ticks of 5000, which is 36 ticks. GPS-unavailable
     * defaults are 200000 with ticks of 60000, so its duration is not a whole multiple of its
     * tick: 3 ticks with 20000 left.
     */
    @SerializedName("timerTripConfirmationDuration")
    private long timerTripConfirmationDuration = 180000;

    @SerializedName("timerTripConfirmationTickDuration")
    private long timerTripConfirmationTickDuration = 5000;

    @SerializedName("timerGPSUnavailableDuration")
    private long timerGPSUnavailableDuration = 200000;

    @SerializedName("timerGPSUnavailableTickDuration")
    private long timerGPSUnavailableTickDuration = 60000;


    @SerializedName("drivingDisplacementDistThreshold")
    private float drivingDisplacementDistThreshold = 120;

    /**
     * Not final, so a JSON value for this key replaces the default and is seen by the getter.
     */
    @SerializedName("drivingDisplacementLocationsListSize")
    private float drivingDisplacementLocationsListSize = 34;


    public float getDrivingDisplacementDistThreshold() {
        return drivingDisplacementDistThreshold;
    }

    /**
     * Stored and returned as a float, so a caller using it as a count must convert it, and a
     * fractional JSON value such as 34.5 passes through unchanged.
     */
    public float getDrivingDisplacementLocationsListSize() {
        return drivingDisplacementLocationsListSize;
    }

    public float getDrivingGuaranteeSpeed() {
        return drivingGuaranteeSpeed;
    }

    public float getDrivingTriggerSpeed() {
        return drivingTriggerSpeed;
    }

    public long getLocationUpdatesMinTime() {
        return locationUpdatesMinTime;
    }

    public long getLocationsUpdateDuringDrivingTime() {
        return locationsUpdateDuringDrivingTime;
    }

    public float getLocationsUpdateDuringStillFactor() {
        return locationsUpdateDuringStillFactor;
    }

    public long getLocationsUpdateDuringStillTime() {
        return locationsUpdateDuringStillTime;
    }

    public long getLocationsUpdateRegularTime() {
        return locationsUpdateRegularTime;
    }

    public long getLocationsUpdateWarmupTime() {
        return locationsUpdateWarmupTime;
    }

    public float getLocationsValidAccuracy() {
        return locationsValidAccuracy;
    }

    public float getLocationsValidWorstAccuracy() {
        return locationsValidWorstAccuracy;
    }

    public float getSpeedThatConsideredLikeStill() {
        return speedThatConsideredLikeStill;
    }

    public long getTimerGPSUnavailableDuration() {
        return timerGPSUnavailableDuration;
    }

    public long getTimerGPSUnavailableTickDuration() {
        return timerGPSUnavailableTickDuration;
    }

    public long getTimerTripConfirmationDuration() {
        return timerTripConfirmationDuration;
    }

    public long getTimerTripConfirmationTickDuration() {
        return timerTripConfirmationTickDuration;
    }

    public float getTripConfirmedAverageVelocity() {
        return tripConfirmedAverageVelocity;
    }

    public float getTripConfirmedAvgSpeedTimesDrivingEventsPercentage() {
        return tripConfirmedAvgSpeedTimesDrivingEventsPercentage;
    }

    public float getTripConfirmedGPSVsARBasedTripEventspercentageShift() {
        return tripConfirmedGPSVsARBasedTripEventspercentageShift;
    }

    /**
     * Prints every field except isFakeGpsEnabled.
     */
    @Override
    public String toString() {
        return "TrackingConfiguration{" +
                ", locationUpdatesMinTime=" + locationUpdatesMinTime +
                ", locationsValidAccuracy=" + locationsValidAccuracy +
                ", locationsValidWorstAccuracy=" + locationsValidWorstAccuracy +
                ", speedWhenValidWorstAccuracy=" + speedWhenValidWorstAccuracy +
                ", locationsUpdateRegularTime=" + locationsUpdateRegularTime +
                ", locationsUpdateWarmupTime=" + locationsUpdateWarmupTime +
                ", locationsUpdateDuringStillTime=" + locationsUpdateDuringStillTime +
                ", locationsUpdateDuringStillFactor=" + locationsUpdateDuringStillFactor +
                ", walkingSpeedThreshold=" + walkingSpeedThreshold +
                ", drivingGuaranteeSpeed=" + drivingGuaranteeSpeed +
                ", drivingTriggerSpeed=" + drivingTriggerSpeed +
                ", speedThatConsideredLikeStill=" + speedThatConsideredLikeStill +
                ", tripConfirmedDrivingEventsPercentage=" + tripConfirmedDrivingEventsPercentage +
                ", tripConfirmedAverageVelocity=" + tripConfirmedAverageVelocity +
                ", tripConfirmedAvgSpeedTimesDrivingEventsPercentage=" + tripConfirmedAvgSpeedTimesDrivingEventsPercentage +
                ", tripConfirmedGPSVsARBasedTripEventspercentageShift=" + tripConfirmedGPSVsARBasedTripEventspercentageShift +
                ", timerTripConfirmationDuration=" + timerTripConfirmationDuration +
                ", timerTripConfirmationTickDuration=" + timerTripConfirmationTickDuration +
                ", timerGPSUnavailableDuration=" + timerGPSUnavailableDuration +
                ", timerGPSUnavailableTickDuration=" + timerGPSUnavailableTickDuration +
                ", locationsUpdateDuringDrivingTime=" + locationsUpdateDuringDrivingTime +
                ", drivingDisplacementDistThreshold=" + drivingDisplacementDistThreshold +
                ", drivingDisplacementLocationsListSize=" + drivingDisplacementLocationsListSize +
                '}';
    }

    public float getWalkingSpeedThreshold() {
        return walkingSpeedThreshold;
    }

    public boolean isFakeGpsEnabled() {
        return isFakeGpsEnabled;
    }

    /**
     * Only values above 60000 are stored as given. Anything else, including zero and negatives,
     * becomes 60000 and is logged. Example: 45000 becomes 60000 with a log entry, 90000 is kept,
     * and exactly 60000 also logs.
     */
    public void setLocationsUpdateDuringDrivingTime(long localLocationsUpdateDuringDrivingTime){
        if(localLocationsUpdateDuringDrivingTime>60000)
            this.locationsUpdateDuringDrivingTime = localLocationsUpdateDuringDrivingTime;
        else {
            this.locationsUpdateDuringDrivingTime = 60000;
            // The message shows the input as passed in, not the stored 60000.
            LogUtility.log("TrackingConfiguration", LogLevel.LOGLEVEL_NORMAL, LogType.TRIP_TRACKING, "Not accepting locations update during driving time setting "+localLocationsUpdateDuringDrivingTime+"s, since it's lower than the minimum interval (60000s).");
        }
    }
}
