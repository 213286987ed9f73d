/*
 * Builds Route objects, each with its viapoint list, from a routes message and hands them to the
 * injected RouteController when the message's transfer id is newer than the stored one. parseXml
 * walks the top-level children, and each Route element goes through parseRoute. parseRoute fills
 * the scalar fields and calls parseViapoints, which calls parseViapoint for each Viapoint child.
 * Parsed routes collect in the receivedRoutes field. Afterwards the LAST_ROUTETRANSFERID
 * preference, shared with XmlParserRouteDelete, decides whether syncRoutes runs and UI event 11134
 * is posted.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NumberParser;

import app.context.FlexApplication;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.route.controllers.RouteController;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.ArrayList;

import app.routedata.Route;
import app.routedata.ViapointList;
import app.routedata.Viapoint;

import org.w3c.dom.Node;

public class XmlParserRoutes extends XmlParserBase implements XmlParser {
    RouteController routeController;

    private static final String CLEAN_TEXT = "Clean";
    /**
     * Filled by parseRoute and passed whole to syncRoutes at the end of parseXml.
     */
    private ArrayList<Route> receivedRoutes = new ArrayList<>();

    public XmlParserRoutes(){
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Numeric fields use parseLongOrZero, so a missing or malformed value becomes 0; Name and
     * Comment default to empty text, and viapointList stays null when there is no Viapoints
     * element.
     */
    private void parseRoute(Node node) {
        Node child = node.getChildNodes().item(0);
        int k = 0;

        long routeId = 0;
        String name = "";
        String comment = "";
        long flags = 0;
        long corridorRadius = 0;
        long status = 0;
        ViapointList viapointList = null;

        boolean clean = false;

        while (child != null) {
            // node.getChildNodes().item(k) is the same node as child, so only element children are
            // examined and text nodes between them are passed over.
            if (Node.ELEMENT_NODE == node.getChildNodes().item(k).getNodeType()) {
                if (child.getNodeName().equalsIgnoreCase("RouteId")) {
                    routeId = (NumberParser.parseLongOrZero(child.getTextContent()));
                } else if (child.getNodeName().equalsIgnoreCase("Name")) {
                    name = child.getTextContent();
                } else if (child.getNodeName().equalsIgnoreCase("Comment")) {
                    comment = child.getTextContent();
                } else if (child.getNodeName().equalsIgnoreCase("Flags")) {
                    flags = (NumberParser.parseLongOrZero(child.getTextContent()));
                } else if (child.getNodeName().equalsIgnoreCase("CorridorRadius")) {
                    corridorRadius = (NumberParser.parseLongOrZero(child.getTextContent()));
                } else if (child.getNodeName().equalsIgnoreCase("Status")) {
                    status = (NumberParser.parseLongOrZero(child.getTextContent()));
                } else if (child.getNodeName().equalsIgnoreCase("Viapoints")) {
                    viapointList = parseViapoints(child);
                } else if (child.getNodeName().equalsIgnoreCase(CLEAN_TEXT)) {
                    // Only the text true, in any letter case, sets clean; anything else, including
                    // 1, leaves it false.
                    clean = "true".equalsIgnoreCase(child.getTextContent());
                }
            }

            k++;
            child = node.getChildNodes().item(k);

        }

        // A repeated child element overwrites the earlier value, so the route keeps the last one
        // seen.
        Route r = new Route(routeId, name, comment, flags, corridorRadius, status, clean);
        r.setViapoints(viapointList);
        receivedRoutes.add(r);
    }

    /**
     * Adds one Viapoint built from this element to the given list; whole-number coordinates go
     * through parseLongOrZero and the HP variants through parseDoubleOrZero, so each is 0 when
     * absent or malformed.
     */
    private void parseViapoint(Node node, ViapointList viapoints) {
        Node child = node.getChildNodes().item(0);
        int k = 0;

        boolean clean = false;
        long id = 0;
        long sequence = 0;
        long longitude = 0;
        double longitudeHP = 0.;
        long latitude = 0;
        double latitudeHP = 0.;
        long radius = 0;

        while (child != null) {
            if (Node.ELEMENT_NODE == node.getChildNodes().item(k).getNodeType()) {
                if (child.getNodeName().equalsIgnoreCase(CLEAN_TEXT)) {
                    // Boolean.parseBoolean gives true only for true in any letter case, the same
                    // rule as the route-level Clean.
                    clean = Boolean.parseBoolean(child.getTextContent());
                } else if (child.getNodeName().equalsIgnoreCase("Id")) {
                    id = (NumberParser.parseLongOrZero(child.getTextContent()));
                } else if (child.getNodeName().equalsIgnoreCase("Sequence")) {
                    sequence = (NumberParser.parseLongOrZero(child.getTextContent()));
                } else if (child.getNodeName().equalsIgnoreCase("Longitude")) {
                    longitude = (NumberParser.parseLongOrZero(child.getTextContent()));
                } else if (child.getNodeName().equalsIgnoreCase("LongitudeHP")) {
                    longitudeHP = (NumberParser.parseDoubleOrZero(child.getTextContent()));
                } else if (child.getNodeName().equalsIgnoreCase("Latitude")) {
                    latitude = (NumberParser.parseLongOrZero(child.getTextContent()));
                } else if (child.getNodeName().equalsIgnoreCase("LatitudeHP")) {
                    latitudeHP = (NumberParser.parseDoubleOrZero(child.getTextContent()));
                } else if (child.getNodeName().equalsIgnoreCase("Radius")) {
                    radius = (NumberParser.parseLongOrZero(child.getTextContent()));
                }
            }

            k++;
            child = node.getChildNodes().item(k);

        }

        viapoints.add(new Viapoint(clean, id, sequence, longitude, longitudeHP, latitude, latitudeHP, radius));
    }

    /**
     * Returns a new list even when the element has no Viapoint children; a Clean child sets the
     * list's flag, and the last one wins if it repeats.
     */
    private ViapointList parseViapoints(Node node) {
        ViapointList list = new ViapointList();
        Node child = node.getChildNodes().item(0);
        int k = 0;

        while (child != null) {
            if (Node.ELEMENT_NODE == node.getChildNodes().item(k).getNodeType()) {
                if (child.getNodeName().equalsIgnoreCase(CLEAN_TEXT)) {
                    list.setClean(Boolean.parseBoolean(child.getTextContent()));
                } else if (child.getNodeName().equalsIgnoreCase("Viapoint")) {
                    parseViapoint(child, list);
                }
            }

            k++;
            child = node.getChildNodes().item(k);

        }

        return list;
    }

    /**
     * Routes are parsed into receivedRoutes before the transfer id is checked, so a rejected
     * message still has every route parsed.
     */
    @Override
    public boolean parseXml(Node childNodes, int flags) {
        Node node = childNodes.getChildNodes().item(0);
        int k = 0;

        Long routeTransferId = 0L;

        while (node != null) {
            if (Node.ELEMENT_NODE == childNodes.getChildNodes().item(k).getNodeType()) {
                if (node.getNodeName().equalsIgnoreCase("RouteTransferId")) {
                    // A missing or malformed id leaves 0, and with the default stored value of 0
                    // such a message is rejected, since 0 is not greater than 0.
                    routeTransferId = (NumberParser.parseLongOrZero(node.getTextContent()));
                } else if (node.getNodeName().equalsIgnoreCase("Route")) {
                    parseRoute(node);
                }
            }

            k++;
            node = childNodes.getChildNodes().item(k);
        }


        SharedPreferencesWrapper preferences = SharedPreferencesWrapper
                .getInstance(FlexApplication.getAppContext());
        Long currentRouteTransferID = Long.valueOf(preferences.readString("LAST_ROUTETRANSFERID", "0"));

        // Same acceptance rule as the route-delete parser: with 7 stored, 8 passes and 7 is
        // dropped; -1 always passes.
        if ((routeTransferId > currentRouteTransferID) || (routeTransferId == -1)) {

            // Stored before syncing, so the id counts as processed once it is accepted.
            preferences.writeString("LAST_ROUTETRANSFERID", String.valueOf(routeTransferId));

            routeController.syncRoutes(receivedRoutes, false, false);
            UiEventQueue.getInstance().postEventCode(11134);
        } else {
            Log.d("XmlParserRoutes", "not the newest transferid so don't process the message");
        }
        return true;
    }
}
