package app.questionpath;

import app.util.ParcelUtility;

import app.protocol.model.BufferInfo;

import app.form.model.ComparisonOperator;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.galdavik.txflexapp.domainmodel.instructionset.enums.BufferType;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

/**
 * In memory addressable store for values used by the question path.
 */
public final class QuestionPathBuffer implements Parcelable
{
    /** Listener for updates to the buffer */
    public interface BufferListener {
        void onIntSet(int index, int value);
        void onIntRemoved(int index);
        void onDoubleSet(int index, double value);
        void onDoubleRemoved(int index);
        void onStringSet(int index, String value);
        void onStringRemoved(int index);
    }

    /** Listener notified of buffer updates */
    public BufferListener listener = null;

    /** Int values stored in the buffer indexed by {@code BufferInfo.length} */
    public final SparseIntArray intValues;

    /** Double values stored in the buffer indexed by {@code BufferInfo.length} */
    public final SparseArray<Double> doubleValues;

    /** String values stored in the buffer indexed by {@code BufferInfo.length} */
    public final SparseArray<String> stringValues;

    /**
     * Default constructor
     */
    public QuestionPathBuffer()
    {
        this.intValues = new SparseIntArray();
        this.doubleValues = new SparseArray<>();
        this.stringValues = new SparseArray<>();
    }

    /**
     * Sets a listener to receive notifications of updates to the buffer.
     *
     * @param listener receiver of notifications.
     */
    public void setListener(BufferListener listener) {
        // Only one listener is held. A new one silently replaces the old one apart from the debug
        // log, and null detaches it.
        if (this.listener != null) {
            Log.d("QuestionPathBuffer", "existing callback (" +
                    this.listener.getClass().getSimpleName() + ") replaced");
        }

        this.listener = listener;
    }

    /**
     * Compared two doubles with the same operator.
     *
     * @param lhs 1st double.
     * @param operator comparator.
     * @param rhs 2nd double.
     *
     * @return {@code true} if the operator holds for the values.
     */
    public final boolean compareDoubles(double lhs, ComparisonOperator operator, double rhs) {
        switch(operator) {
            case GREATER_THAN_OR_EQUAL_TO: {
                return lhs >= rhs;
            }

            case GREATER_THAN: {
                return lhs > rhs;
            }

            case LESS_THAN_OR_EQUAL_TO: {
                return lhs <= rhs;
            }

            case LESS_THAN: {
                return lhs < rhs;
            }

            case EQUAL_TO: {
                // Uses primitive comparison. NaN is never equal to anything, so EQUAL_TO is false
                // and NOT_EQUAL_TO is true for a NaN operand.
                return lhs == rhs;
            }

            case NOT_EQUAL_TO: {
                return lhs != rhs;
            }

            default: {
                throw new UnsupportedOperationException(operator.toString());
            }
        }
    }

    /**
     * Compare a double with an operand using the supplied operator.
     *
     * @param lhs 1st double.
     * @param operator comparator.
     * @param rhs operand.
     *
     * @return {@code true} if the operator holds for the values.
     */
    public boolean compareDoubleWithOperand(double lhs, ComparisonOperator operator, BufferInfo rhs) {
        return compareDoubles(lhs, operator, resolveDouble(rhs));
    }

    /**
     * Compare two operands using the supplied operator.
     *
     * @param lhs 1st operand.
     * @param operator comparator.
     * @param rhs 2nd operand.
     *
     * @return {@code true} if the operator holds for the values.
     */
    public boolean compareOperands(BufferInfo lhs, ComparisonOperator operator, BufferInfo rhs) {
        switch(lhs.getBufferType()) {
            case INT:
            case DOUBLE: {
                // The type of lhs alone picks numeric or string comparison. A string rhs is parsed
                // to a double and becomes 0.0 if it cannot be parsed.
                return compareDoubles(resolveDouble(lhs), operator, resolveDouble(rhs));
            }

            case STRING: {
                return compareStrings(resolveString(lhs), operator, resolveString(rhs));
            }

            default: {
                throw new UnsupportedOperationException(lhs.getBufferType().toString());
            }
        }
    }

    /**
     * Compare operand using the supplied operator with a string.
     *
     * @param lhs 1st operand.
     * @param operator comparator.
     * @param rhs 2nd operand.
     *
     * @return {@code true} if the operator holds for the values.
     */
    public boolean compareWithString(BufferInfo lhs, ComparisonOperator operator, String rhs) {
        // Any type other than STRING is compared numerically. A literal that is not a number makes
        // the result false for every operator, NOT_EQUAL_TO included.
        if (lhs.getBufferType().equals(BufferType.STRING)) {
            return compareStrings(resolveString(lhs), operator, rhs);
        } else {
            try {
                // Unlike assignString, no comma is replaced here, so "3,5" fails to parse and the
                // comparison returns false.
                return compareDoubles(resolveDouble(lhs), operator, Double.parseDouble(rhs));
            } catch (NumberFormatException e) {
                Log.d("QuestionPathBuffer", "could not convert String " + rhs + " for numeric compare");
                return false;
            }
        }
    }

    /**
     * Compare a string with an operand using the supplied operator.
     *
     * @param lhs 1st String.
     * @param operator comparator.
     * @param rhs operand.
     *
     * @return {@code true} if the operator holds for the values.
     */
    public boolean compareStringWithOperand(String lhs, ComparisonOperator operator, BufferInfo rhs) {
        return compareStrings(lhs, operator, resolveString(rhs));
    }

    /**
     * Compared two strings with the same operator.
     *
     * Strings are compared lexicographically. If either side is {@code null}
     * the result is {@code true} only when both are {@code null}, whatever the operator.
     *
     * @param lhs 1st String.
     * @param operator comparator.
     * @param rhs 2nd String.
     *
     * @return {@code true} if the operator holds for the values.
     */
    public final boolean compareStrings(String lhs, ComparisonOperator operator, String rhs) {
        // Null checks
        if (lhs == null) {
            // Two nulls count as a match for every operator, including NOT_EQUAL_TO and LESS_THAN.
            return rhs == null;
        }

        if (rhs == null) {
            return false;
        }

        // Compare based on values
        int result = lhs.compareTo(rhs);
        switch(operator) {
            case GREATER_THAN_OR_EQUAL_TO: {
                return result >= 0;
            }

            case GREATER_THAN: {
                return result > 0;
            }

            case LESS_THAN_OR_EQUAL_TO: {
                return result <= 0;
            }

            case LESS_THAN: {
                return result < 0;
            }

            case EQUAL_TO: {
                return result == 0;
            }

            case NOT_EQUAL_TO: {
                return result != 0;
            }

            default: {
                throw new UnsupportedOperationException(operator.toString());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copy the value in the source address to the destination.
     *
     * @param toCopy value (and type) to be copied.
     * @param target location to store these values.
     */
    public void copyValue(BufferInfo toCopy, BufferInfo target) {
        switch(toCopy.getBufferType()) {
            case INT: {
                // The source is read with the raw getters, but the target may have another type.
                // The assign methods convert, so an int copied into a DOUBLE target becomes, for
                // example, 4.0.
                assignInt(target, getInt(toCopy.getLength()));
                break;
            }

            case DOUBLE: {
                assignDouble(target, getDouble(toCopy.getLength()));
                break;
            }

            case STRING: // Intended drop through
            default: {
                // Strings go through assignString, so a STRING source copied into an INT or DOUBLE
                // target is parsed there, storing zero on failure.
                assignString(target, resolveString(toCopy));
            }
        }
    }

    /**
     * @see #copyValue(BufferInfo, BufferInfo)
     */
    public void copy(BufferInfo toCopy, BufferInfo target) {
        copyValue(toCopy, target);
    }

    /**
     * Decrements an int value stored by the Buffer Info, stores the decremented value
     * and returns {@code true} if it is zero.
     *
     * @param countInfo details of value to decrement in the buffer.
     *
     * @return {@code true} if the value has reached zero.
     */
    public boolean decrementAndCheckZero(BufferInfo countInfo) {
        int count = 0;
        boolean isValid = false;

        switch(countInfo.getBufferType()) {
            case INT: {
                count = getInt(countInfo.getLength());
                isValid = true;
                break;
            }

            case DOUBLE: {
                // The cast truncates toward zero, so a stored 2.9 counts as 2, and the decremented
                // 1 is written back as 1.0.
                count = (int)getDouble(countInfo.getLength());
                isValid = true;
                break;
            }

            case STRING:  // Intended drop through
            default: {
                try {
                    // getString returns "" when nothing is stored, so a missing string counter
                    // fails to parse and the method returns false without writing anything.
                    count = Integer.parseInt(getString(countInfo.getLength()));
                    isValid = true;
                } catch (NumberFormatException e) {
                    // Do nothing
                }
                break;
            }
        }

        // Only a successfully read counter is decremented and written back. The new value goes to
        // the same reference, so a string counter stays a string. For example, "3" becomes "2".
        if (isValid) {
            --count;
            assignInt(countInfo, count);

            // Only an exact zero returns true. A counter that was already zero or negative steps
            // to -1, -2 and so on and keeps returning false.
            if (count == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Get the integer value stored at the supplied {@code key}.
     *
     * @param key location to retrieve the integer value.
     *
     * @return value stored in the buffer.
     */
    public int getInt(int key) {
        // A missing key reads as 0 and cannot be told apart from a stored 0. Use indexOfKey to
        // test for presence.
        int value = this.intValues.get(key, 0);
        LogUtility.log("QuestionPathBuffer", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Get integer for index '" + key + "': " + value);

        return value;
    }

    /**
     * @see #getInt(int)
     */
    public int resolveInt(BufferInfo key) {
        switch(key.getBufferType()) {
            case INT: {
                return getInt(key.getLength());
            }

            case DOUBLE: {
                double value = getDouble(key.getLength());
                // The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2. Values
                // outside the int range clamp to Integer.MIN_VALUE or MAX_VALUE.
                return (int)value;
            }

            case STRING:  // Intended drop through
            default: {
                try {
                    // An unset or non-numeric string resolves to 0, and so does a decimal such as
                    // "2.5", because Integer.parseInt rejects it.
                    return Integer.parseInt(getString(key.getLength()));
                } catch (NumberFormatException e) {
                    // Do nothing, return 0.
                    return 0;
                }
            }
        }
    }

    /**
     * Notifies the listener that an integer has been removed.
     *
     * @param key identifier of integer removed.
     */
    public final void notifyIntRemoved(int key) {
        if (this.listener != null) {
            this.listener.onIntRemoved(key);
        }
    }

    /**
     * Get the double value stored at the supplied {@code key}.
     *
     * @param key location to retrieve the double value.
     *
     * @return value stored in the buffer.
     */
    public double getDouble(int key) {
        // A missing key reads as 0.0, as in getInt.
        double value = this.doubleValues.get(key, 0.0d);
        LogUtility.log("QuestionPathBuffer", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Get double for index '" + key + "': " + value);

        return value;
    }

    /**
     * @see #getDouble(int)
     */
    public double resolveDouble(BufferInfo key) {
        switch(key.getBufferType()) {
            case INT: {
                return getInt(key.getLength());
            }

            case DOUBLE: {
                return getDouble(key.getLength());
            }

            case STRING:  // Intended drop through
            default: {
                try {
                    return Double.parseDouble(getString(key.getLength()));
                } catch (NumberFormatException e) {
                    // Do nothing, return 0.
                    return 0.0;
                }
            }
        }
    }

    /**
     * Get the string value stored at the supplied {@code key}.
     *
     * @param key location to retrieve the string value.
     *
     * @return value stored in the buffer, or an empty string if none is stored.
     */
    public String getString(int key) {
        String value = this.stringValues.get(key);
        // A missing string is logged with a stack trace and returns "" instead of null. A stored
        // null is treated the same way.
        if (value == null) {
            LogUtility.logWithTrace(LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "Possible issue in the IS, index: "+key+" not found in the array, revise IS please");
            return "";
        } else {
            LogUtility.log("QuestionPathBuffer", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Get string for index '" + key + "': " + value);
        }

        return value;
    }

    /**
     * Get the value stored at the supplied {@code key}.
     *
     * @param key location to retrieve the value.
     *
     * @return value stored in the buffer.
     */
    public String resolveString(BufferInfo key) {
        // Only this resolver accepts a null reference. It returns null, which compareStrings then
        // treats as matching only another null.
        if (key == null) {
            return null;
        }

        switch(key.getBufferType()) {
            case INT: {
                return String.valueOf(getInt(key.getLength()));
            }

            case DOUBLE: {
                    // Uses Double.toString formatting, so a stored 5 reads as "5.0". This matters
                    // when the result is compared as a string.
                    return String.valueOf(getDouble(key.getLength()));
            }

            case STRING:  // Intended drop through
            default: {
                return getString(key.getLength());
            }
        }
    }

    /**
     * Removes a value from the buffer for the supplied {@link BufferInfo}.
     *
     * @param reference reference to value to be removed.
     */
    public void remove(BufferInfo reference) {
        int key = reference.getLength();
        Log.v("QuestionPathBuffer", "Remove from '" + reference.getBufferType().toString() + "' at index: " + key);

        switch(reference.getBufferType()) {
            case INT: {
                // The delete and the listener call only happen for keys that exist, so listeners
                // never hear of removing something that was not stored.
                if (this.intValues.indexOfKey(key) >= 0) {
                    this.intValues.delete(key);
                    notifyIntRemoved(key);
                    Log.v("QuestionPathBuffer", "Int removed at index: " + key);
                }

                break;
            }

            case DOUBLE: {
                if (this.doubleValues.indexOfKey(key) >= 0) {
                    this.doubleValues.delete(key);

                    if (this.listener != null) {
                        this.listener.onDoubleRemoved(key);
                    }

                    Log.v("QuestionPathBuffer", "Double removed at index: " + key);
                }

                break;
            }

            case STRING: {
                if (this.stringValues.indexOfKey(key) >= 0) {
                    this.stringValues.delete(key);

                    if (this.listener != null) {
                        this.listener.onStringRemoved(key);
                    }

                    Log.v("QuestionPathBuffer", "String removed at index: " + key);
                }
                break;
            }

            default: {
                Log.e("QuestionPathBuffer", "Buffer Reference we don't handle: " + reference.getBufferType());
            }
        }
    }

    /**
     * Stores the given {@code double} value in the buffer to be accessed with the
     * given {@code key}.
     *
     * @param key reference for the location.
     * @param value value to be stored.
     */
    public void setDouble(int key, double value) {
        LogUtility.log("QuestionPathBuffer", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Set double for index '" + key + "': " + value);
        this.doubleValues.put(key, value);

        if (this.listener != null) {
            this.listener.onDoubleSet(key, value);
        }
    }

    /**
     * @see #setDouble(int, double)
     */
    public void assignDouble(BufferInfo reference, double value) {
        switch(reference.getBufferType()) {
            case INT: {
                // Truncates toward zero when the target is an int slot, so 7.8 is stored as 7.
                setInt(reference.getLength(), (int)value);
                break;
            }

            case DOUBLE: {
                setDouble(reference.getLength(), value);
                break;
            }

            case STRING:  // Intended drop through
            default: {
                // A double written to a string slot uses Double.toString, so 7 is stored as "7.0".
                setString(reference.getLength(), String.valueOf(value));
            }
        }
    }

    /**
     * Stores the given {@code int} in the buffer to be accessed with the given {@code key}.
     *
     * @param key reference for the location.
     * @param value value to be stored.
     */
    public void setInt(int key, int value) {
        LogUtility.log("QuestionPathBuffer", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Set integer for index '" + key + "': " + value);
        this.intValues.put(key, value);

        if (this.listener != null) {
            this.listener.onIntSet(key, value);
        }
    }

    /**
     * @see #setInt(int, int)
     */
    public void assignInt(BufferInfo reference, int value) {
        switch(reference.getBufferType()) {
            case INT: {
                setInt(reference.getLength(), value);
                break;
            }

            case DOUBLE: {
                setDouble(reference.getLength(), value);
                break;
            }

            case STRING:  // Intended drop through
            default: {
                setString(reference.getLength(), String.valueOf(value));
            }
        }
    }

    /**
     * Stores the given {@code String} in the buffer
     * to be accessed with the given {@code key}.
     *
     * @param key reference for the location.
     * @param value value to be stored.
     */
    public void setString(int key, String value) {
        LogUtility.log("QuestionPathBuffer", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Set string for index '" + key + "': " + value);
        this.stringValues.put(key, value);

        if (this.listener != null) {
            this.listener.onStringSet(key, value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write integer values
        dest.writeInt(this.intValues.size());
        for (int i = 0; i < this.intValues.size(); i++) {
            dest.writeInt(this.intValues.keyAt(i));
            dest.writeInt(this.intValues.valueAt(i));
        }

        // Write double values
        dest.writeInt(this.doubleValues.size());
        for (int i = 0; i < this.doubleValues.size(); i++) {
            dest.writeInt(this.doubleValues.keyAt(i));
            dest.writeDouble(this.doubleValues.valueAt(i));
        }

        // Write string values
        dest.writeInt(this.stringValues.size());
        for (int i = 0; i < this.stringValues.size(); i++) {
            dest.writeInt(this.stringValues.keyAt(i));
            ParcelUtility.writeNullableString(this.stringValues.valueAt(i), dest);
        }
    }

    /**
     * Stores the given {@code String} at the supplied reference, converting it to the
     * reference's buffer type; unparsable or {@code null} numbers are stored as zero.
     *
     * @param reference reference for the location.
     * @param value value to be stored.
     */
    public void assignString(BufferInfo reference, String value) {
        switch(reference.getBufferType()) {
            case INT: {
                // An unparsable or null source stores zero instead of leaving the previous value
                // in place. For example, "12a" stores 0.
                int intValue = 0;
                if (value != null) {
                    try {
                        intValue = Integer.parseInt(value);
                    } catch (NumberFormatException e) {

                        Log.e("QuestionPathBuffer", "setString int buffer destination conversion failed, value: " + value, e);
                    }
                }

                // The target is always written, even when parsing fails or the value is null.
                // Listeners then see onIntSet with 0 rather than no update.
                setInt(reference.getLength(), intValue);
                break;
            }

            case DOUBLE: {
                double doubleValue = 0.0;
                if (value != null) {
                    try {
                        // A comma decimal separator is accepted by turning it into a dot before
                        // parsing, so "3,5" is stored as 3.5. Thousands separators are not
                        // handled, so "1,234.5" becomes "1.234.5" and fails to parse, storing 0.0.
                        value = value.replace(',', '.');
                        doubleValue = Double.parseDouble(value);
                    } catch (NumberFormatException e) {
                        Log.e("QuestionPathBuffer", "setString double buffer destination conversion failed, value: " + value, e);
                    }
                }

                setDouble(reference.getLength(), doubleValue);
                break;
            }

            case STRING:  // Intended drop through
            default: {
                setString(reference.getLength(), value);
            }
        }
    }

    /**
     * Parcel creator
     */
    public static final Creator<QuestionPathBuffer> CREATOR = new Creator<QuestionPathBuffer>() {
        @Override
        public QuestionPathBuffer createFromParcel(Parcel source) {
            return new QuestionPathBuffer(source);
        }

        @Override
        public QuestionPathBuffer[] newArray(int size) {
            return new QuestionPathBuffer[size];
        }
    };

    /**
     * Creates a buffer backed by the supplied value stores.
     *
     * @param intValues int values of the buffer
     * @param doubleValues double values of the buffer
     * @param stringValues string values of the buffer
     */
    public QuestionPathBuffer(SparseIntArray intValues, SparseArray<Double> doubleValues, SparseArray<String> stringValues) {
        // The given stores are used directly, so changes made through this buffer are visible to
        // whoever else holds them, and none may be null.
        this.intValues = intValues;
        this.doubleValues = doubleValues;
        this.stringValues = stringValues;
    }

    /**
     * Parcelling constructor
     *
     * @param source parcel of flattened values
     */
    public QuestionPathBuffer(Parcel source) {
        // Chains to the default constructor so the three stores exist before entries are read into
        // them.
        this();

        // Read integer values
        int entryCount = source.readInt();
        for (int i = 0; i < entryCount; i++) {
            // Arguments are evaluated left to right, so the first readInt() is the key and the
            // second the value, matching the key-then-value order written by writeToParcel.
            this.intValues.put(source.readInt(), source.readInt());
        }

        // Read double values
        entryCount = source.readInt();
        for (int i = 0; i < entryCount; i++) {
            this.doubleValues.put(source.readInt(), source.readDouble());
        }

        // Read string values
        entryCount = source.readInt();
        for (int i = 0; i < entryCount; i++) {
            // Paired with ParcelUtility.writeNullableString in writeToParcel, so a null value
            // stored through setString survives the round trip.
            this.stringValues.put(source.readInt(), ParcelUtility.readNullableString(source));
        }
    }
}
