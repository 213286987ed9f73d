/*
 * Holds one session's row values, plus a picture id list and a send time that none of the row
 * constructors set. Every alias reads or writes one of the same eight fields, so a value set under
 * one name shows under all the others. A no-argument session starts as NOT_SENT with an empty
 * picture list. getCount relies on pictureIds never being null, which the field initializer and
 * setImageIds keep.
 */
package app.document;

import java.util.ArrayList;
import java.util.List;

import app.model.enums.ReportItemType;
import app.model.enums.UploadStatus;

/**
 * One document session as stored in the PictureDocSession table: the pictures taken together for
 * one planning item, with their comment, the feature they were taken for (FeatureType), the
 * upload status and the document type chosen for them (DocSessionTypeUniqueId).
 * Callers name the same values in several ways (id/sessionId, planningId/placeId/ownerId,
 * comment/name, featureType/type, syncStatus/status, docSessionTypeUniqueId/docType/docTypeId/
 * actionId/activityId/referenceId, pictureIds/imageIds); each pair reads and writes one field.
 */
public class DocumentSession {

    private long id;
    private long planningId;
    private String comment;
    private ReportItemType featureType;
    /**
     * Only the no-argument constructor keeps this default; the other constructors overwrite it
     * with their argument, so passing null there leaves the status null.
     */
    private UploadStatus syncStatus = UploadStatus.NOT_SENT;
    private long docSessionTypeUniqueId;
    /**
     * Not part of the row constructors; starts empty and is replaced only through setImageIds.
     */
    private List<Long> pictureIds = new ArrayList<>();
    /**
     * No constructor sets it; it stays 0 until setSendTime is called.
     */
    private long sendTime;

    public DocumentSession() {
    }

    /**
     * A stored session, as read from its row.
     */
    public DocumentSession(long id, long planningId, String comment, ReportItemType featureType,
                           UploadStatus syncStatus, long docSessionTypeUniqueId) {
        this.id = id;
        this.planningId = planningId;
        this.comment = comment;
        this.featureType = featureType;
        this.syncStatus = syncStatus;
        this.docSessionTypeUniqueId = docSessionTypeUniqueId;
    }

    /**
     * A new session; its id is the creation time in milliseconds, as the table has no generated
     * key for it.
     */
    public DocumentSession(long planningId, String comment, ReportItemType featureType,
                           UploadStatus syncStatus, long docSessionTypeUniqueId) {
        // The id equals the clock reading at construction, e.g. 1700000000000 for a session made
        // at that instant, so ids rise with creation time.
        this(System.currentTimeMillis(), planningId, comment, featureType, syncStatus, docSessionTypeUniqueId);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSessionId() {
        return id;
    }

    public void setSessionId(long sessionId) {
        this.id = sessionId;
    }

    public long getPlanningId() {
        return planningId;
    }

    public void setPlanningId(long planningId) {
        this.planningId = planningId;
    }

    /**
     * Read-only alias of the planning id; writes go through setPlanningId.
     */
    public long getPlaceId() {
        return planningId;
    }

    public long getOwnerId() {
        return planningId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getName() {
        return comment;
    }

    public ReportItemType getFeatureType() {
        return featureType;
    }

    public ReportItemType getType() {
        return featureType;
    }

    public UploadStatus getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(UploadStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    public UploadStatus getStatus() {
        return syncStatus;
    }

    public void setStatus(UploadStatus status) {
        this.syncStatus = status;
    }

    public long getDocSessionTypeUniqueId() {
        return docSessionTypeUniqueId;
    }

    public void setDocSessionTypeUniqueId(long docSessionTypeUniqueId) {
        this.docSessionTypeUniqueId = docSessionTypeUniqueId;
    }

    public long getDocType() {
        return docSessionTypeUniqueId;
    }

    public void setDocType(long docType) {
        this.docSessionTypeUniqueId = docType;
    }

    public void setDocTypeId(long docTypeId) {
        this.docSessionTypeUniqueId = docTypeId;
    }

    /**
     * Writes the document type field, so after setActionId(7), getDocType, getActivityId and
     * getReferenceId all return 7.
     */
    public void setActionId(long actionId) {
        this.docSessionTypeUniqueId = actionId;
    }

    public long getActivityId() {
        return docSessionTypeUniqueId;
    }

    public long getReferenceId() {
        return docSessionTypeUniqueId;
    }

    /**
     * Returns the live list, not a copy, so adding ids through it changes getCount.
     */
    public List<Long> getPictureIds() {
        return pictureIds;
    }

    public void setImageIds(List<Long> imageIds) {
        // Null becomes a fresh empty list, so getCount returns 0 instead of throwing. A non-null
        // list is kept by reference.
        this.pictureIds = imageIds != null ? imageIds : new ArrayList<>();
    }

    /**
     * The number of pictures in the session.
     */
    public int getCount() {
        // Example: after setImageIds(List.of(3L, 5L)) this returns 2.
        return pictureIds.size();
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
