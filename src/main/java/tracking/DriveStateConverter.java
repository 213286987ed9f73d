/*
 * Stateless one-way mapping from the tracking activity enum to DrivingState, reached through one
 * static method.
 */
package tracking;

import activity.DrivingState;

import app.tracking.ActivityType;

/**
 * Maps the trip tracking activity to the drive state that is posted to the rest of the app.
 */
public class DriveStateConverter {

    /**
     * STILL is a stand-still; ON_FOOT, UNKNOWN and null give UNKNOWN.
     */
    public static DrivingState fromActivityType(ActivityType activityType) {
        // This is checked first because a switch on a null enum throws NullPointerException.
        if (activityType == null) {
            return DrivingState.UNKNOWN;
        }
        switch (activityType) {
            case DRIVING:
                return DrivingState.DRIVING;
            case ROLLING:
                return DrivingState.ROLLING;
            case STOPPING:
                return DrivingState.STOPPING;
            case STILL:
                return DrivingState.STANDSTILL;
            // Every other constant, such as ON_FOOT, falls through to UNKNOWN, so no ActivityType
            // value throws here.
            default:
                return DrivingState.UNKNOWN;
        }
    }
}
