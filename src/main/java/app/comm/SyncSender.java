package app.comm;

import app.callback.RequestCallback;
import app.textmessage.TextMessage;

/**
 * A SyncSender sends messages over the sync service.
 */
public interface SyncSender
{
	/**
	 * Sends a text message status update to the sync service.
	 * @param textMessage the text message with its status
	 */
	void sendTextMessageStatus (TextMessage textMessage);

	/**
	 * Sends a text message to the sync service, with a callback.
	 * @param textMessage the text message to send
	 * @param callback the callback listener
	 */
	void sendTextMessage(TextMessage textMessage, RequestCallback callback);
	
	/**
	 * Requests an address book sync from the sync service
	 */
	void sendAddresseeSync ();

	/**
	 * Requests a text message sync from the sync service
	 */
	void sendTextMessageSync ();
}
