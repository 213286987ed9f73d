/*
 * A queued completion operation holding a planning id and a location level code. It reports its
 * action type, dispatches itself to the matching adapter callback, applies itself to the host and
 * round-trips through a Parcel. The parcel layout is feedback id, planning id, level code, and the
 * parcel constructor must read in the same order that writeToParcel writes.
 */
package operations;

import android.os.Parcel;

import app.feedback.FeedbackEntry;
import app.form.type.ActionType;
import app.enums.LocationLevel;
import host.QuestionPathHost;
import listeners.AnswerListenerAdapter;

/**
 * Copies question path buffer values into the planning item (id and level code) when the path completes.
 */
public final class CopyBufferToPlanning extends FeedbackEntry {
    public final long planningId;
    public final int locationLevel;

    public CopyBufferToPlanning(long planningId, int locationLevel) {
        // The feedback id is always 0 when the operation is built in code; the parcel constructor
        // restores whatever value was written.
        super(0);
        this.planningId = planningId;
        this.locationLevel = locationLevel;
    }

    CopyBufferToPlanning(Parcel in) {
        super(in.readInt());
        this.planningId = in.readLong();
        this.locationLevel = in.readInt();
    }

    public long getPlanningId() {
        return planningId;
    }

    public int getLocationLevel() {
        return locationLevel;
    }

    @Override
    public ActionType getOperationType() {
        return ActionType.COPY_BUFFER_TO_PLANNING;
    }

    @Override
    public void accept(AnswerListenerAdapter listener) {
        listener.onCopyBufferToPlanning(this);
    }

    @Override
    public void apply(QuestionPathHost host) {
        // The level is kept as a raw int and converted only here, so LocationLevel.fromCode
        // decides how an unknown code is handled, and it does so only when the operation is
        // applied.
        host.copyBufferToPlanning(planningId, LocationLevel.fromCode(locationLevel));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(feedbackId);
        dest.writeLong(planningId);
        dest.writeInt(locationLevel);
    }

    public static final Creator<CopyBufferToPlanning> CREATOR = new Creator<CopyBufferToPlanning>() {
        @Override
        public CopyBufferToPlanning createFromParcel(Parcel in) {
            return new CopyBufferToPlanning(in);
        }

        @Override
        public CopyBufferToPlanning[] newArray(int size) {
            return new CopyBufferToPlanning[size];
        }
    };
}
