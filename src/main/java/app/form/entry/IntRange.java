package app.form.entry;

import android.os.Parcel;

import app.form.type.FieldType;
import app.form.visitor.AnswerListener;

/**
 * Integer value limit.
 */
public final class IntRange extends DataValue
{
    /**
     * Number range, minimum.
     */
    public int min;

    /**
     * Number range, maximum.
     */
    public int max;

    /**
     * Initializes a new instance.
     * @param required Question required.
     */
    public IntRange(boolean required)
    {
        // Every range is tagged with this field type, whichever constructor is used.
        super(FieldType.PALLETS, required);
    }

    /**
     * Lower limit.
     * @return Integer.
     */
    public int getMin() { return min; }

    /**
     * Upper limit.
     * @return Integer.
     */
    public int getMax() { return max; }

    /**
     * Lower limit.
     * @param value Integer.
     */
    public void setMin(int value) { min = value; }

    /**
     * Upper limit.
     * @param value Integer.
     */
    public void setMax(int value) { max = value; }

    /**
     * Initializes a new instance.
     * @param min Minimum value.
     * @param max Maximum value.
     * @param required Question required.
     */
    public IntRange(int min, int max, boolean required)
    {
        // Min and max are stored as given; nothing here checks that min is not above max.
        this(required);
        this.min = min;
        this.max = max;
    }

    @Override
    public void accept(AnswerListener visitor)
    {
        visitor.visitIntRange(this);
    }

    @Override
    public int hashCode()
    {
        // Standard 31-multiplier hash over both limits; for min 2 and max 5 it gives (31+2)*31+5 =
        // 1028.
        int code = 31 + min;
        return 31 * code + max;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof IntRange)) return false;
        IntRange range = (IntRange)obj;
        // Equal only when both limits match, the same fields used by hashCode.
        return range.min == min && range.max == max;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        // Min is written before max, and the Parcel constructor reads them in that order.
        parcel.writeInt(min);
        parcel.writeInt(max);
    }

    public IntRange(Parcel in)
    {
        super(FieldType.PALLETS, in);
        min = in.readInt();
        max = in.readInt();
    }
}
