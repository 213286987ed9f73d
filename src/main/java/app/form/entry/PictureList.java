package app.form.entry;

import android.os.Parcel;

import app.form.type.FieldType;
import app.form.visitor.AnswerListener;
import app.util.CollectionUtils;
import app.util.ParcelUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures with a common caption.
 */
public final class PictureList extends DataValue
{
    /**
     * Stored pictures IDs.
     */
    public List<Long> pictureIds;

    /**
     * Caption.
     */
    public String caption;

    /**
     * Initializes a new instance.
     * @param required Question required.
     */
    public PictureList(boolean required)
    {
        super(FieldType.PICTURES, required);
        // Starts with an empty list, so getPictureCount is 0 rather than failing on a new entry.
        pictureIds = new ArrayList<>();
    }

    /**
     * Passes this entry to the visitor.
     * @param visitor Visitor.
     */
    @Override
    public void accept(AnswerListener visitor)
    {
        visitor.visitPictureList(this);
    }

    /**
     * Stored picture count.
     * @return Zero if there is no list.
     */
    public int getPictureCount()
    {
        // A null list counts as zero pictures.
        return pictureIds != null ? pictureIds.size() : 0;
    }

    /**
     * Descriptive text.
     * @return Text or null.
     */
    public String getCaption() { return caption; }

    /**
     * Picture IDs.
     * @return List of IDs.
     */
    public List<Long> getPictureIds() { return pictureIds; }

    /**
     * Picture descriptive text.
     * @param value Text to store.
     */
    public void setCaption(String value) { caption = value; }

    /**
     * Updates the picture IDs list.
     * @param value Picture IDs.
     */
    public void setPictureIds(List<Long> value) { pictureIds = value; }

    /**
     * Initializes a new instance.
     * @param ids Picture IDs.
     * @param caption Descriptive text or null.
     */
    public PictureList(List<Long> ids, String caption)
    {
        // Entries built from IDs are never required, and keep the caller's list rather than a
        // copy.
        this(false);
        pictureIds = ids;
        this.caption = caption;
    }

    @Override
    public int hashCode()
    {
        // This hash uses list order while equals compares elements with hasSameElements, so
        // callers should not rely on two equal lists with different order hashing alike.
        int code = 31 + (pictureIds != null ? pictureIds.hashCode() : 0);
        code = 31 * code + (caption != null ? caption.hashCode() : 0);
        return code;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof PictureList)) return false;
        PictureList list = (PictureList)obj;

        boolean idsOk = CollectionUtils.hasSameElements(list.pictureIds, pictureIds);
        // Two null captions match; a null caption never matches a non-null one.
        boolean captionOk = list.caption == null && caption == null || list.caption != null && list.caption.equals(caption);
        return idsOk && captionOk;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        // writeList writes each ID as a boxed value that readList can rebuild without a class
        // loader.
        parcel.writeList(pictureIds);
        ParcelUtility.writeNullableString(caption, parcel);
    }

    public PictureList(Parcel in)
    {
        super(FieldType.PICTURES ,in);
        // readList fills an existing list, so a fresh list is made first; the result is never null
        // even if null was written.
        pictureIds = new ArrayList<Long>();
        in.readList(pictureIds, null);
        caption = ParcelUtility.readNullableString(in);
    }
}
