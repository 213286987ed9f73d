package app.dispatch.message;

import android.os.Parcel;

import app.form.listener.EntryVisitor;
import app.form.listener.TimeFormatHolder;
import app.form.model.PlanningField;
import app.form.model.PlanningTargetType;
import app.form.model.ScriptOpcode;
import app.protocol.model.BufferInfo;
import app.protocol.model.TimedEntry;
import app.util.ParcelUtility;
import serialization.OperandSerializer;

/**
 * Represents a message indicating the copying of data from a planning target to a buffer.
 * <p>
 * It is parcelable, allowing for easy transmission between app components.
 */
public final class CopyPlanToBufMessage extends TimedEntry implements TimeFormatHolder {

    /**
     * Non-null defaults protect writeToParcel, which calls getCode on kind and state.
     */
    public PlanningTargetType kind = PlanningTargetType.UNDEFINED;
    public PlanningField state = PlanningField.UNKNOWN;
    public BufferInfo container;
    public int slot;
    public String text;


    public CopyPlanToBufMessage(long startTime) {
        super(ScriptOpcode.IT_COPY_PLAN_TO_BUF, startTime);
    }

    @Override
    public BufferInfo getOutput() {
        return container;
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitCopyPlanToBuf(this);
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
     * Gets the slot number.
     *
     * @return The slot number.
     */
    public int getSlot() {
        return slot;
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
     * Gets the text associated with this message.
     *
     * @return The text.
     */
    public String getText() {
        return text;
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
     * Sets the slot number.
     *
     * @param slot The slot number to set.
     */
    public void setSlot(int slot) {
        this.slot = slot;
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
     * Sets the text associated with this message.
     *
     * @param text The text to set.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setOutput(BufferInfo target) {
        this.container = target;
    }

    /**
     * Wire order: kind, state, container, slot, text. The Parcel constructor must read in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.kind.getCode());
        dest.writeInt(this.state.getCode());
        OperandSerializer.writeBufferInfo(this.container, dest, flags);
        dest.writeInt(this.slot);
        // Text may be null; the nullable helper keeps it in step with readNullableString.
        ParcelUtility.writeNullableString(this.text, dest);
    }

    /**
     * Mirrors writeToParcel; any change to the field order must be made in both places.
     */
    public CopyPlanToBufMessage(Parcel in) {
        super(ScriptOpcode.IT_COPY_PLAN_TO_BUF, in);
        this.kind = PlanningTargetType.fromCode(in.readInt());
        this.state = PlanningField.fromCode(in.readInt());
        this.container = OperandSerializer.readBufferInfo(in);
        this.slot = in.readInt();
        this.text = ParcelUtility.readNullableString(in);
    }

}
