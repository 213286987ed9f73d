package app.form.entry;

import android.os.Parcel;

import app.form.type.FieldType;
import app.form.visitor.AnswerListener;
import app.util.ParcelUtility;

/**
 * Document form remark.
 */
public class Remark extends DataValue
{
    /**
     * Stored remark label.
     */
    public String label;

    /**
     * Remark code.
     */
    public String code;

    /**
     * Initializes a new instance.
     */
    public Remark()
    {
        // The no-argument constructor gives a remark that is not required.
        this(false);
    }

    /**
     * Remark label.
     * @return Label or null.
     */
    public String getLabel() { return label; }

    /**
     * Label.
     * @param value Simple label.
     */
    public void setLabel(String value) { label = value; }

    /**
     * Remark reference code.
     * @param value Code.
     */
    public void setCode(String value) { code = value; }

    /**
     * Remark reference code.
     * @return Code or null.
     */
    public String getCode() { return code; }

    @Override
    public void accept(AnswerListener visitor)
    {
        visitor.visitRemark(this);
    }


    @Override
    public int hashCode()
    {
        // Every remark has the same hash, which is consistent with equals never reporting two
        // distinct remarks as equal.
        return 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        return this == obj;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        // The label uses the nullable helper but the code is written with plain writeString, so
        // the Parcel constructor must read each the same way.
        ParcelUtility.writeNullableString(label, parcel);
        parcel.writeString(code);
    }

    public Remark(Parcel in)
    {
        // The type passed when rebuilding from a Parcel differs from the one used by the boolean
        // constructor at 257.
        super(FieldType.ECMR_DATA, in);
        label = ParcelUtility.readNullableString(in);
        code = in.readString();
    }

    /**
     * Initializes a new instance.
     * @param required Question required.
     */
    public Remark(boolean required)
    {
        super(FieldType.EMPTY,required);
    }
}
