package app.dispatch.message;

import android.os.Parcel;

import app.form.listener.EntryVisitor;
import app.form.model.RequirementLevel;
import app.form.model.ScriptOpcode;

/**
 * Represents a message setting a hyperlink.
 * <p>
 * This message extends {@link ActionMessage} and holds information about a hyperlink,
 * including its ID and mode. It is parcelable, allowing for easy transmission between
 * different parts of the application or between applications.
 * </p>
 */
public final class SetHyperlinkMessage extends ActionMessage {

    public long linkId = -1;
    /**
     * Defaulting to OPTIONAL keeps mode non-null, because writeToParcel calls getCode on it.
     */
    public RequirementLevel mode = RequirementLevel.OPTIONAL;

    public SetHyperlinkMessage(long startTime) {
        super(ScriptOpcode.SET_HYPERLINK, startTime);
    }

    @Override
    public void accept(EntryVisitor visitor) {
        visitor.visitSetHyperlink(this);
    }

    /**
     * Gets the mode of the hyperlink.
     *
     * @return The {@link RequirementLevel}.
     */
    public RequirementLevel getMode() {
        return mode;
    }

    /**
     * Gets the ID of the hyperlink.
     *
     * @return The hyperlink ID.
     */
    public long getLinkId() {
        return linkId;
    }

    /**
     * Sets the mode of the hyperlink.
     *
     * @param mode The {@link RequirementLevel} to set.
     */
    public void setMode(RequirementLevel mode) {
        this.mode = mode;
    }

    /**
     * Sets the ID of the hyperlink.
     *
     * @param entityId The hyperlink ID to set.
     */
    public void setLinkId(long entityId) {
        this.linkId = entityId;
    }

    /**
     * Only the linkId and the mode code follow the base status; the constructor reads them in this
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.linkId);
        dest.writeInt(this.mode.getCode());
    }

    /**
     * fromCode turns the stored int back into the mode, so the codes must stay stable across
     * builds.
     */
    public SetHyperlinkMessage(Parcel in) {
        super(ScriptOpcode.SET_HYPERLINK, in);
        this.linkId = in.readLong();
        this.mode = RequirementLevel.fromCode(in.readInt());
    }

}
