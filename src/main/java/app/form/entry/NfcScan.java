package app.form.entry;

import android.os.Parcel;

import app.form.type.FieldType;
import app.form.visitor.AnswerListener;
import app.util.ParcelUtility;

/**
 * NFC scan info.
 */
public class NfcScan extends DataValue
{
    /**
     * NFC tag identifier.
     */
    public String tagId;
    /**
     * Scan result.
     */
    public Integer result;

    /**
     * Initializes a new instance.
     * @param required Question required.
     */
    public NfcScan(boolean required)
    {
        // Every scan is tagged with this field type, whichever constructor is used.
        super(FieldType.NFC_SCAN_INFO,required);
    }

    /**
     * Passes this entry to the visitor.
     * @param visitor Visitor.
     */
    @Override
    public void accept(AnswerListener visitor)
    {
        visitor.visitNfcScan(this);
    }

    /**
     * NFC scan result.
     * @return Result or null.
     */
    public Integer getResult() { return result; }

    /**
     * NFC tag identifier.
     * @return Text or null.
     */
    public String getTagId() { return tagId; }

    /**
     * Sets the scan result.
     * @param value Result.
     */
    public void setResult(Integer value) { result = value; }

    /**
     * Sets the tag ID.
     * @param value Text or null.
     */
    public void setTagId(String value) { tagId = value; }

    /**
     * Initializes a new instance.
     * @param tagId NFC tag ID.
     * @param result Scan result.
     */
    public NfcScan(String tagId, Integer result)
    {
        // Scans built from a tag and result are never required.
        this(false);
        this.tagId =  tagId;
        this.result = result;
    }

    @Override
    public int hashCode()
    {
        // Every scan has the same hash, which is consistent with equals never reporting two distinct
        // scans as equal.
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
        // The tag ID may be null through the nullable helper.
        ParcelUtility.writeNullableString(tagId, parcel);
        // A presence marker first; the result follows as an int only when it is not null.
        if (ParcelUtility.writeIsNotNull(result, parcel))
        {
            parcel.writeInt(result);
        }
    }

    public NfcScan(Parcel in)
    {
        super(FieldType.NFC_SCAN_INFO, in);
        tagId = ParcelUtility.readNullableString(in);
        if (ParcelUtility.readBoolean(in))
        {
            result = in.readInt();
        }
    }
}
