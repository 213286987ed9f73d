/*
 * Mutable record built from a RecordData plus the priority, required, close-when-driving and mode
 * values supplied by the caller, with an optional subtype and label. It holds child TimedEntry
 * objects in a list, and a last event time and sequence number that are set later through setters.
 * isSimple combines mode, priority, duration and last event time, and shouldCloseWhenDriving asks
 * the AtWorkConfig singleton whether that simplicity test applies, so a later setLastEventTime
 * call can change its answer.
 */
package app.protocol.model;

import app.flexconfig.AtWorkConfig;
import app.form.model.RecordType;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.List;

/*
 * Activity record with priority, timing data and child entries
 */
public final class ActivityRecord {
    public int recordId;
    public int typeCode;
    public RecordType category;
    public long startTime;
    public long endTime;
    public int status;
    public long duration;
    public int priority;
    public boolean required;
    public boolean closeWhenDriving;
    public List<TimedEntry> children;
    public boolean active;
    public int mode;
    public long lastEventTime;
    public int subtype;
    public String label;
    public int sequenceNo;


    /**
     * Copies the seven RecordData values instead of keeping the RecordData, so later changes to it
     * are not seen here. active is derived once from duration: 0 gives false and 120 gives true,
     * and no method here recomputes it.
     */
    public ActivityRecord(RecordData recordData, int priority, boolean required, boolean closeQpWhenDriving, int mode) {
        this.recordId = recordData.getRecordId();
        this.typeCode = recordData.getTypeCode();
        this.category = recordData.getCategory();
        this.startTime = recordData.getStartTime();
        this.endTime = recordData.getEndTime();
        this.status = recordData.getStatus();
        this.duration = recordData.getDuration();
        this.priority = priority;
        this.required = required;
        this.closeWhenDriving = closeQpWhenDriving;
        // Starts as an empty list so children is non-null until setChildren replaces it.
        this.children = new ArrayList<>();
        this.mode = mode;
        this.active = this.duration > 0;
    }

    public ActivityRecord(RecordData recordData, int priority, boolean required, boolean closeQpWhenDriving, int mode, int subtype, String label) {
        this(recordData, priority, required, closeQpWhenDriving, mode);
        this.subtype = subtype;
        this.label = label;
    }

    // Getters
    public int getTypeCode() {
        return typeCode;
    }

    public RecordType getCategory() {
        return category;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returns the live list, not a copy, so callers that add to it change this record.
     */
    public List<TimedEntry> getChildren() {
        return children;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getMode() {
        return mode;
    }

    public int getRecordId() {
        return recordId;
    }

    public long getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }

    public long getLastEventTime() {
        return lastEventTime;
    }

    public String getLabel() {
        return label;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Checks for null as well, since setChildren may store null.
     */
    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }


    /**
     * When isFeature12Enabled is true and the record is not simple, this returns false without
     * logging. Otherwise it logs and returns the flag given at construction. For example, with the
     * feature on, priority 3 makes isSimple false, so the answer is false whatever
     * closeWhenDriving holds.
     */
    public boolean shouldCloseWhenDriving() {

        if(AtWorkConfig.getInstance().isFeature12Enabled() && !isSimple()){
            return false;
        }

        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "action - isCloseQpWhenDriving Returning false for id " + recordId);
        return closeWhenDriving;
    }

    
    public boolean isRequired() {
        return required;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Returns true if the mode is 0, the priority is below 3 and neither a duration
     * nor a last event time is set.
     * @return If this record is a simple one
     */
    public boolean isSimple() {
        return this.mode == 0 && priority < 3 && duration == 0 && lastEventTime == 0;
    }

    // Setters
    public void setChildren(List<TimedEntry> children) {
        this.children = children;
    }

    /**
     * Any non-zero value here makes isSimple false from then on.
     */
    public void setLastEventTime(long timestamp) {
        this.lastEventTime = timestamp;
    }
    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }
}
