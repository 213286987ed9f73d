/*
 * Builds a byte array by collecting big-endian ints and longs, length-prefixed strings and a
 * length-prefixed serialized map as separate chunks, which toByteArray joins in call order. Each
 * write method returns the writer so calls can be chained.
 */
package app.inputs;

import android.util.Log;

import app.columns.Column;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ByteWriter {

    /**
     * Running byte total of all chunks; toByteArray allocates exactly this many bytes.
     */
    public int size;

    public List<byte[]> chunks = new ArrayList<>();

    public ByteWriter writeInt(int value) {
        size += 4;
        chunks.add(ByteBuffer.allocate(4).putInt(value).array());
        return this;
    }

    public ByteWriter writeString(String value) {
        // A null string is written as length 0 with no bytes, which ByteReader reads back as an
        // empty string.
        byte[] chunk = value != null ? value.getBytes() : new byte[0];

        writeInt(chunk.length);

        // append chunk
        size += chunk.length;
        chunks.add(chunk);

        return this;
    }

    public ByteWriter writeMap(HashMap<Column, Integer> map) {
        try(ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            try(ObjectOutputStream oos = new ObjectOutputStream(baos)) {
                oos.writeObject(map);

                // ObjectOutputStream buffers its data, so the flush is needed before the
                // underlying buffer's bytes are copied.
                oos.flush();

                byte[] chunk = baos.toByteArray();

                writeInt(chunk.length);
                size += chunk.length;
                chunks.add(chunk);
            }
        } catch (IOException e) {
            // When writeObject throws, nothing is appended, not even the length.
            Log.e(ByteWriter.class.getSimpleName(), Log.getStackTraceString(e));
        }

        return this;
    }

    public ByteWriter writeBoolean(boolean value) {
        // Stored as a 4-byte int, 1 for true and 0 for false.
        return this.writeInt(value ? 0x1 : 0x0);
    }

    public byte[] toByteArray() {
        ByteBuffer buffer = ByteBuffer.allocate(this.size);

        for (byte[] chunk : this.chunks) {
            buffer.put(chunk);
        }

        return buffer.array();
    }

    public ByteWriter writeLong(long value) {
        size += 8;
        chunks.add(ByteBuffer.allocate(8).putLong(value).array());
        return this;
    }

}
