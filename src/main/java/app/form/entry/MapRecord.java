package app.form.entry;

import android.os.Parcel;

import app.form.type.FieldType;
import app.form.visitor.AnswerListener;
import app.columns.Column;

import java.util.HashMap;
import java.util.Map;

/**
 * Picture edit record.
 */
public class MapRecord extends DataValue
{
    /**
     * Name.
     */
    public String name;

    /**
     * Description.
     */
    public String description;

    public int count;

    public long created;

    public HashMap<Column, Integer> counts;

    /**
     * Initializes a new instance.
     * @param required Question required.
     */
    public MapRecord(boolean required)
    {
        // Every record is tagged with this field type, whichever constructor is used.
        super(FieldType.EDIT_PICTURE, required);
    }

    @Override
    public void accept(AnswerListener visitor)
    {
        visitor.visitMapRecord(this);
    }

    public String getName() { return name; }

    public int getCount() { return count; }

    public String getDescription() { return description; }

    public long getCreated() { return created; }

    public HashMap<Column,Integer> getCounts() { return counts; }

    public void setName(String value) { name = value; }

    public void setCount(int value) { count = value; }

    public void setDescription(String value) { description = value; }

    public void setCreated(long value) { created = value; }

    public void setCounts(HashMap<Column,Integer> value) { counts = value; }

    /**
     * Initializes a new instance.
     * @param counts Counts per column.
     * @param name Name.
     * @param created Creation time.
     * @param count Count.
     * @param location Description.
     */
    public MapRecord(HashMap<Column,Integer> counts, String name, long created, int count,  String location )
    {
        // The description is taken from the argument named location.
        this(false);
        this.counts = counts;
        this.name = name;
        this.created = created;
        this.count  = count;
        this.description = location;
    }

    @Override
    public int hashCode()
    {
        // Every record has the same hash, which is consistent with equals never reporting two
        // distinct records as equal.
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
        // The map is written first; Parcel writeMap stores each key and value with its own type so
        // they can be rebuilt.
        parcel.writeMap(counts);
        // Field order after the map must match the Parcel constructor: name, created, count,
        // description.
        parcel.writeString(name);
        parcel.writeLong(created);
        parcel.writeInt(count);
        parcel.writeString(description);
    }

    public MapRecord(Parcel in)
    {
        super(FieldType.EDIT_PICTURE, in);
        // Reads the map with the class loader of Map, which the keys of the Column type must be
        // loadable through.
        counts = (HashMap<Column,Integer>) in.readHashMap(Map.class.getClassLoader());
        // Name and description use plain readString, which gives back null for a null value that
        // was written.
        name = in.readString();
        created = in.readLong();
        count = in.readInt();
        description = in.readString();
    }

}
