package app.comm;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.callback.RequestCallback;
import app.callback.UniqueMessageIdCallbackRepository;

import java.math.BigInteger;

/**
 * Base adapter that provides convenience helpers for communication modules.
 */
public class CommunicationAdapterBase {
	/**
	 * Logs the outbound XML in chunks of 1000 characters.
	 *
	 * @param tag Log tag.
	 * @param xml XML to log.
	 */
	public static void logSendXml(final String tag, final String xml) {
		// Logs in 1000-character pieces; a 2500-character XML gives pieces 0-1000, 1000-2000 and
		// 2000-2500.
		int startIndex = 0;
		int endIndex = 0;
		boolean done = false;
		// An empty string still produces one empty log line; a null string throws.
		while (!done) {
			endIndex += 1000;
			// When length is an exact multiple of 1000, one final empty piece is logged.
			if (endIndex > xml.length()) {
				endIndex = xml.length();
				done = true;
			}
			Log.d(tag, "Send data: " + xml.substring(startIndex, endIndex));
			LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY,
					"Send data: " + xml.substring(startIndex, endIndex));

			startIndex = endIndex;
		}
	}

	/**
	 * Registers a request callback in the {@link UniqueMessageIdCallbackRepository}.
	 *
	 * @param pCallback Callback instance that should be registered for later
	 * retrieval by identifier.
	 * @return Generated identifier that can be used when queueing outbound
	 * messages.
	 */
	public BigInteger registerCallback(final RequestCallback pCallback) {
		return UniqueMessageIdCallbackRepository.registerCallback(pCallback);
	}
}
