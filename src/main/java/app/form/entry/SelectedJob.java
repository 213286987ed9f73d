/*
 * Holds a chosen job as an id plus an optional name, and hands itself to the visitor's
 * visitSelectedJob. Equality and hashing look only at the id, so two selections with the same id
 * but different names count as equal. Parceling writes the base fields first, then the id, then
 * the name behind a null marker, and the Parcel constructor reads them back in that same order.
 */
package app.form.entry;

import android.os.Parcel;

import app.form.type.FieldType;
import app.form.visitor.AnswerListener;
import app.util.ParcelUtility;

/**
 * Selected job.
 */
public final class SelectedJob extends DataValue
{
    public long id;

    public String name;

    /**
     * Initializes a new instance.
     * @param required Question required.
     */
    public SelectedJob(boolean required)
    {
        super(FieldType.SELECTED_JOB,required);
    }

    public long getId() { return id; }

    public String getName() { return name; }

    public void setId(long value) { id = value; }

    public void setName(String value) { name = value; }

    /**
     * Initializes a new instance.
     * @param id Job ID.
     * @param name Job name.
     */
    public SelectedJob(long id, String name)
    {
        this(false);
        this.id = id;
        this.name = name;
    }

    @Override
    public void accept(AnswerListener visitor)
    {
        visitor.visitSelectedJob(this);
    }


    @Override
    public int hashCode()
    {
        // Folds the high 32 bits onto the low ones, so both halves of the id count. For an id of
        // (1L << 32) | 5, this gives 5 ^ 1 = 4.
        return (int)(id ^ (id >>> 32));
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof SelectedJob)) return false;
        return ((SelectedJob)obj).id == id;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        parcel.writeLong(id);
        ParcelUtility.writeNullableString(name, parcel);
    }

    public SelectedJob(Parcel in)
    {
        super(FieldType.SELECTED_JOB, in);
        id = in.readLong();
        name = ParcelUtility.readNullableString(in);
    }
}
