/*
 * Reads the 16-byte message header at the front of a payload as big-endian fields (ByteBuffer's
 * default order), in this order: int flags, short source id, short destination id, int subtype,
 * int data length. Bytes past the first 16 are ignored; null or shorter input yields null.
 */
package app.codec;

import app.messaging.MessageHeader;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public final class HeaderParser {
    @Nullable
    public static MessageHeader parseHeader(@Nullable byte[] payload) {
        if (payload == null || payload.length < 16) {
            return null;
        }
        byte[] headerBytes = new byte[16];
        System.arraycopy(payload, 0, headerBytes, 0, headerBytes.length);
        ByteBuffer buffer = ByteBuffer.wrap(headerBytes);
        int flags = buffer.getInt();
        short sourceId = buffer.getShort();
        short destId = buffer.getShort();
        int subtype = buffer.getInt();
        int dataLength = buffer.getInt();
        return new MessageHeader(flags, sourceId, destId, subtype, dataLength);
    }
}
