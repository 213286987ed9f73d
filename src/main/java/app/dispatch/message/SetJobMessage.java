package app.dispatch.message;

import android.os.Parcel;

import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import app.protocol.model.EventRef;
import app.protocol.model.TimedEntry;
import app.util.ParcelUtility;
import serialization.OperandSerializer;

/**
 * Represents a message to set or update job details.
 * <p>
 * This message holds a flag, a count and a reference to an {@link EventRef} for the job.
 * It is parcelable, allowing for easy transmission between different parts of the application
 * or between applications.
 * </p>
 */
public final class SetJobMessage extends TimedEntry {

    /**
     * All fields have Java defaults: flag false, job null and count 0 until they are set.
     */
    public boolean flag;
    public EventRef job;
    public int count;


    public SetJobMessage(long startTime) {
        super(ScriptOpcode.SET_JOB, startTime);
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitSetJob(this);
    }

    /**
     * Gets the count associated with the job.
     *
     * @return The job count.
     */
    public int getCount() {
        return count;
    }

    /**
     * Gets the {@link EventRef} containing job details.
     *
     * @return The {@link EventRef}.
     */
    public EventRef getJob() {
        return job;
    }

    /**
     * Gets the value of the flag.
     *
     * @return True if the flag is set, false otherwise.
     */
    public boolean isFlag() {
        return flag;
    }

    /**
     * Sets the count associated with the job.
     *
     * @param count The job count to set.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Sets the {@link EventRef} containing job details.
     *
     * @param job The {@link EventRef} to set.
     */
    public void setJob(EventRef job) {
        this.job = job;
    }

    /**
     * Sets the value of the flag.
     *
     * @param flag The value to set for the flag.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Order: flag, job, count. Changing it here means changing SetJobMessage(Parcel) as well.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtility.writeBoolean( this.flag, dest);
        // A job reference that was never set is passed as null to the serializer.
        OperandSerializer.writeEventRef(this.job, dest, flags);
        dest.writeInt(this.count);
    }

    /**
     * Reads the flag, the job and the count in the same order they were written.
     */
    public SetJobMessage(Parcel in) {
        super(ScriptOpcode.SET_JOB, in);
        this.flag = ParcelUtility.readBoolean(in);
        this.job = OperandSerializer.readEventRef(in);
        this.count = in.readInt();
    }

}
