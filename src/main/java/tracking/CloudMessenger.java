/*
 * Contract for a source that listens while subscribed and hands out message headers.
 */
package tracking;

import io.reactivex.Maybe;

import com.galdavik.txflexapp.triptracking.communication.domain.MessageHeader;

public interface CloudMessenger {

    void subscribe();

    void unsubscribe();

    Maybe<MessageHeader> getHeaders();
}
