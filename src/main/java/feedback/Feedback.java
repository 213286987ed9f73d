/*
 * A mutable bean for one feedback and its answers, filled through setters and read by the code
 * that stores and sends it. Each getter returns its field unchanged, and each setter stores its
 * value without checks. Both send statuses start as NOT_SENT and newFeedback starts at 1, so a
 * freshly made object counts as new and unsent until a setter says otherwise. The entries list, by
 * contrast, starts as null rather than empty.
 */
package feedback;

import app.enums.LocationLevel;
import app.model.enums.ReportItemType;
import app.model.enums.SendStatus;

import java.util.List;

/**
 * A planning entry feedback: a row of the EntryFeedback table with its entries. It belongs to the
 * activity (action id and selection time) run on a planning item; a track number of 0 means it is
 * not stored yet.
 */
public class Feedback {

    /**
     * A long default of 0, so an object that was never given a number reads as not stored.
     */
    private long trackNumber;
    private long serverPlanningId;
    private long mobilePlanningId;
    private LocationLevel planningLevel;
    private int actionId;
    private long selectionTime;
    private ReportItemType featureType;
    /**
     * Two send statuses are tracked independently. Both default to NOT_SENT, so setting one leaves
     * the other unsent until it is set as well.
     */
    private SendStatus syncStatus = SendStatus.NOT_SENT;
    private SendStatus syncStatusServer = SendStatus.NOT_SENT;
    private long syncServerTimestamp;
    private long selectionId;
    private long deleteFlag;
    private long entryIndex;
    /**
     * Starts at 1, so every new object counts as a new feedback until setNewFeedback changes it.
     * Like deleteFlag and dirtyFlag, it is a long holding 0 or 1 rather than a boolean.
     */
    private long newFeedback = 1L;
    private long dirtyFlag;
    /**
     * Null until setEntries is called; callers that iterate or call isEmpty on it must set it
     * first.
     */
    private List<FeedbackEntry> entries;

    public long getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(long trackNumber) {
        this.trackNumber = trackNumber;
    }

    public long getServerPlanningId() {
        return serverPlanningId;
    }

    public void setServerPlanningId(long serverPlanningId) {
        this.serverPlanningId = serverPlanningId;
    }

    public long getMobilePlanningId() {
        return mobilePlanningId;
    }

    public void setMobilePlanningId(long mobilePlanningId) {
        this.mobilePlanningId = mobilePlanningId;
    }

    public LocationLevel getPlanningLevel() {
        return planningLevel;
    }

    public void setPlanningLevel(LocationLevel planningLevel) {
        this.planningLevel = planningLevel;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public long getSelectionTime() {
        return selectionTime;
    }

    public void setSelectionTime(long selectionTime) {
        this.selectionTime = selectionTime;
    }

    public ReportItemType getFeatureType() {
        return featureType;
    }

    public void setFeatureType(ReportItemType featureType) {
        this.featureType = featureType;
    }

    public SendStatus getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(SendStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    public SendStatus getSyncStatusServer() {
        return syncStatusServer;
    }

    public void setSyncStatusServer(SendStatus syncStatusServer) {
        this.syncStatusServer = syncStatusServer;
    }

    public long getSyncServerTimestamp() {
        return syncServerTimestamp;
    }

    public void setSyncServerTimestamp(long syncServerTimestamp) {
        this.syncServerTimestamp = syncServerTimestamp;
    }

    public long getSelectionId() {
        return selectionId;
    }

    public long getDeleteFlag() {
        return deleteFlag;
    }

    /** 1 marks a removed feedback; its entries are then sent with removeMe set. */
    public void setDeleteFlag(long deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public long getEntryIndex() {
        return entryIndex;
    }

    /** The group (row) index of the entries, as for the rows of a pallet form. */
    public void setEntryIndex(long entryIndex) {
        this.entryIndex = entryIndex;
    }

    public long getNewFeedback() {
        return newFeedback;
    }

    public void setNewFeedback(long newFeedback) {
        this.newFeedback = newFeedback;
    }

    /** 1 marks a stored feedback that was changed again before it was sent. */
    public void setDirtyFlag(long dirtyFlag) {
        this.dirtyFlag = dirtyFlag;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it changes this
     * feedback.
     */
    public List<FeedbackEntry> getEntries() {
        return entries;
    }

    /**
     * The list passed in is kept by reference, so later changes to it by the caller show up here.
     */
    public void setEntries(List<FeedbackEntry> entries) {
        this.entries = entries;
    }
}
