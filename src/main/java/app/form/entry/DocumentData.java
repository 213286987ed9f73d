/*
 * Answer value for a document field, carried through the answer visitor and Android parcels.
 * Identity is page, title, revision and timestamp; path travels with the value but equals and
 * hashCode ignore it. writeToParcel and the Parcel constructor must stay in step with each other
 * and with DataValue's own layout.
 */
package app.form.entry;

import android.os.Parcel;

import app.form.type.FieldType;
import app.form.visitor.AnswerListener;
import app.util.ParcelUtility;

/**
 * Identifies one page of a document.
 */
public final class DocumentData extends DataValue
{
    /**
     * Page number.
     */
    public int pageNumber;

    /**
     * Document title.
     */
    public String title;

    /**
     * Revision number.
     */
    public int revision;

    /**
     * Revision timestamp.
     */
    public long timestamp;

    /**
     * Path of the page.
     */
    public String path;

    /**
     * Initializes a new instance.
     * @param required Question required.
     */
    public DocumentData(boolean required)
    {
        // Every instance of this entry is tagged as a document field, whichever constructor is
        // used.
        super(FieldType.DOCUMENT, required);
    }

    /**
     * Returns the page number.
     * @return Page number.
     */
    public int getPageNumber() { return pageNumber; }

    /**
     * Document title.
     * @return String.
     */
    public String getTitle() { return title; }

    /**
     * Revision timestamp.
     * @return Timestamp.
     */
    public long getTimestamp() { return timestamp; }

    /**
     * Path of the page.
     * @return Text.
     */
    public String getPath() { return path; }

    /**
     * Returns the revision number of the document.
     * @return Revision number.
     */
    public int getRevision() { return revision; }

    /**
     * Sets the page number.
     * @param value Page number.
     */
    public void setPageNumber(int value) { pageNumber = value; }

    /**
     * Document title.
     * @param value Title.
     */
    public void setTitle(String value) { title = value; }

    /**
     * Revision timestamp.
     * @param value Timestamp.
     */
    public void setTimestamp(long value) { timestamp = value; }

    /**
     * Document revision number.
     * @param value Number.
     */
    public void setRevision(int value) { revision = value; }

    /**
     * Initializes a new instance.
     * @param pageNumber Page number.
     * @param title Document title.
     * @param revision Document revision.
     * @param timestamp Revision timestamp.
     * @param path Path of the page.
     */
    public DocumentData(int pageNumber, String title, int revision, long timestamp, String path)
    {
        // The value constructor delegates here, so entries built from values are never required.
        this(false);
        // Fields are set after the base constructor has run, so nothing in DataValue sees them
        // during construction.
        this.pageNumber = pageNumber;
        this.title = title;
        this.revision = revision;
        this.timestamp = timestamp;
        this.path = path;
    }

    @Override
    public void accept(AnswerListener visitor)
    {
        // Dispatches to the visitor method for this type, which is named visitDocument.
        visitor.visitDocument(this);
    }

    @Override
    public int hashCode()
    {
        // Path is left out of the hash, matching equals, so two pages that differ only by path
        // count as the same page.
        int code = 31 + pageNumber;
        // A null title adds 0, which fits equals treating two null titles as equal.
        code = 31 * code + (title == null ? 0 : title.hashCode());
        code = 31 * code + revision;
        // Folds the high 32 bits of the timestamp into the low ones, as Long.hashCode does, so
        // both halves affect the result.
        code = 31 * code + (int)(timestamp ^ (timestamp >>> 32));
        // Example with page 1, null title, revision 2 and timestamp 0: 31+1=32, 31*32+0=992,
        // 31*992+2=30754, 31*30754+0=953374.
        return code;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Null and other types return false. The class is final, so instanceof admits only
        // DocumentData itself.
        if (!(obj instanceof DocumentData)) return false;
        DocumentData c = (DocumentData)obj;
        // Two null titles match; a null title never matches a non-null one.
        boolean titleOk = c.title == null && title == null || c.title != null && c.title.equals(title);
        return c.pageNumber == pageNumber && c.revision == revision && c.timestamp == timestamp && titleOk;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // The base fields go first; the Parcel constructor reads them back in the same order
        // through super.
        super.writeToParcel(parcel, flags);
        // Field order here must match the Parcel constructor exactly, because Parcel values are
        // read back by position.
        parcel.writeInt(pageNumber);
        // Nullable string helpers write and read back a null title or path as null; each write
        // must pair with readNullableString.
        ParcelUtility.writeNullableString(title, parcel);
        parcel.writeInt(revision);
        parcel.writeLong(timestamp);
        ParcelUtility.writeNullableString(path, parcel);
    }

    public DocumentData(Parcel in)
    {
        // Reads in the same order writeToParcel writes: page, title, revision, timestamp, path.
        super(FieldType.DOCUMENT, in);
        // Parcel stores no field names, so a parcel written in another order would be misread here
        // without any error.
        pageNumber = in.readInt();
        title = ParcelUtility.readNullableString(in);
        revision = in.readInt();
        timestamp = in.readLong();
        path = ParcelUtility.readNullableString(in);
    }
}
