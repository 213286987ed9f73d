package app.comm;

import app.callback.RequestCallback;
import app.textmessage.TextMessage;

/**
 * A SyncSender sends messages over the sync service.
 */
public interface SyncSender
{
	/**
	 * Sends an order to the sync service.
	 * @param order order including text
	 */
	void sendOrder (TextMessage order);

	/**
	 * Sends an order to the sync service, with a callback.
	 * @param order order including text
	 * @param callback the callback listener
	 */
	void sendOrderWithCallback(TextMessage order, RequestCallback callback);
	
	/**
	 * Starts listening for the messages in the Sync service
	 */
	void startSync ();

	/**
	 * Used to stop listening for messages in the Sync service
	 */
	void stopSync ();
}
