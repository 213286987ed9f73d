/*
 * Serializes a Packet into a 16-byte big-endian header (flags, source id, destination id, subtype,
 * data length) followed by the data. This is the same layout HeaderParser reads, and the frame is
 * then passed through FrameEncoder.escape.
 */
package app.codec;

import app.messaging.Packet;
import app.util.FrameEncoder;

import androidx.annotation.NonNull;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.nio.ByteBuffer;

public final class ProtocolEncoder {
    @NonNull
    public static byte[] encode(@NonNull Packet msg) {
        // The payload length is taken from the packet's data.
        int dataLength = msg.getData() != null ? msg.getData().length : 0;
        // 16 is the header size, for example 10 data bytes give a 26-byte frame before escaping.
        int length = dataLength + 16;
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.putInt(msg.getFlags());
        buffer.putShort(msg.getSourceId());
        buffer.putShort(msg.getDestId());
        buffer.putInt(msg.getSubtype());
        // The length field counts data bytes only, not the header; null data writes 0 here and no
        // body.
        buffer.putInt(dataLength);
        if (msg.getData() != null){
            buffer.put(msg.getData());
        }
        LogUtility.log("ProtocolMessageEncoder", LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT,
                "Generated message with transfer id " + msg.getFlags() + " and length " + length + " (slice: " + msg.getSourceId() + "/" + msg.getDestId() + ")");
        // Escaping happens after logging, so the logged length is the unescaped size.
        return FrameEncoder.escape(buffer.array());
    }
}
