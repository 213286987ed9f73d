package app.comm;

import com.galdavik.txflexapp.jsonmessages.RouteRequest;

import app.connection.ObcCommunicationControl;
import app.connection.ServerCommunicationControl;
import app.context.FlexApplication;
import app.util.SharedPreferencesUtility;
import app.xml.RouteXml;

/**
 * Adapter implementing route related outgoing messages using the communication layer.
 */
public class RouteAdapter extends CommunicationAdapterBase implements RouteSender {

    /**
     * Sends a route request with the given identifier.
     *
     * @param routeNumber Identifier of the route to request.
     */
    @Override
    public void sendRouteRequest(long routeNumber) {
        // When the fleet setting is missing, false is used, so the route also goes over the OBC.
        boolean isSkydeviceInFleet = SharedPreferencesUtility.isSkyDeviceInFlexGroup(FlexApplication.getAppContext(), false);
        // When the device is outside the fleet, the OBC path is always taken, whatever the server
        // state.
        boolean isServerConnected = ServerCommunicationControl.getInstance().isCommunicationAllowed();

        // Only send route request over tablet in the following cases:
        // 1. Device is not in a fleet of Sky devices
        // 2. Device is in a fleet of Sky devices and the communication to the server is not allowed at this moment
        if (!isSkydeviceInFleet || isSkydeviceInFleet && !isServerConnected) {
            // Construct the route request XML
            String xml = RouteXml.build(routeNumber);
            // A null XML only skips the OBC path; the server request below still goes out.
            if (xml != null) {
                logSendXml("RouteCommunicationAdapter", xml);
                ObcCommunicationControl.getInstance().sendCommand(xml, "RouteRequest");
            }
        }

        // Send the route request JSON to the server
        ServerCommunicationControl.getInstance().sendMessage(new RouteRequest(routeNumber));
    }

    /**
     * Reads the fleet and server state; no cancellation message is sent.
     *
     * @param routeNumber Identifier of the route to cancel.
     */
    @Override
    public void cancelRouteRequest(long routeNumber) {
        // Both results are discarded, so this call only performs the reads.
        SharedPreferencesUtility.isSkyDeviceInFlexGroup(FlexApplication.getAppContext(), false);
        ServerCommunicationControl.getInstance().isCommunicationAllowed();
    }
}
