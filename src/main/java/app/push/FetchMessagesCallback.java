package app.push;

import com.pubnub.api.models.consumer.history.PNFetchMessagesResult;

/*
 * Callback to fetch previous messages from server
 */
public abstract class FetchMessagesCallback
{
	/**
	 * Called once per fetched page; finished() is called separately when fetching ends.
	 */
	public abstract void onMessagesFetched(PNFetchMessagesResult result);

	public abstract void finished();
}
