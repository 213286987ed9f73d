package app.form.entry;

import android.os.Parcel;

import app.form.type.FieldType;
import app.form.visitor.AnswerListener;
import app.util.ParcelUtility;

/**
 * Text entry.
 */
public final class TextRecord extends DataValue
{
    /**
     * Text value.
     */
    public String value;

    /**
     * Initializes a new instance.
     * @param required Question required.
     */
    public TextRecord(boolean required)
    {
        // Every entry is tagged as a text field, whichever constructor is used.
        super(FieldType.STRING_DATA, required);
    }

    @Override
    public void accept(AnswerListener visitor)
    {
        visitor.visitTextRecord(this);
    }

    /**
     * Text value. Never null.
     * @return Text.
     */
    public String getValue() { return value == null ? "" : value; }

    /**
     * Sets the text value.
     * @param value Text or null.
     */
    public void setValue(String value) { this.value = value; }

    /**
     * Initializes a new instance.
     * @param value Text value.
     * @param required Question required.
     */
    public TextRecord(String value, boolean required)
    {
        // Calls the base constructor directly and stores the text as given, including null.
        super(FieldType.STRING_DATA, required);
        this.value = value;
    }

    @Override
    public int hashCode()
    {
        // A null value hashes to 0, though getValue shows it as empty text.
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof TextRecord)) return false;
        TextRecord c = (TextRecord)obj;
        // Compares the stored field, so a null value and an empty string are not equal even though
        // getValue returns "" for both.
        if (value != null) return value.equals(c.value);
        return c.value == null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel,flags);
        // The value may be null through the nullable helper and comes back as null.
        ParcelUtility.writeNullableString(value, parcel);
    }

    public TextRecord(Parcel in)
    {
        super(FieldType.STRING_DATA, in);
        value = ParcelUtility.readNullableString(in);
    }
}
