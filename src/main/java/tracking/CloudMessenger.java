package tracking;

import Oa.l_2;

import com.galdavik.txflexapp.triptracking.communication.domain.MessageHeader;

/**
 * Source of message headers with an explicit subscribe and unsubscribe lifecycle.
 */
public interface CloudMessenger {

    void subscribe();

    void unsubscribe();

    l_2<MessageHeader> getHeaders();
}
