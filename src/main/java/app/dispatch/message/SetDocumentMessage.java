package app.dispatch.message;

import android.os.Parcel;

import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import app.protocol.model.BufferInfo;
import app.util.ParcelUtility;
import serialization.OperandSerializer;

/**
 * Represents a message setting a document.
 * <p>
 * This message extends {@link ActionMessage} and holds information about a document
 * It is parcelable, allowing for easy transmission between different parts of the application
 * or between applications.
 * </p>
 */
public final class SetDocumentMessage extends ActionMessage {

    public BufferInfo container;
    /**
     * A default of -1 sits outside the range of real ids when no document has been set.
     */
    public long documentId = -1;
    public boolean flag = false;


    public SetDocumentMessage(long startTime) {
        super(ScriptOpcode.SET_DOCUMENT, startTime);
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitSetDocument(this);
    }

    public BufferInfo getContainer() {
        return container;
    }

    /**
     * Gets the ID of the document.
     *
     * @return The document ID.
     */
    public long getDocumentId() {
        return documentId;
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
     * Sets the ID of the document.
     *
     * @param entityId The document ID to set.
     */
    public void setDocumentId(long entityId) {
        this.documentId = entityId;
    }

    /**
     * Order: documentId, flag, container, all written after the ActionMessage status. The
     * constructor must read in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.documentId);
        ParcelUtility.writeBoolean( this.flag, dest);
        OperandSerializer.writeBufferInfo(this.container, dest, flags);
    }

    /**
     * The superclass reads the status first, then the fields are read in write order.
     */
    public SetDocumentMessage(Parcel in) {
        super(ScriptOpcode.SET_DOCUMENT, in);
        this.documentId = in.readLong();
        this.flag = ParcelUtility.readBoolean(in);
        this.container = OperandSerializer.readBufferInfo(in);
    }

}
