package app.util;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Helper class for UUID generation and handling
 */
public class UuidUtils {
	/**
	 * Reorder the first eight bytes (reverse bytes 0-3, swap 4-5, swap 6-7)
	 * @param b 16 bytes of a UUID
	 * @return the reordered 16 bytes
	 */
	public static byte[] reorderUuidBytes(byte[] b) {
		// The input must be at least 16 bytes; only bytes 0 to 15 are read.
		ByteBuffer targetBuffer = ByteBuffer.wrap(new byte[16]);
		ByteBuffer sourceBuffer = ByteBuffer.wrap(b);
		byte[] inputArray = sourceBuffer.array();

		targetBuffer.put(inputArray[3]);
		targetBuffer.put(inputArray[2]);
		targetBuffer.put(inputArray[1]);
		targetBuffer.put(inputArray[0]);

		targetBuffer.put(inputArray[5]);
		targetBuffer.put(inputArray[4]);

		targetBuffer.put(inputArray[7]);
		targetBuffer.put(inputArray[6]);

		// Bytes 8 to 15 are copied unchanged through an absolute position on the source buffer.
		sourceBuffer.position(8);
		targetBuffer.putLong(sourceBuffer.getLong());

		return targetBuffer.array();
	}

	/**
	 * Convert a UUID to a short, remotely-friendly string
	 * @param uuid the UUID to convert
	 * @return the 22 character string representation
	 */
	public static String toShortString(UUID uuid){
		// Convert UUID to byte[], strip off redundant bits, and encode as base64 URL-safe string
		return Base64.encodeToString(toBytes(uuid), Base64.DEFAULT)
				// Remove redundant bits
				.substring(0, 22)
				// Replace '/' and '+' to make the string URL-safe
				.replace('/', '_')
				.replace('+', '-');
	}

	/**
	 * Convert a UUID to 16-byte representation
	 * @param uuid the UUID to convert
	 * @return the reordered 16 bytes
	 */
	public static byte[] toBytes(UUID uuid){
		final ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
		bb.putLong(uuid.getMostSignificantBits());
		bb.putLong(uuid.getLeastSignificantBits());

		// The result is in mixed-endian byte order, with the first three fields little-endian, and
		// not in plain big-endian order.
		return reorderUuidBytes(bb.array());
	}
}
