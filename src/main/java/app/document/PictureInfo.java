/*
 * Carries one picture's row values between storage, upload and the session code. Every alias maps
 * onto one of seven fields, so a write under any name shows under all of them. Status starts as
 * NOT_SENT; the other fields start at 0 or null until set. Serializable is implemented with no
 * custom hooks, so default Java serialization writes all seven fields.
 */
package app.document;

import app.model.enums.UploadStatus;

import java.io.File;
import java.io.Serializable;

/**
 * One picture as stored in the Picture table: its image id, file path, upload status, the
 * document session it belongs to (ValvoNoSessionID), the session type, the planning id of that
 * session and the time it was taken (seconds since 2000).
 * Callers name the same values in several ways (id/imageId, path/filePath, status/syncStatus/
 * uploadStatus, sessionId/docSessionId/documentId, type/docType/docSessionType, planningId/
 * planningItemId/planItemId, captureTime/timestamp/timePictureWasTaken); each pair reads and writes
 * one field.
 */
public class PictureInfo implements Serializable {

    private long id;
    private String filePath;
    private UploadStatus syncStatus = UploadStatus.NOT_SENT;
    private long docSessionId;
    private int docSessionType;
    private long planningId;
    private long timePictureWasTaken;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Narrows the long id with an int cast, so ids above Integer.MAX_VALUE wrap; e.g. 4294967297
     * reads back as 1.
     */
    public int getImageId() {
        return (int) id;
    }

    public void setImageId(int imageId) {
        // Widens the int to long, so a negative argument stays negative in the stored id.
        this.id = imageId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPath() {
        return filePath;
    }

    public void setPath(String path) {
        this.filePath = path;
    }

    public String getFileName() {
        // Takes the last path segment through File.getName, e.g. "/data/pics/img_1.jpg" gives
        // "img_1.jpg". A null path returns null instead of throwing.
        return filePath == null ? null : new File(filePath).getName();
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

    public UploadStatus getUploadStatus() {
        return syncStatus;
    }

    public void setUploadStatus(UploadStatus status) {
        this.syncStatus = status;
    }

    public long getDocSessionId() {
        return docSessionId;
    }

    public void setDocSessionId(long docSessionId) {
        this.docSessionId = docSessionId;
    }

    /**
     * Sets the session id under the table's column name; no getter uses that name.
     */
    public void setValvoNoSessionId(long docSessionId) {
        this.docSessionId = docSessionId;
    }

    public long getSessionId() {
        return docSessionId;
    }

    public void setSessionId(long sessionId) {
        this.docSessionId = sessionId;
    }

    /**
     * Accessor without the get prefix for the same session id field.
     */
    public long documentSessionId() {
        return docSessionId;
    }

    public long getDocumentId() {
        return docSessionId;
    }

    public void setDocumentId(long documentId) {
        this.docSessionId = documentId;
    }

    public int getDocSessionType() {
        return docSessionType;
    }

    public void setDocSessionType(int docSessionType) {
        this.docSessionType = docSessionType;
    }

    public int getType() {
        return docSessionType;
    }

    public void setType(int type) {
        this.docSessionType = type;
    }

    /**
     * Read-only alias; write the type with setDocSessionType or setType.
     */
    public int getDocType() {
        return docSessionType;
    }

    public long getPlanningId() {
        return planningId;
    }

    public void setPlanningId(long planningId) {
        this.planningId = planningId;
    }

    /**
     * setPlanningItemId and setPlanItemId both write the planning id, which getPlanningId reads.
     */
    public void setPlanningItemId(long planningItemId) {
        this.planningId = planningItemId;
    }

    public void setPlanItemId(long planItemId) {
        this.planningId = planItemId;
    }

    public long getTimePictureWasTaken() {
        return timePictureWasTaken;
    }

    public void setTimePictureWasTaken(long timePictureWasTaken) {
        this.timePictureWasTaken = timePictureWasTaken;
    }

    public void setCaptureTime(long captureTime) {
        this.timePictureWasTaken = captureTime;
    }

    public long getTimestamp() {
        return timePictureWasTaken;
    }

    public long creationTimestamp() {
        return timePictureWasTaken;
    }

    /**
     * No separate change time is kept. This returns the capture time, which changes only when
     * setTimePictureWasTaken or setCaptureTime is called again.
     */
    public long getLastChangedTime() {
        return timePictureWasTaken;
    }

    @Override
    public String toString() {
        // Names each field once by its main name and puts the path in single quotes, so an empty
        // path or one with spaces stays visible.
        return "PictureInfo{id=" + id + ", filePath='" + filePath + "', syncStatus=" + syncStatus
                + ", docSessionId=" + docSessionId + ", docSessionType=" + docSessionType
                + ", planningId=" + planningId + ", timePictureWasTaken=" + timePictureWasTaken + "}";
    }
}
