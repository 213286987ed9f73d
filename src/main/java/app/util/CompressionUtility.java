package app.util;

import android.util.Base64;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class CompressionUtility {

    public static final char[] hexChars = "0123456789ABCDEF".toCharArray();

    /**
     * Encodes a ByteBuffer to a base64 string.
     * @param buffer The ByteBuffer to encode
     * @return The encoded base64 string
     */
    public static String encodeBufferToBase64(ByteBuffer buffer) {
        // Consumes the buffer from position to limit, so the position ends at the limit
        // afterwards.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Encodes a byte array to a base64 string.
     * @param bytes The byte array to encode
     * @return The encoded base64 string
     */
    public static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Decompresses the given byte array using the Inflater class.
     *
     * @param data The byte array to be decompressed.
     * @return The decompressed byte array.
     * @throws IOException If an I/O error occurs during decompression.
     * @throws DataFormatException If the data is not in the expected format.
     */
    public static byte[] decompress(byte[] data) throws IOException, DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);

        // The initial capacity equals the input size; the stream grows as inflated output exceeds
        // it.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[1024];

        // Input that is truncated before the end of the stream makes inflate return 0 without
        // finishing, so that case is reported as a format error.
        while (!inflater.finished()) {
            int count = inflater.inflate(buffer);
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new DataFormatException("Incomplete compressed data");
            }
            outputStream.write(buffer, 0, count);
        }

        outputStream.close();

        byte[] decompressedBytes = outputStream.toByteArray();
        // The first log line shows the input size and the second the inflated size, both in whole
        // kilobytes rounded down.
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, String.format("Original: %d Kb", data.length/1024));
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, String.format("Compressed: %s Kb", decompressedBytes.length/1024));

        return decompressedBytes;
    }
}
