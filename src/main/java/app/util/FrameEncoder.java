/*
 * Frames byte payloads and undoes the framing, and compresses or expands data with zlib through
 * Deflater and Inflater. escape wraps data between start byte 2 and end byte 4, and it escapes
 * those bytes and the escape byte 27 where they occur inside the payload. unescape reverses only
 * the escaping and keeps any marker bytes, whose positions the index methods find.
 */
package app.util;

import com.galdavik.txflexapp.logging.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class FrameEncoder {
    /**
     * Each 27 is dropped and the byte after it is XORed with 27, so {27, 25} becomes {2}. An
     * escape byte in the last position reads past the array and throws. Empty input returns null,
     * not an empty array.
     */
    public static byte[] unescape(byte[] frame) {
        byte[] result = new byte[frame.length];
        int outIdx = 0;
        for (int i = 0; i < frame.length; i++) {
            byte b = frame[i];
            if (27 == b) {
                int i2 = i + 1;
                b = (byte) (frame[i2] ^ 27);
                result[outIdx] = b;
                i = i2;
                outIdx++;
            } else {
                result[outIdx] = b;
                outIdx++;
            }
        }
        byte[] trimmed = null;
        if (outIdx > 0) {
            trimmed = new byte[outIdx];
            System.arraycopy(result, 0, trimmed, 0, outIdx);
        }
        return trimmed;
    }

    public static byte[] escape(byte[] frame) {
        // worst case: every byte escaped, plus start and end markers
        byte[] temp = new byte[frame.length * 2 + 2];
        // The output starts with the start byte at index 0. A payload byte 2, 4 or 27 is written
        // as 27 followed by that byte XOR 27, so {2, 5} becomes {2, 27, 25, 5, 4}.
        int idx = 1;
        temp[0] = 2;
        for (byte b : frame) {
            if (27 != b && 2 != b && 4 != b) {
                temp[idx] = b;
                idx++;
            } else {
                temp[idx] = 27;
                temp[idx + 1] = (byte) (b ^ 27);
                idx += 2;
            }
        }
        int i = idx + 1;
        temp[idx] = 4;
        byte[] result = new byte[i];
        System.arraycopy(temp, 0, result, 0, i);
        return result;
    }

    public static int indexOfEndMarker(byte[] data, int offset) {
        for (int i = offset; i < data.length; i++) {
            if (4 == data[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * length is an exclusive end index capped at data.length, not a count from offset: offset 3
     * with length 5 scans indexes 3 and 4 only.
     */
    public static int indexOfEndMarkerBounded(byte[] data, int offset, int length) {
        int end = Math.min(length, data.length);
        for (int i = offset; i < end; i++) {
            if (4 == data[i]) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfStartMarker(byte[] data, int offset) {
        for (int i = offset; i < data.length; i++) {
            if (2 == data[i]) {
                return i;
            }
        }
        return -1;
    }

    public static byte[] unzip(byte[] data) throws DataFormatException {
        // Input that starts with the 0x78 byte named in the log is inflated in 1024-byte chunks.
        // The loop stops when the stream finishes, when a DataFormatException is caught and
        // logged, or when no output comes while more input is needed, as with a truncated stream.
        // The output produced up to that point is returned instead of an exception.
        if (data.length > 1 && data[0] == 120) {
            Inflater decompresser = new Inflater();
            decompresser.setInput(data);
            byte[] buf = new byte[1024];
            ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream(data.length);
            boolean error = false;
            while (!decompresser.finished() && !error) {
                int readBytes;
                try {
                    readBytes = decompresser.inflate(buf);
                    if (readBytes == 0 && decompresser.needsInput()) {
                        error = true;
                    }
                } catch (DataFormatException ex) {
                    Log.e("EncodeZipUtility", "DataFormatException during unzipdata", ex);
                    error = true;
                    readBytes = 0;
                }
                dataBuffer.write(buf, 0, readBytes);
            }
            byte[] unzippeddata = dataBuffer.toByteArray();
            try {
                dataBuffer.close();
            } catch (IOException ex2) {
                Log.e("EncodeZipUtility", "Exception during unzipdata", ex2);
            }
            return unzippeddata;
        } else if (data.length <= 5 || data[4] != 120) {
            Log.e("EncodeZipUtility", "cannot unzip data because startcharacter 0x78 not found");
            return new byte[0];
        } else {
            byte[] hexdata = new byte[data.length - 4];
            System.arraycopy(data, 4, hexdata, 0, hexdata.length);
            return unzip(hexdata);
        }
    }

    /**
     * msg_len is the expected output size, and the result is always msg_len bytes long,
     * zero-filled past the inflated data. Output larger than msg_len overflows the buffer and
     * throws BufferOverflowException. Empty input leaves needsInput true, so the loop never runs
     * and msg_len zero bytes come back.
     */
    public static byte[] inflate(byte[] data, int msg_len) {
        Inflater decompresser = new Inflater();
        decompresser.setInput(data);
        ByteBuffer dataBuffer = ByteBuffer.allocate(msg_len);
        while (!decompresser.needsInput() && !decompresser.finished()) {
            byte[] temp = new byte[msg_len];
            int readBytes;
            try {
                readBytes = decompresser.inflate(temp);
            } catch (DataFormatException ex) {
                Log.e("EncodeZipUtility", "Exception during unzipdata", ex);
                readBytes = 0;
                break;
            }
            dataBuffer.put(temp, 0, readBytes);
        }
        byte[] unzippeddata = new byte[dataBuffer.capacity()];
        dataBuffer.flip();
        dataBuffer.get(unzippeddata, 0, dataBuffer.remaining());
        decompresser.end();
        return unzippeddata;
    }

    public static byte[] deflate(byte[] data) {
        Deflater compresser = new Deflater();
        compresser.setInput(data);
        // finish is called before the loop so that deflate drains all compressed output, in
        // 32767-byte chunks, until finished reports true.
        compresser.finish();
        ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
        byte[] temp = new byte[32767];
        while (!compresser.finished()) {
            dataBuffer.write(temp, 0, compresser.deflate(temp));
        }
        compresser.end();
        return dataBuffer.toByteArray();
    }
}
