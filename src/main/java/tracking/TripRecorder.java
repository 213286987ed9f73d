/*
 * Mutable record of the trip tracker's working values. Each setter stores its value and then calls
 * changed, and the posting mode is fixed when the object is built. A recorder built with false
 * posts nothing and only holds the values. Apart from getSpeed, the fields are read back only
 * through toString. changed posts this same instance, so a subscriber holds the live object and
 * also sees later writes to it.
 */
package tracking;

import org.greenrobot.eventbus.EventBus;

import app.tracking.ActivityType;
import app.tracking.LocationRecord;

/**
 * State of the trip tracking (counters, timers, speeds, last location) as TripTrackingService
 * keeps it. When posting is on, every change posts this object sticky on the EventBus, so the
 * debug screen (TripTrackingActivity) shows the latest state.
 */
public class TripRecorder {

    /**
     * Final, so a recorder never switches between posting and silent mode after it is constructed.
     */
    private final boolean postChanges;

    /**
     * Each field below keeps its Java default (false, 0 or null) until its setter is first called.
     */
    private boolean trackingEnabled;
    private boolean tripTrackingActive;
    private boolean drivingConfirmed;
    private ActivityType activityType;
    private int drivingStopsCount;
    private int drivingNonStopsCount;
    private int drivingSpeedCount;
    private int rollingStopCount;
    private int tripConfirmationDuration;
    private int locationUnavailableDuration;
    private int locationUpdateOnStillDuration;
    private long tripConfirmationStartTime;
    private float tripConfStartDistance;
    private float totalDistance;
    private float velocity;
    private float speed;
    private float lastSpeed;
    private int locationCount;
    private LocationRecord lastLocation;

    public TripRecorder(boolean postChanges) {
        this.postChanges = postChanges;
    }

    /**
     * postSticky keeps only the latest sticky event per class, so when there are several posting
     * recorders, new subscribers get the one changed last.
     */
    private void changed() {
        if (postChanges) {
            EventBus.getDefault().postSticky(this);
        }
    }

    /**
     * Counts every location it is given, including repeats. Nothing here resets the counter, so it
     * grows for the life of the recorder and wraps after Integer.MAX_VALUE calls.
     */
    public void addLocation(LocationRecord location) {
        lastLocation = location;
        locationCount++;
        changed();
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * A null activity type is accepted and prints as null in toString.
     */
    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
        changed();
    }

    /**
     * Every setter posts even when the new value equals the old one, so repeated equal writes
     * still produce one post each.
     */
    public void setDrivingConfirmed(boolean drivingConfirmed) {
        this.drivingConfirmed = drivingConfirmed;
        changed();
    }

    public void setDrivingNonStopsCount(int drivingNonStopsCount) {
        this.drivingNonStopsCount = drivingNonStopsCount;
        changed();
    }

    public void setDrivingSpeedCount(int drivingSpeedCount) {
        this.drivingSpeedCount = drivingSpeedCount;
        changed();
    }

    public void setDrivingStopsCount(int drivingStopsCount) {
        this.drivingStopsCount = drivingStopsCount;
        changed();
    }

    public void setLastSpeed(float lastSpeed) {
        this.lastSpeed = lastSpeed;
        changed();
    }

    public void setLocationUnavailableDuration(int locationUnavailableDuration) {
        this.locationUnavailableDuration = locationUnavailableDuration;
        changed();
    }

    public void setLocationUpdateOnStillDuration(int locationUpdateOnStillDuration) {
        this.locationUpdateOnStillDuration = locationUpdateOnStillDuration;
        changed();
    }

    public void setRollingStopCount(int rollingStopCount) {
        this.rollingStopCount = rollingStopCount;
        changed();
    }

    /**
     * speed and lastSpeed are separate fields; setting speed does not move the old value into
     * lastSpeed.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        changed();
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
        changed();
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
        changed();
    }

    public void setTripConfStartDistance(float tripConfStartDistance) {
        this.tripConfStartDistance = tripConfStartDistance;
        changed();
    }

    public void setTripConfirmationDuration(int tripConfirmationDuration) {
        this.tripConfirmationDuration = tripConfirmationDuration;
        changed();
    }

    public void setTripConfirmationStartTime(long tripConfirmationStartTime) {
        this.tripConfirmationStartTime = tripConfirmationStartTime;
        changed();
    }

    public void setTripTrackingActive(boolean tripTrackingActive) {
        this.tripTrackingActive = tripTrackingActive;
        changed();
    }

    public void setVelocity(float velocity) {
        this.velocity = velocity;
        changed();
    }

    /**
     * Concatenates every field into a single line on each call; lastLocation is rendered through
     * its own toString.
     */
    @Override
    public String toString() {
        return "TripRecorder{" +
                "trackingEnabled=" + trackingEnabled +
                ", tripTrackingActive=" + tripTrackingActive +
                ", drivingConfirmed=" + drivingConfirmed +
                ", activityType=" + activityType +
                ", drivingStopsCount=" + drivingStopsCount +
                ", drivingNonStopsCount=" + drivingNonStopsCount +
                ", drivingSpeedCount=" + drivingSpeedCount +
                ", rollingStopCount=" + rollingStopCount +
                ", tripConfirmationDuration=" + tripConfirmationDuration +
                ", locationUnavailableDuration=" + locationUnavailableDuration +
                ", locationUpdateOnStillDuration=" + locationUpdateOnStillDuration +
                ", tripConfirmationStartTime=" + tripConfirmationStartTime +
                ", tripConfStartDistance=" + tripConfStartDistance +
                ", totalDistance=" + totalDistance +
                ", velocity=" + velocity +
                ", speed=" + speed +
                ", lastSpeed=" + lastSpeed +
                ", locationCount=" + locationCount +
                ", lastLocation=" + lastLocation +
                '}';
    }
}
