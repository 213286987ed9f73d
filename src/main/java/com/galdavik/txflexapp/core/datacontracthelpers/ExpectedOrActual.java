/*
 * Gson-mapped holder that pairs an "actual" and an "expected" value of the same type, read through
 * getters and printed side by side by toString.
 */
package com.galdavik.txflexapp.core.datacontracthelpers;

import com.google.gson.annotations.SerializedName;

public class ExpectedOrActual<T>
{
    @SerializedName("actual")
    private T actual;
    @SerializedName("expected")
    private T expected;

    public T getActual()
    {
        return actual;
    }

    public T getExpected()
    {
        return expected;
    }

    @Override
    public String toString()
    {
        return "ExpectedOrActual{" +
               "actual=" + actual +
               ", expected=" + expected +
               '}';
    }
}
