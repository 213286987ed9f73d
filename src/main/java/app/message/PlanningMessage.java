/*
 * Collects the status to send and flags for what one planning status change affected while that
 * change is handled. The planning id and level are fixed at construction, and everything else
 * starts as null or false until the setters fill it in.
 */
package app.message;

import app.enums.LocationLevel;
import app.enums.StopStatus;

import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.DevicePlanningStatus;

/**
 * The outcome of a planning status change: the status to send to the cloud and what the change
 * touched (status, activity, current trip or place).
 */
public class PlanningMessage {

    private final long planningId;
    private final LocationLevel planningLevel;
    /**
     * Null until setStatus is called, and hasStatus reports exactly this.
     */
    private DevicePlanningStatus status;
    /**
     * Holds the stop status from before the change, as the caller gives it, and may stay null.
     */
    private StopStatus previousStatus;
    /**
     * The four change flags are independent of each other, so any combination can be set,
     * including none.
     */
    private boolean statusChanged;
    private boolean activityChanged;
    private boolean currentTripChanged;
    private boolean currentPlaceChanged;
    private boolean sendImmediately;

    public PlanningMessage(long planningId, LocationLevel planningLevel) {
        this.planningId = planningId;
        this.planningLevel = planningLevel;
    }

    public DevicePlanningStatus getStatus() {
        return status;
    }

    public void setStatus(DevicePlanningStatus status) {
        this.status = status;
    }

    /**
     * Lets callers tell a change that produced a status to send from one that did not, without
     * checking for null themselves.
     */
    public boolean hasStatus() {
        return status != null;
    }

    public void setPreviousStatus(StopStatus previousStatus) {
        this.previousStatus = previousStatus;
    }

    public boolean isStatusChanged() {
        return statusChanged;
    }

    public void setStatusChanged(boolean statusChanged) {
        this.statusChanged = statusChanged;
    }

    public boolean isActivityChanged() {
        return activityChanged;
    }

    public void setActivityChanged(boolean activityChanged) {
        this.activityChanged = activityChanged;
    }

    public void setCurrentTripChanged(boolean currentTripChanged) {
        this.currentTripChanged = currentTripChanged;
    }

    public boolean isCurrentPlaceChanged() {
        return currentPlaceChanged;
    }

    public void setCurrentPlaceChanged(boolean currentPlaceChanged) {
        this.currentPlaceChanged = currentPlaceChanged;
    }

    public void setSendImmediately(boolean sendImmediately) {
        this.sendImmediately = sendImmediately;
    }
}
