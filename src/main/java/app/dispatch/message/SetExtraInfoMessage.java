package app.dispatch.message;

import android.os.Parcel;

import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import app.protocol.model.BufferInfo;
import app.util.ParcelUtility;
import serialization.OperandSerializer;

/**
 * Represents a message setting extra information.
 * <p>
 * This message extends {@link ActionMessage} and holds extra information data.
 * It is parcelable, allowing for easy transmission between different parts of the application
 * or between applications.
 * </p>
 */
public final class SetExtraInfoMessage extends ActionMessage {

    public BufferInfo container;
    /**
     * A default of -1 sits outside the range of real ids when no info id has been set.
     */
    public long infoId = -1;
    public boolean flag = false;


    public SetExtraInfoMessage(long startTime) {
        super(ScriptOpcode.SET_EXTRA_INFO, startTime);
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitSetExtraInfo(this);
    }

    public BufferInfo getContainer() {
        return container;
    }

    /**
     * Gets the ID of the extra information.
     *
     * @return The extra information ID.
     */
    public long getInfoId() {
        return infoId;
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

    public void setContainer(BufferInfo baseContainerPtr) {
        this.container = baseContainerPtr;
    }

    /**
     * Sets the ID of the extra information.
     *
     * @param infoId The extra information ID to set.
     */
    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    /**
     * Order: infoId, flag, container, all written after the ActionMessage status. The constructor
     * must read in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.infoId);
        ParcelUtility.writeBoolean( this.flag, dest);
        OperandSerializer.writeBufferInfo(this.container, dest, flags);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a mismatch would misread every later field.
     */
    public SetExtraInfoMessage(Parcel in) {
        super(ScriptOpcode.SET_EXTRA_INFO, in);
        this.infoId = in.readLong();
        this.flag = ParcelUtility.readBoolean(in);
        this.container = OperandSerializer.readBufferInfo(in);
    }

}
