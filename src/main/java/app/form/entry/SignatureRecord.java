package app.form.entry;

import android.os.Parcel;

import app.form.type.FieldType;
import app.form.visitor.AnswerListener;
import app.util.ParcelUtility;

/**
 * Document signature.
 */
public final class SignatureRecord extends DataValue
{
    /**
     * Signature data.
     */
    public String data;

    /**
     * Stroke count.
     */
    public int strokes;

    /**
     * Signed indicator.
     */
    public boolean signed;

    /**
     * Signer name.
     */
    public String signer;

    /**
     * Signature title.
     */
    public String title;

    /**
     * Version.
     */
    public int version;

    /**
     * Signer note.
     */
    public String note;

    /**
     * Initializes a new instance.
     * @param required Question required.
     */
    public SignatureRecord(boolean required)
    {
        // Every record is tagged as a signature field, whichever constructor is used.
        super(FieldType.SIGNATURE, required);
    }

    @Override
    public void accept(AnswerListener visitor)
    {
        visitor.visitSignatureRecord(this);
    }

    /**
     * Signer's note.
     * @return Text or null.
     */
    public String getNote() { return note; }

    /**
     * Signature title.
     * @return Text or null.
     */
    public String getTitle() { return title; }

    /**
     * Signature data.
     * @return Text or null.
     */
    public String getData() { return data; }

    /**
     * Version.
     * @return Version number.
     */
    public int getVersion() { return version; }

    /**
     * Number of strokes.
     * @return Stroke count.
     */
    public int getStrokes() { return strokes; }

    /**
     * Name of the signer.
     * @return Text or null.
     */
    public String getSigner() { return signer; }

    /**
     * Indicates if the document was signed.
     * @return Signed indicator.
     */
    public boolean isSigned() { return signed; }

    /**
     * Signature note.
     * @param value Signer's note.
     */
    public void setNote(String value) { note = value; }

    /**
     * Signature title.
     * @param value Text or null.
     */
    public void setTitle( String value ) { title = value; }

    /**
     * Signature data.
     * @param value Text.
     */
    public void setData(String value) { data = value; }

    /**
     * Version.
     * @param value Version number.
     */
    public void setVersion(int value) { version = value; }

    /**
     * Number of strokes.
     * @param value Stroke count.
     */
    public void setStrokes(int value) { strokes = value; }

    /**
     * Name of the signer.
     * @param value Text or null.
     */
    public void setSigner(String value) { signer = value; }

    /**
     * Sets the signed indicator.
     * @param value Signed indicator.
     */
    public void setSigned(boolean value) { signed = value; }

    /**
     * Initializes a new instance.
     * @param signatureData Signature data.
     * @param strokes Stroke count.
     * @param signed Indicates the document was signed.
     * @param signer Signer's name or null.
     * @param title Signature title.
     * @param version Version.
     * @param note Signer note.
     */
    public SignatureRecord(String signatureData, int strokes, boolean signed, String signer, String title, int version, String note)
    {
        // Records built from values are never required.
        this(false);
        data = signatureData;
        this.strokes = strokes;
        this.signed = signed;
        this.signer = signer;
        this.title = title;
        this.version = version;
        this.note = note;
    }

    @Override
    public int hashCode()
    {
        // Only data, strokes and the signed flag take part in the hash, the same three fields
        // equals compares.
        int code = 31 + (data != null ? data.hashCode() : 0);
        code = 31 * code + strokes;
        // For null data, 4 strokes and signed it gives (31*31)+4)*31+1... computed as
        // ((31+0)*31+4)*31+1 = 29916.
        return 31 * code + (signed ? 1 : 0);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof SignatureRecord)) return false;
        SignatureRecord record = (SignatureRecord)obj;
        // Two null data values match; null data never matches non-null data.
        boolean dataOk = record.data == null && data == null || record.data != null && record.data.equals(data);
        // Signer, title, version and note are ignored, so records that differ only in those are
        // equal.
        return dataOk && record.strokes == strokes && record.signed == signed;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        // Order here must match the Parcel constructor: data, strokes, signed, signer, title,
        // version, note.
        ParcelUtility.writeNullableString(data, parcel);
        parcel.writeInt(strokes);
        // The flag is written as 1 or 0; the reader treats only 1 as signed.
        parcel.writeInt(signed ? 1 : 0);
        ParcelUtility.writeNullableString(signer, parcel);
        ParcelUtility.writeNullableString(title, parcel);
        parcel.writeInt(version);
        ParcelUtility.writeNullableString(note, parcel);
    }

    public SignatureRecord(Parcel in)
    {
        super(FieldType.SIGNATURE, in);
        data = ParcelUtility.readNullableString(in);
        strokes = in.readInt();
        // Any value other than 1 reads as not signed.
        signed = in.readInt() == 1;
        signer = ParcelUtility.readNullableString(in);
        title = ParcelUtility.readNullableString(in);
        version = in.readInt();
        note = ParcelUtility.readNullableString(in);
    }
}
