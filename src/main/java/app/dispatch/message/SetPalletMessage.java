package app.dispatch.message;

import android.os.Parcel;

import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import app.protocol.model.BufferInfo;
import app.util.ParcelUtility;
import serialization.OperandSerializer;

/**
 * Represents a message setting pallet information.
 * <p>
 * This message extends {@link ActionMessage} and holds information about a pallet,
 * including its ID and a flag. It also holds references to two {@link BufferInfo} containers.
 * It is parcelable, allowing for easy transmission between different parts of the application
 * or between applications.
 * </p>
 */
public final class SetPalletMessage extends ActionMessage {

    public BufferInfo containerA;
    public BufferInfo containerB;
    /**
     * A default of -1 sits outside the range of real ids when no pallet has been set.
     */
    public long palletId = -1;
    public boolean flag = false;

    public SetPalletMessage(long startTime) {
        super(ScriptOpcode.SET_PALLET, startTime);
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitSetPallet(this);
    }

    /**
     * Gets the first container.
     *
     * @return The {@link BufferInfo} for the first container.
     */
    public BufferInfo getContainerA() {
        return containerA;
    }

    /**
     * Gets the second container.
     *
     * @return The {@link BufferInfo} for the second container.
     */
    public BufferInfo getContainerB() {
        return containerB;
    }

    /**
     * Gets the ID of the pallet.
     *
     * @return The pallet ID.
     */
    public long getPalletId() {
        return palletId;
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
     * Sets the value of the flag.
     *
     * @param flag The value to set for the flag.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Sets the first container.
     *
     * @param containerA The {@link BufferInfo} to set for the first container.
     */
    public void setContainerA(BufferInfo containerA) {
        this.containerA = containerA;
    }

    /**
     * Sets the second container.
     *
     * @param containerB The {@link BufferInfo} to set for the second container.
     */
    public void setContainerB(BufferInfo containerB) {
        this.containerB = containerB;
    }

    /**
     * Sets the ID of the pallet.
     *
     * @param palletId The pallet ID to set.
     */
    public void setPalletId(long palletId) {
        this.palletId = palletId;
    }

    /**
     * Order: palletId, flag, containerA, containerB. Swapping the two container writes would swap
     * A and B on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.palletId);
        ParcelUtility.writeBoolean( this.flag, dest);
        OperandSerializer.writeBufferInfo(this.containerA, dest, flags);
        OperandSerializer.writeBufferInfo(this.containerB, dest, flags);
    }

    /**
     * containerA is read before containerB, matching the write order.
     */
    public SetPalletMessage(Parcel in) {
        super(ScriptOpcode.SET_PALLET, in);
        this.palletId = in.readLong();
        this.flag = ParcelUtility.readBoolean(in);
        this.containerA = OperandSerializer.readBufferInfo(in);
        this.containerB = OperandSerializer.readBufferInfo(in);
    }

}
