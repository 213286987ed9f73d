package app.util;

import android.os.Parcel;

import androidx.annotation.Nullable;

/**
 * This class can be used as a collection of helper functions for {@link android.os.Parcelable#writeToParcel(Parcel, int)}
 * and {@link android.os.Parcelable.Creator#createFromParcel(Parcel)}.
 */
public final class ParcelUtility {

    public static boolean readBoolean(Parcel source) {
        // Any value other than 1 reads as false; this pairs with writeBoolean.
        return source.readInt() == 1;
    }

    public static int readInt(Parcel source) {
        return source.readInt();
    }

    public static long readLong(Parcel source) {
        return source.readLong();
    }

    /**
     * Read a nullable string from the specified {@link Parcel}. If the first byte read is <code>1</code>, the source
     * was not null and the next string in the parcel will be read. Otherwise, <code>null</code> is returned.
     *
     * @param source the source to read from.
     * @return the string that was read, or <code>null</code>.
     * @see #writeNullableString(String, Parcel) writeNullableString
     */
    public static String readNullableString(Parcel source) {
        // The flag is one byte, unlike writeBoolean, which writes an int; the writer must match.
        final boolean isNotNull = source.readByte() == 1;
        if (isNotNull) {
            return source.readString();
        } else {
            source.readString();
            return null;
        }
    }

    public static void writeBoolean(boolean val, Parcel destination) {
        destination.writeInt(val ? 1 : 0);
    }

    /**
     * Helper function to use when using nullable fields in {@link android.os.Parcelable}s. Writes whether there is an
     * object in the given reference, and returns that flag.
     *
     * @param objectInQuestion the object in question.
     * @param destination      the parcel to write to, given by {@link android.os.Parcelable#writeToParcel(Parcel, int)}
     * @return the boolean written to the parcel.
     * @see #readBoolean(Parcel)
     */
    public static boolean writeIsNotNull(@Nullable Object objectInQuestion, Parcel destination) {
        boolean notNull = objectInQuestion != null;
        writeBoolean(notNull, destination);
        return notNull;
    }

    public static void writeInt(int val, Parcel destination) {
        destination.writeInt(val);
    }

    /**
     * Write a nullable string to the given parcel. First, it writes a byte to indicate a nullable result:
     * 1 for {@code true}, 0 for {@code false}. Then the string itself is written.
     *
     * @param val         the string to write. May be {@code null}
     * @param destination the parcel to write to, given by {@link android.os.Parcelable#writeToParcel(Parcel, int)}.
     * @see #readNullableString(Parcel)
     */
    public static void writeNullableString(String val, Parcel destination) {
        destination.writeByte(val != null ? (byte) 1 : (byte) 0);
        // The string is written even when null, so the reader must still consume it when the flag
        // is 0.
        destination.writeString(val);
    }
}
