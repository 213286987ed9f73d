/*
 * Tracks the delivery state of one document, keyed by a DocumentIdentification, with progress,
 * timing, retry and status values, and passes between Android components as a Parcelable. Writing
 * and reading follow one fixed order: writeToParcel emits sequence, progress, elapsed time,
 * validity and label, then hands the parcel to the identification. The Parcel constructor reads
 * the values back in that same order.
 */
package app.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class DeliveryRecord implements Parcelable {

    public DocumentIdentification                               identification;
    public int                                                  sequence;
    public int                                                  retryCount;
    public long                                                 lastUpdate;
    public long                                                 progress = 0;
    public long                                                 elapsedTime;
    public long                                                 endTime;
    /**
     * Default status until setStatus is called.
     */
    public String                                              status = "NONE";
    public String                                               note = "";
    public boolean                                              valid;
    public String                                       label;


    /**
     * Android uses this to rebuild records from a parcel through the Parcel constructor.
     */
    public static final Creator<DeliveryRecord> CREATOR = new Creator<DeliveryRecord>() {

        public DeliveryRecord createFromParcel (Parcel parcel) {
            return new DeliveryRecord(parcel);
        }

        public DeliveryRecord[] newArray (int size) {
            return new DeliveryRecord[size];
        }
    };


    public String getLabel () {
        return label;
    }

    public long getElapsedTime () {
        return elapsedTime;
    }

    public DocumentIdentification getIdentification () {
        return identification;
    }

    public long getEndTime () {
        return endTime;
    }

    public long getProgress () {
        return progress;
    }

    public int getSequence () {
        return sequence;
    }

    public String getStatus () {
        return status;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getNote() {
        return note;
    }

    public boolean isValid () {
        return valid;
    }

    /**
     * True only when progress is exactly 100; 99 and 101 both give false.
     */
    public boolean isComplete () {

        return progress == 100;
    }

    public void setLabel (String label) {
        this.label = label;
    }

    public void setElapsedTime (long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setIdentification (DocumentIdentification identification) {
        this.identification = identification;
    }

    public void setLastUpdate (long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setEndTime (long endTime) {
        this.endTime = endTime;
    }

    public void setValid (boolean valid) {
        this.valid = valid;
    }

    public void setProgress (long progress) {
        this.progress = progress;
    }

    public void setSequence (int sequence) {
        this.sequence = sequence;
    }

    public void setStatus (String status) {
        this.status = status;
    }

    public void setRetryCount (int value) {
        this.retryCount = value;
    }

    public void setNote (String note) {
        this.note = note;
    }


    @Override
    public int describeContents () {
        return 0;
    }

    /**
     * Only six values are written, so a rebuilt record has retryCount, lastUpdate and endTime at
     * 0, status at "NONE" and note at "". The identification must be set before this runs, because
     * its fields are written last.
     */
    @Override
    public void writeToParcel (Parcel parcel, int flags) {

        parcel.writeInt(sequence);
        parcel.writeLong(progress);
        parcel.writeLong(elapsedTime);
        // Encodes the flag as 1 or 0, the form the reading constructor checks.
        parcel.writeInt(valid ? 1 : 0);
        parcel.writeString(label);


        // Delegates the three identification strings to DocumentIdentification, which appends them
        // after the label.
        identification.writeFields(parcel);
    }


    /**
     * Leaves every field at its declared default; callers fill them through the setters.
     */
    public DeliveryRecord () {


    }

    public DeliveryRecord (Parcel parcel) {

        this.sequence = parcel.readInt();
        this.progress = parcel.readLong();
        this.elapsedTime = parcel.readLong();

        int valid = parcel.readInt();


        // Any value other than 1 leaves valid at its default of false.
        if (valid == 1)
            this.valid = true;

        this.label = parcel.readString();


        // Must come last, matching writeFields being the final write in writeToParcel.
        identification = new DocumentIdentification(parcel);
    }
}
