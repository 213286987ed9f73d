package app.dispatch.message;

import android.os.Parcel;

import app.form.listener.EntryVisitor;
import app.form.model.PlanningTargetType;
import app.form.model.ScriptOpcode;
import app.protocol.model.TimedEntry;
import app.util.ParcelUtility;

/**
 * Represents a message indicating that a planning process has finished.
 * <p>
 * This message holds information about the planning target type and two boolean flags.
 * It is parcelable, allowing for easy transmission between different parts of the application
 * or between applications.
 * </p>
 */
public final class FinishPlanningMessage extends TimedEntry {

    /**
     * Default UNDEFINED keeps writeToParcel from failing on getCode when kind was never set.
     */
    public PlanningTargetType kind = PlanningTargetType.UNDEFINED;
    public boolean flagA;
    public boolean flagB;

    public FinishPlanningMessage(long startTime) {
        super(ScriptOpcode.IT_FINISH_PLANNING, startTime);
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitFinishPlanning(this);
    }

    /**
     * Gets the planning target type.
     *
     * @return The {@link PlanningTargetType} representing the kind of planning target.
     */
    public PlanningTargetType getKind() {
        return kind;
    }

    /**
     * Gets the value of flag A.
     *
     * @return True if flag A is set, false otherwise.
     */
    public boolean isFlagA() {
        return flagA;
    }

    /**
     * Gets the value of flag B.
     *
     * @return True if flag B is set, false otherwise.
     */
    public boolean isFlagB() {
        return flagB;
    }

    public void setFlagA(boolean flagA) {
        this.flagA = flagA;
    }

    public void setFlagB(boolean flagB) {
        this.flagB = flagB;
    }

    /**
     * Sets the planning target type.
     *
     * @param kind The {@link PlanningTargetType} to set as the kind of planning target.
     */
    public void setKind(PlanningTargetType kind) {
        this.kind = kind;
    }

    /**
     * Order: kind, flagA, flagB. The constructor reads the two flags in that order, so swapping
     * the writes silently swaps their values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.kind.getCode());
        ParcelUtility.writeBoolean( this.flagA, dest);
        ParcelUtility.writeBoolean( this.flagB, dest);
    }

    /**
     * Reads in the same order as writeToParcel: kind, then flagA, then flagB.
     */
    public FinishPlanningMessage(Parcel in) {
        super(ScriptOpcode.IT_FINISH_PLANNING, in);
        this.kind = PlanningTargetType.fromCode(in.readInt());
        this.flagA = ParcelUtility.readBoolean(in);
        this.flagB = ParcelUtility.readBoolean(in);
    }

}
