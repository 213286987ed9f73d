/*
 * Deletes a route when a route-delete message is newer than the last processed transfer. parseXml
 * reads RouteTransferId and RouteId and compares the transfer id with the LAST_ROUTETRANSFERID
 * preference it shares with XmlParserRoutes. On acceptance it stores the new id and asks the
 * planning repository for the route's entries. The route is evicted through RouteController, and
 * UI event 11134 posted, only when it has no entries or a single entry that is still NOT_EXECUTED.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.PlanningRepository;

import app.planning.Place;

import app.model.enums.ActivityStatus;

import app.context.FlexApplication;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.route.controllers.RouteController;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.List;

import org.w3c.dom.Node;

public class XmlParserRouteDelete extends XmlParserBase implements XmlParser {
    PlanningRepository planningController;

    RouteController routeController;

    public XmlParserRouteDelete(){
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public boolean parseXml(Node childNodes, int flags) {
        Node node = childNodes.getChildNodes().item(0);
        int k = 0;

        Long routeId = 0L;
        Long routeTransferId = 0L;

        while (node != null) {
            // Text and comment nodes are skipped.
            if (Node.ELEMENT_NODE == childNodes.getChildNodes().item(k).getNodeType()) {
                if (node.getNodeName().equalsIgnoreCase("RouteTransferId")) {
                    // Long.parseLong throws on empty or non-numeric text; a missing element leaves
                    // 0.
                    routeTransferId = (Long.parseLong(node.getTextContent()));
                } else if (node.getNodeName().equalsIgnoreCase("RouteId")) {
                    routeId = Long.parseLong(node.getTextContent());
                }
            }

            k++;
            node = childNodes.getChildNodes().item(k);
        }


        SharedPreferencesWrapper preferences = SharedPreferencesWrapper
                .getInstance(FlexApplication.getAppContext());
        Long currentRouteTransferID = Long.valueOf(preferences.readString("LAST_ROUTETRANSFERID", "0"));

        // Only a strictly larger id, or -1, is accepted: with 5 stored, 5 is skipped and 6 is
        // processed; -1 always passes and is then stored, after which any id of 0 or more counts
        // as newer.
        if ((routeTransferId > currentRouteTransferID) || (routeTransferId == -1)) {

            // The id is saved before the entry checks, so it is consumed even when the route is
            // not evicted.
            preferences.writeString("LAST_ROUTETRANSFERID", String.valueOf(routeTransferId));


            List<Place> planningEntries = planningController.getPlanningEntries(routeId);

            if (planningEntries != null) {
                // A null list, or two or more entries, leaves the route in place.
                if ((planningEntries.size() <= 1)) {
                    if (planningEntries.size() == 1) {
                        Place entry = planningEntries.get(0);
                        if (entry.getStatusType() == ActivityStatus.NOT_EXECUTED) {
                            routeController.evictRoute(routeId);
                            UiEventQueue.getInstance().postEventCode(11134);
                        }
                    } else {
                        routeController.evictRoute(routeId);
                        UiEventQueue.getInstance().postEventCode(11134);
                    }
                }
            }


        } else {
            Log.d("XmlParserRouteDelete", "not the newest transferid so don't process the message");
        }
        return true;
    }
}
