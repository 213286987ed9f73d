package app.form.entry;

import android.os.Parcel;

import app.form.type.FieldType;
import app.form.visitor.AnswerListener;
import app.util.ParcelUtility;

/**
 * Trailer selection.
 */
public final class TrailerSelection extends DataValue
{
    /**
     * Stored label.
     */
    public String label;

    /**
     * Selected state.
     */
    public boolean selected;

    /**
     * Initializes a new instance.
     * @param required Question required.
     */
    public TrailerSelection(boolean required)
    {
        // Every selection is tagged with this field type, whichever constructor is used.
        super(FieldType.TRAILER_SELECTION, required);
    }

    @Override
    public void accept(AnswerListener visitor)
    {
        visitor.visitTrailerSelection(this);
    }

    /**
     * Label.
     * @return Label or null.
     */
    public String getLabel() { return label; }

    /**
     * Selected status.
     * @return True if selected.
     */
    public boolean isSelected() { return selected; }

    /**
     * Sets the label.
     * @param value Text description.
     */
    public void setLabel(String value) { label = value; }

    /**
     * Sets the selected state.
     * @param value True for selected.
     */
    public void setSelected(boolean value) { selected = value; }

    /**
     * Initializes a new instance.
     * @param label Label.
     * @param checked Selected state.
     * @param required Question required.
     */
    public TrailerSelection(String label, boolean checked, boolean required)
    {
        super(FieldType.TRAILER_SELECTION, required);
        this.label = label;
        selected = checked;
    }

    @Override
    public int hashCode()
    {
        // Only the label is hashed, matching equals, so the selected state does not affect it.
        return label != null ? label.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof TrailerSelection)) return false;
        TrailerSelection c = (TrailerSelection)obj;
        // Selections with the same label are equal whatever their selected state; two null labels
        // match.
        return label != null ? label.equals(c.label) : c.label == null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        // The label and the selected state are written after super, and the Parcel
        // constructor reads the same.
        parcel.writeString(label);
        ParcelUtility.writeBoolean(selected, parcel);
    }

    public TrailerSelection(Parcel in)
    {
        super(FieldType.TRAILER_SELECTION, in);
        // Reads the label and the selected state written by writeToParcel.
        label = in.readString();
        selected = ParcelUtility.readBoolean(in);
    }
}
