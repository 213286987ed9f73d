/*
 * Contract for a push message handler. It reports which message types it accepts and which push
 * features it needs, and parseMessage handles one message for an endpoint, where it may fail with
 * I/O, compressed-data format or JSON errors.
 */
package cloud.melvirex;

import app.cloudpush.PushEndpoint;

import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.zip.DataFormatException;

import org.json.JSONException;

public interface CloudPushListener {

    public Set<String> getMessageTypes();

    public List<CloudConnectorPushFeature> getPushFeatures();

    public void parseMessage(PushEndpoint endpoint, String messageType, String message) throws IOException, DataFormatException, JSONException;
}
