package app.util;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Set of helper functions related to data compression
 */
public class CompressionUtils {
	/**
	 * Inflate a byte array
	 * @param in bytes to inflate
	 * @return uncompressed bytes
	 * @throws IOException unrecoverable error
	 * @throws DataFormatException compressed data was corrupted
	 */
	public static byte[] inflate(byte[] in) throws IOException, DataFormatException {
		// Create the decompressor and give it the compressed data
		Inflater decompressor = new Inflater();
		// The whole compressed array is handed over at once, so the loop below never needs to
		// supply more input.
		decompressor.setInput(in);
		// Create an expandable byte array to hold the decompressed data
		ByteArrayOutputStream bos = new ByteArrayOutputStream(in.length);
		// Decompress the data
		byte[] buf = new byte[1024];
		// The loop relies on finished(); input that is truncated or needs a dictionary makes inflate
		// return zero, which is reported as a format error.
		while (!decompressor.finished()) {
			int count = decompressor.inflate(buf);
			if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
				decompressor.end();
				throw new DataFormatException("Compressed data is incomplete");
			}
			bos.write(buf, 0, count);
		}
		// Closing a ByteArrayOutputStream has no effect, and toByteArray still works afterwards.
		bos.close();
		byte[] out = bos.toByteArray();
		// Sizes are logged in whole kilobytes by integer division, so anything under 1024 bytes is
		// logged as 0.
		LogUtility.log("CompressionUtilility", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, String.format("Original: %d Kb", in.length / 1024));
		LogUtility.log("CompressionUtilility", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, String.format("Compressed: %s Kb", out.length / 1024));
		return out;
	}
}
