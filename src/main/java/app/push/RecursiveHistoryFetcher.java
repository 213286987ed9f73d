/*
 * Pulls a channel's PubNub history forward page by page. fetchHistory requests messages after a
 * timetoken, and handleFetchResult hands each page to the FetchMessagesCallback. It then calls
 * fetchHistory again from the page's highest timetoken until an error or an empty result ends the
 * chain with finished(). Each fetch also queries whereNow, and handleWhereNow asks for a
 * resubscription when the channel is not among the subscribed ones. Both requests are
 * asynchronous, so the recursion proceeds on response callbacks, not on the caller's stack.
 */
package app.push;

import com.pubnub.api.PubNub;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNFetchMessageItem;
import com.pubnub.api.models.consumer.history.PNFetchMessagesResult;
import com.pubnub.api.models.consumer.presence.PNWhereNowResult;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.Arrays;
import java.util.List;

public class RecursiveHistoryFetcher {
    private static final String TAG = "PubnubRecursiveHistory";

    public PubNub pubnub;
    public String tag;

    public RecursiveHistoryFetcher(PubNub pubnub, String tag) {
        this.pubnub = pubnub;
        this.tag = tag;
    }

    public void fetchHistory(String channelName, Long lastTimeToken, final FetchMessagesCallback callback) {
        // A null token is treated as 0, which gives an end bound of 1.
        if (lastTimeToken == null) {
            lastTimeToken = 0L;
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                "PubNub fetchMessage() API called. For Channel: " + channelName + ", startTime: " + lastTimeToken);

        // Ensure the parameter is effectively final by using a new variable
        final Long finalLastTimeToken = lastTimeToken;
        final String finalChannelName = channelName;
        // Requests at most 25 messages for this channel with meta, message type and UUID. end is
        // one past the newest token already handled, so that message is not fetched again.
        pubnub.fetchMessages()
                .channels(Arrays.asList(channelName))
                .maximumPerChannel(25)
                .end(lastTimeToken + 1)
                .includeMeta(true)
                .includeMessageType(true)
                .includeUUID(true)
                .async((result, status) -> {
                    handleFetchResult(finalChannelName, callback, finalLastTimeToken, result, status);
                });
        if (pubnub == null) {
            return;
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                " whereNow API called.For Channel: " + channelName);
        // Runs alongside every page request and checks that this client is still subscribed to the
        // channel.
        pubnub.whereNow()
                .async((result, status) -> {
                    handleWhereNow(channelName, result, status);
                });

    }

    /**
     * Stops on an error status or an empty channel map, checking status first so result is not
     * read on error. Otherwise the page goes to the callback and the next request starts from the
     * highest timetoken in it. Example: last token 100 and page tokens 150 and 170 give a next
     * call with 170 and end 171.
     */
    public final void handleFetchResult(String channelName, FetchMessagesCallback callback, Long lastTimeToken, PNFetchMessagesResult result, PNStatus status) {
        if (status.isError() || result.getChannels().size() == 0) {
            callback.finished();
        } else {
            // Call the callback
            callback.onMessagesFetched(result);
            // Loop through messages and find the maximum time token
            Long maxTimeToken = lastTimeToken;
            for (List<PNFetchMessageItem> messages : result.getChannels().values()) {
                for (PNFetchMessageItem message : messages) {
                    if (message.getTimetoken() > maxTimeToken) {
                        maxTimeToken = message.getTimetoken();
                    }
                }
            }
            // Make the next request
            fetchHistory(channelName, maxTimeToken, callback);
        }
    }

    /**
     * Logs and returns on a null result. Otherwise it asks PushCommunicationControl to resubscribe
     * when the channel is missing from the subscribed list.
     */
    public static void handleWhereNow(String channelName, PNWhereNowResult result, PNStatus status) {
        if (result == null) {
            String msg = " whereNow API. Null PNWhereNowResult received. ";
            if (status != null) {
                msg += status.toString();
            }
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, msg);
            return;
        }
        Log.e(TAG, "whereNow onResponse: " + status.toString());
        List<String> channels = result.getChannels();
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                " whereNow API.Subscribed ChannelName: " + channels.toString());
        if (!channels.isEmpty() && channels.contains(channelName)) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " whereNow API.No need of ReSubscription.");
        } else {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " whereNow API. ReSubscription is called.");
            PushCommunicationControl.current().resubscribe();
        }
    }


}
