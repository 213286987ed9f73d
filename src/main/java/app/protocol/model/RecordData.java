/*
 * Plain holder of a record's id, type code, category, start and end time, status and duration, all
 * set once by its constructor. ActivityRecord's constructor copies all seven values out of it.
 */
package app.protocol.model;

import app.form.model.RecordType;

/*
 * Base class for storing basic record information
 */
public class RecordData {
    public int recordId;
    public int typeCode;
    public RecordType category;
    public long startTime;
    public long endTime;
    public int status;
    public long duration;

    /**
     * Stores every argument as given without checks, so a null category, negative times or an end
     * before the start are kept as they are.
     */
    public RecordData(int recordId, int typeCode, RecordType category,
                      long startTime, long endTime, int status, long duration) {
        this.recordId = recordId;
        this.typeCode = typeCode;
        this.category = category;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        this.duration = duration;
    }

    // Getters
    public int getTypeCode() { return typeCode; }

    public RecordType getCategory() { return category; }

    public int getRecordId() { return recordId; }

    public long getDuration() { return duration; }

    public int getStatus() { return status; }

    public long getEndTime() { return endTime; }

    public long getStartTime() { return startTime; }
}
