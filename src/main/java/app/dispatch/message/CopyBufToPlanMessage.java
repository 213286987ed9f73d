package app.dispatch.message;

import android.os.Parcel;

import app.form.listener.EntryVisitor;
import app.form.listener.JumpTargetHolder;
import app.form.model.PlanningField;
import app.form.model.PlanningTargetType;
import app.form.model.ScriptOpcode;
import app.protocol.model.BufferInfo;
import app.protocol.model.TimedEntry;
import serialization.OperandSerializer;

/**
 * Represents a message that indicates the copying of data from a buffer to a planning target.
 * <p>
 * This message holds information about the planning target type, state, time, and container.
 * It is parcelable and implements the {@link JumpTargetHolder} interface.
 * </p>
 */
public class CopyBufToPlanMessage extends TimedEntry implements JumpTargetHolder {

    public BufferInfo container;
    /**
     * Defaults keep kind and state non-null, which writeToParcel needs because it calls getCode on
     * both.
     */
    public PlanningField state = PlanningField.UNKNOWN;
    public PlanningTargetType kind = PlanningTargetType.UNDEFINED;
    public long time;


    public CopyBufToPlanMessage(long startTime) {
        super(ScriptOpcode.IT_COPY_BUF_TO_PLAN, startTime);
    }

    @Override
    public BufferInfo getOperand() {
        return container;
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitCopyBufToPlan(this);
    }

    /**
     * Gets the planning field state.
     *
     * @return The {@link PlanningField} representing the state.
     */
    public PlanningField getState() {
        return state;
    }

    /**
     * Gets the time associated with this message.
     *
     * @return The time as a long value.
     */
    public long getTime() {
        return time;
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
     * Sets the planning field state.
     *
     * @param state The {@link PlanningField} to set as the state.
     */
    public void setState(PlanningField state) {
        this.state = state;
    }

    /**
     * Sets the time associated with this message.
     *
     * @param time The time to set.
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Sets the planning target type.
     *
     * @param kind The {@link PlanningTargetType} to set as the kind of planning target.
     */
    public void setKind(PlanningTargetType kind) {
        this.kind = kind;
    }

    @Override
    public void setOperand(BufferInfo target) {
        this.container = target;
    }

    /**
     * The field order here is the wire format: time, container, kind, state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must match the read order in CopyBufToPlanMessage(Parcel). Reordering either side shifts
        // every later field.
        dest.writeLong(this.time);
        OperandSerializer.writeBufferInfo(this.container, dest, flags);
        // Enums are written as codes and turned back into constants with fromCode, so the codes
        // must stay stable across builds.
        dest.writeInt(this.kind.getCode());
        dest.writeInt(this.state.getCode());
    }

    /**
     * Reads in exactly the order writeToParcel wrote: time, container, kind, state.
     */
    public CopyBufToPlanMessage(Parcel in) {
        super(ScriptOpcode.IT_COPY_BUF_TO_PLAN, in);
        this.time = in.readLong();
        this.container = OperandSerializer.readBufferInfo(in);
        this.kind = PlanningTargetType.fromCode(in.readInt());
        this.state = PlanningField.fromCode(in.readInt());
    }

}
