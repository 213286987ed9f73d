package app.form.entry;

import android.os.Parcel;

import app.form.type.FieldType;
import app.form.visitor.AnswerListener;
import app.util.CollectionUtils;
import app.util.ParcelUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * List of tags.
 */
public final class TagList extends DataValue
{

    /**
     * Tag names.
     */
    public List<String> tags;

    /**
     * Tag selection indicator.
     */
    public boolean selected;

    /**
     * Initializes a new instance.
     * @param required Question required.
     */
    public TagList(boolean required)
    {
        super(FieldType.EXTRA_INFO, required);
        // Starts with an empty list, so getTags is non-null until setTags or the value constructor
        // stores null.
        tags = new ArrayList<>();
    }

    /**
     * Passes this entry to the visitor.
     * @param visitor Visitor.
     */
    @Override
    public void accept(AnswerListener visitor)
    {
        visitor.visitTagList(this);
    }

    /**
     * Stored tag list.
     * @return Tag names.
     */
    public List<String> getTags() { return tags; }

    /**
     * Tags selected indicator.
     * @return Selection indicator.
     */
    public boolean isSelected() { return  selected; }

    /**
     * Sets the tag names.
     * @param value List of names.
     */
    public void setTags(List<String> value) { tags = value; }

    /**
     * Tag selection indicator.
     * @param value True for selected tags.
     */
    public void setSelected(boolean value) { selected = value; }

    /**
     * Initializes a new instance.
     * @param tags Entered or selected tags.
     * @param selected Tag selection indicator.
     * @param required Question required.
     */
    public TagList(List<String> tags, boolean selected, boolean required)
    {
        // Runs the base constructor and creates a list, which the caller's list then replaces.
        this(required);
        this.tags = tags;
        this.selected = selected;
    }

    @Override
    public int hashCode()
    {
        // Hashes the tags as a set, so order and duplicates do not change the hash; for example
        // ["a","b"] and ["b","a"] hash the same.
        int code = 31 + (tags != null ? new HashSet<>(tags).hashCode() : 0);
        code = 31 * code + (selected ? 1 : 0);
        return code;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Tag order is ignored through hasSameElements, which keeps equals in step with the
        // set-based hash.
        if (!(obj instanceof TagList)) return false;
        TagList list = (TagList)obj;
        return CollectionUtils.hasSameElements(list.tags, tags) && list.selected == selected;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        // writeStringList writes a null list as a marker, and createStringArrayList gives null
        // back for it, so a null list survives the round trip.
        parcel.writeStringList(tags);
        ParcelUtility.writeBoolean(selected, parcel);
    }

    public TagList(Parcel in)
    {
        super(FieldType.EXTRA_INFO, in);
        // Reads tags before the flag, matching the write order.
        tags = in.createStringArrayList();
        selected = ParcelUtility.readBoolean(in);
    }
}
