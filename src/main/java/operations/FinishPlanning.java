/*
 * Holds a plan item and a stop status and passes both to the host's finishPlanning when applied.
 * Parceling flattens the plan item to its id and level code and the status to its code, so only
 * those values survive a round trip. The parcel constructor builds a new PlanItem and looks up
 * both enums by their codes.
 */
package operations;

import android.os.Parcel;

import app.feedback.FeedbackEntry;
import app.enums.LocationLevel;
import app.enums.StopStatus;
import app.planning.PlanItem;
import app.form.type.ActionType;
import host.QuestionPathHost;
import listeners.AnswerListenerAdapter;

/**
 * Finishes the planning item with the given stop status when the question path completes.
 */
public final class FinishPlanning extends FeedbackEntry {
    public final PlanItem planItem;
    public final StopStatus stopStatus;

    public FinishPlanning(int feedbackId, PlanItem planItem, StopStatus stopStatus) {
        super(feedbackId);
        this.planItem = planItem;
        this.stopStatus = stopStatus;
    }

    FinishPlanning(Parcel in) {
        super(in.readInt());
        // Reads must follow the write order: feedback id, plan item id, level code, stop status
        // code.
        this.planItem = new PlanItem(in.readLong(), LocationLevel.fromCode(in.readInt()));
        this.stopStatus = StopStatus.fromCode(in.readInt());
    }

    public PlanItem getPlanItem() {
        return planItem;
    }

    public StopStatus getStopStatus() {
        return stopStatus;
    }

    @Override
    public ActionType getOperationType() {
        return ActionType.FINISH_PLANNING;
    }

    @Override
    public void accept(AnswerListenerAdapter listener) {
        listener.onFinishPlanning(this);
    }

    @Override
    public void apply(QuestionPathHost host) {
        host.finishPlanning(planItem, stopStatus);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(feedbackId);
        // planItem and stopStatus must be non-null here, because their getters are called
        // directly.
        dest.writeLong(planItem.getId());
        dest.writeInt(planItem.getType().getCode());
        dest.writeInt(stopStatus.getCode());
    }

    public static final Creator<FinishPlanning> CREATOR = new Creator<FinishPlanning>() {
        @Override
        public FinishPlanning createFromParcel(Parcel in) {
            return new FinishPlanning(in);
        }

        @Override
        public FinishPlanning[] newArray(int size) {
            return new FinishPlanning[size];
        }
    };
}
