/*
 * A RestService whose saveMessage override does nothing with the request and send data it
 * receives.
 */
package app.request;

import com.galdavik.txflexapp.core.communication.communicationtypes.RestService;
import com.galdavik.txflexapp.core.communication.rest.ServerSendData;

public class EmptyRestService extends RestService {
    @Override
    public void saveMessage(RestRequest restRequest, ServerSendData sendData) {
        // empty implementation
    }
}
