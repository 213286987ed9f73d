/*
 * Third step of setupPushOnChannel's chain. Once authentication and feature subscription emit, it
 * connects the message's session through setupPubNubOnChannel and attaches SetupPushErrorHandler
 * to log other failures. The incoming Boolean is ignored.
 */
package app.push;

import app.cloudpush.CloudPushMessage;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class SetupPushOnChannelAction implements Function<Boolean, ObservableSource<Boolean>> {
    final PushCommunicationControl outer;
    final CloudPushMessage message;

    SetupPushOnChannelAction(PushCommunicationControl outer, CloudPushMessage message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public ObservableSource<Boolean> apply(Boolean x) throws Exception {
        // Start PubNub on this channel.
        return outer.setupPubNubOnChannel(message)
                // Fail on error!
                .doOnError(new SetupPushErrorHandler(this));
    }
}
