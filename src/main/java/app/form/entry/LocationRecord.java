package app.form.entry;

import android.os.Parcel;

import app.enums.LocationLevel;
import app.form.type.FieldType;
import app.form.visitor.AnswerListener;
import app.planning.PlanItem;
import app.planning.PlanningItemBase;
import app.util.ParcelUtility;

/**
 * ID-level pair with a label.
 */
public class LocationRecord extends DataValue
{
    public PlanItem location;

    public String label;

    /**
     * Initializes a new instance.
     * @param required Question required.
     */
    public LocationRecord(boolean required)
    {
        // Every record is tagged with this field type, whichever constructor is used.
        super(FieldType.STC, required);
    }

    /**
     * Passes this entry to the visitor.
     * @param visitor Visitor.
     */
    @Override
    public void accept(AnswerListener visitor)
    {
        visitor.visitLocationRecord(this);
    }

    /**
     * Label.
     * @return Text or null.
     */
    public String getLabel() { return label; }

    /**
     * Identifier-level pair.
     * @return Location or null.
     */
    public PlanItem getLocation() { return location; }

     /**
     * Sets the label.
     * @param value Label or null.
     */
    public void setLabel(String value) { label = value; }

    /**
     * Sets the location identifier-level pair.
     * @param value Location or null.
     */
    public void setLocation(PlanItem value) { location = value; }


    /**
     * Initializes a new instance.
     * @param location Planning item.
     * @param label Label.
     */
    public LocationRecord(PlanningItemBase location, String label)
    {
        // Wraps the planning item in a PlanItem before storing it.
        this(new PlanItem(location), label);
    }

    /**
     * Initializes a new instance.
     * @param location Location.
     * @param label Label.
     */
    public LocationRecord(PlanItem location, String label)
    {
        // Records built from a location and label are never required.
        this(false);
        this.location = location;
        this.label = label;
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
        // Writes a presence marker first; ID and level follow only when the location is non-null.
        if (ParcelUtility.writeIsNotNull(location, parcel))
        {
            parcel.writeLong(location.getId());
            // The level is stored by its numeric code and mapped back through
            // LocationLevel.fromCode when read.
            parcel.writeInt(location.getType().getCode());
        }

        ParcelUtility.writeNullableString(label, parcel);
    }

    public LocationRecord(Parcel parcel)
    {
        super(FieldType.STC, parcel);
        // Reads the presence marker written at 1539; when absent, the location stays null and the
        // label follows directly.
        if (ParcelUtility.readBoolean(parcel))
        {
            long id = parcel.readLong();
            // The level code is read after the ID, in the order it was written.
            LocationLevel level = LocationLevel.fromCode(parcel.readInt());
            location = new PlanItem(id, level);
        }

        label = ParcelUtility.readNullableString(parcel);
    }
}
