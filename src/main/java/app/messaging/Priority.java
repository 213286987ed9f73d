package app.messaging;

import android.util.SparseArray;

/**
 * Definition of the global priorities that can be used while scheduling an operation.
 */
public enum Priority
{
    /**
     * The codes follow the declaration order, and a lower value means a higher priority.
     */
    HIGHEST(0),
    HIGH(1),
    NORMAL(2),
    LOW(3),
    LOWEST(4);

    public static SparseArray<Priority> BY_VALUE = new SparseArray<>();

    static
    {
        for (Priority s : values())
        {
            BY_VALUE.put(s.value, s);
        }
    }

    public int value;

    Priority(int val)
    {
        value = val;
    }

    /**
     * Get all priority values.
     */
    public static Priority[] allValues() {
        return new Priority[]
                {
                        HIGHEST, HIGH, NORMAL, LOW, LOWEST
                };
    }

    public static Priority fromValue(int val)
    {
        // This returns null for values that are not defined here.
        return BY_VALUE.get(val);
    }

    public int getValue()
    {
        return value;
    }
}
