package app.dispatch.message;

import android.os.Parcel;

import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import app.protocol.model.BufferInfo;
import app.util.ParcelUtility;
import serialization.OperandSerializer;

/**
 * Represents a message to modify picture data.
 * <p>
 * This message extends {@link ActionMessage} and holds information about a picture,
 * including its ID and flag. It also includes a reference to a {@link BufferInfo}
 * container. It is parcelable, allowing for easy transmission between different parts
 * of the application or between applications.
 * </p>
 */
public class SetPictureEditMessage extends ActionMessage {

    public BufferInfo container;
    /**
     * A default of -1 sits outside the range of real ids when no picture has been set.
     */
    public long pictureId = -1;
    public boolean flag = false;

    public SetPictureEditMessage(long startTime) {
        super(ScriptOpcode.SET_PICTURE_EDIT, startTime);
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitSetPictureEdit(this);
    }

    public BufferInfo getContainer() {
        return container;
    }

    /**
     * Gets the ID of the picture.
     *
     * @return The picture ID.
     */
    public long getPictureId() {
        return pictureId;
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

    public void setContainer(BufferInfo target) {
        this.container = target;
    }

    /**
     * Sets the ID of the picture.
     *
     * @param pictureId The picture ID to set.
     */
    public void setPictureId(long pictureId) {
        this.pictureId = pictureId;
    }

    /**
     * Order: pictureId, flag, container, all written after the ActionMessage status. The
     * constructor must read in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.pictureId);
        ParcelUtility.writeBoolean( this.flag, dest);
        OperandSerializer.writeBufferInfo(this.container, dest, flags);
    }

    /**
     * The class is not final, so a subclass must append its own fields after these reads to keep
     * the layout.
     */
    public SetPictureEditMessage(Parcel in) {
        super(ScriptOpcode.SET_PICTURE_EDIT, in);
        this.pictureId = in.readLong();
        this.flag = ParcelUtility.readBoolean(in);
        this.container = OperandSerializer.readBufferInfo(in);
    }

}
