package access;

import com.galdavik.txflexapp.triptracking.communication.domain.MessageHeader;

/**
 * Sends the vehicle's position (a location message header) to the cloud connector.
 */
public interface AccessController {

    void send(MessageHeader header);
}
