/*
 * Reads big-endian ints and longs, length-prefixed strings and a length-prefixed serialized map of
 * Column to Integer from a byte array, in the order ByteWriter wrote them, with each read moving
 * the shared offset forward.
 */
package app.inputs;

import android.util.Log;

import app.settings.TextEncoding;

import app.columns.Column;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

public final class ByteReader {

    public final byte[] bytes;
    /**
     * cursor first moves to the end of the next field, the field is copied from position up to
     * cursor, and then position catches up, so the two are equal between reads.
     */
    public int cursor = 0;
    public int position = 0;

    public ByteReader(byte[] bytes) {
        this.bytes = bytes;
    }

    public int readInt() {
        this.cursor += 4;

        ByteBuffer wrapped = ByteBuffer.wrap(Arrays.copyOfRange(bytes, position, this.cursor)); // big-endian by default
        int output = wrapped.getInt();

        position = this.cursor;
        return output;
    }

    public boolean readBoolean() {
        int v = this.readInt();
        // Only 1 reads as true; every other int reads as false.
        return v == 0x1;
    }

    public String readString() {
        int n = this.readInt();
        this.cursor += n;

        String output = "";

        // A length of zero yields an empty string. Example: length 3 is followed by three bytes
        // decoded as UTF-8.
        if (n > 0)
            output = new String(Arrays.copyOfRange(bytes, position, this.cursor), TextEncoding.getUtf8Charset());

        position = this.cursor;
        return output;
    }

    public HashMap<Column, Integer> readMap() {

        int n = this.readInt();
        this.cursor += n;

        // Stays null when the bytes fail to deserialize, while the offset still skips the full
        // length.
        HashMap<Column, Integer> output = null;

        try (ByteArrayInputStream bais = new ByteArrayInputStream(Arrays.copyOfRange(bytes, position, this.cursor))) {

            try(ObjectInputStream ois = new ObjectInputStream(bais)) {
                output = (HashMap<Column, Integer>) ois.readObject();
            }

        } catch (IOException | ClassNotFoundException e) {
            Log.e(ByteReader.class.getSimpleName(), Log.getStackTraceString(e));
        }

        position = this.cursor;
        return output;
    }

    public long readLong() {
        this.cursor += 8;

        ByteBuffer wrapped = ByteBuffer.wrap(Arrays.copyOfRange(bytes, position, this.cursor)); // big-endian by default
        long output = wrapped.getLong();

        position = this.cursor;
        return output;
    }
}
